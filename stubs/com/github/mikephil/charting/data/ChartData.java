/* Stand-in for MPAndroidChart (not served here): the data sets of a chart, their bounds and value text settings. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    private final List<T> mDataSets;
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;
    private boolean mDrawValues = true;
    private float mValueTextSize = 9f;
    private int mValueTextColor = Color.BLACK;
    private ValueFormatter mValueFormatter;
    private Typeface mValueTypeface;

    public ChartData(List<T> dataSets) {
        mDataSets = new ArrayList<>(dataSets);
        notifyDataChanged();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public void addDataSet(T dataSet) {
        mDataSets.add(dataSet);
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            set.calcMinMax();
            if (set.getEntryCount() > 0) {
                mXMin = Math.min(mXMin, set.getXMin());
                mXMax = Math.max(mXMax, set.getXMax());
                mYMin = Math.min(mYMin, set.getYMin());
                mYMax = Math.max(mYMax, set.getYMax());
            }
        }
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** The entry at the highlight's x in its data set. */
    public Entry getEntryForHighlight(Highlight h) {
        T set = getDataSetByIndex(h.getDataSetIndex());
        // Finds an entry only when its x equals the highlight's x exactly, while the library asks
        // the data set for the entry closest to that x.
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    /**
     * Keeps one value for the whole chart, while the library's value text, formatter, typeface and
     * draw-values setters pass the value on to every data set.
     */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public Typeface getValueTypeface() {
        return mValueTypeface;
    }

    public void setValueTypeface(Typeface typeface) {
        mValueTypeface = typeface;
    }
}
