/* Stand-in for MPAndroidChart (not served here): a line across the chart at one axis value. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {
    private final float mLimit;
    private int mLineColor = Color.rgb(237, 91, 91);
    private float mLineWidth = 2f;
    private float[] mDash;

    public LimitLine(float limit) {
        mLimit = limit;
    }

    public float getLimit() {
        return mLimit;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * Stores the width as given, while the library clamps it to 0.2–12 dp and converts it to
     * pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float[] getDash() {
        return mDash;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDash = new float[]{lineLength, spaceLength, phase};
    }
}
