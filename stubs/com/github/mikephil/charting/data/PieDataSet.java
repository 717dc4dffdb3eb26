/* Stand-in for MPAndroidChart (not served here): the slices of a pie, one colour each. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    private float mSliceSpace;
    private float mSelectionShift = 18f;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    /**
     * Stored as given, while the library clamps it to 0–20 dp and converts it to pixels.
     */
    public void setSliceSpace(float space) {
        mSliceSpace = space;
    }

    public float getSelectionShift() {
        return mSelectionShift;
    }

    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }
}
