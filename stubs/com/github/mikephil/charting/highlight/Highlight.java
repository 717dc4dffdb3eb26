/* Stand-in for MPAndroidChart (not served here): the highlighted entry of a chart, with its place in pixels. */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float mX;
    private final float mY;
    private final int mDataSetIndex;
    private final float mXPx;
    private final float mYPx;

    public Highlight(float x, float y, int dataSetIndex, float xPx, float yPx) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
        mXPx = xPx;
        mYPx = yPx;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public float getXPx() {
        return mXPx;
    }

    public float getYPx() {
        return mYPx;
    }
}
