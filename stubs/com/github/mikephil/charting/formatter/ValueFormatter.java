/* Stand-in for MPAndroidChart (not served here): turns an axis or data value into its label. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public abstract class ValueFormatter implements IAxisValueFormatter {
    private final DecimalFormat mFormat = new DecimalFormat("#.##");

    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
