/* Stand-in for MPAndroidChart (not served here): the legend's settings; the chart draws it as rows under the data. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    /**
     * Holds three of the library's positions, whose own enum has more, such as beside the chart.
     */
    public enum LegendPosition { BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER }

    private LegendForm mForm = LegendForm.SQUARE;
    private float mFormSize = 8f;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private boolean mDrawInside;
    private boolean mWordWrapEnabled;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;

    public LegendForm getForm() {
        return mForm;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVerticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public LegendOrientation getOrientation() {
        return mOrientation;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    /**
     * Only stores the value, while the library sets the alignments, orientation and draw-inside
     * flag from it.
     */
    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public void setDrawInside(boolean inside) {
        mDrawInside = inside;
    }

    public boolean isWordWrapEnabled() {
        return mWordWrapEnabled;
    }

    public void setWordWrapEnabled(boolean enabled) {
        mWordWrapEnabled = enabled;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }
}
