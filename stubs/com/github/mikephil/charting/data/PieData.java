/* Stand-in for MPAndroidChart (not served here): the one data set of a pie chart; a highlight's x is the slice index. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.Collections;

public class PieData extends ChartData<IPieDataSet> {
    public PieData(IPieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }

    public IPieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }

    @Override
    public Entry getEntryForHighlight(Highlight h) {
        int index = (int) h.getX();
        return index >= 0 && index < getDataSet().getEntryCount() ? getDataSet().getEntryForIndex(index) : null;
    }
}
