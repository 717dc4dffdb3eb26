/*
 * Turns an axis float into a label by truncating it to an index into the labels array, so 2.9
 * reads index 2. An index outside the array falls back to the first label, and with an empty array
 * that fallback throws as well.
 */
package com.ke.enterprise.utils;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxisValueFormatter extends ValueFormatter {

    private final String[] mLabels;

    public XAxisValueFormatter(String[] labels) {
        this.mLabels = labels;
    }

    @Override
    public String getFormattedValue(float value) {
        try {
            return mLabels[(int) value];
        }catch (Exception e){
            e.printStackTrace();
            return mLabels[0];
        }
    }
}
