/* Stand-in for MPAndroidChart's PieChart (the library is not served here): the slices from the top clockwise in their colours, the hole, the centre text and the values through the data's formatter; a tap highlights the slice under it. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/**
 * Lays the pie out as the largest square that fits inside the padded view above the legend. Each
 * slice's angle comes from angles(), as that slice's share of the summed absolute values. Drawing,
 * value labels and tap lookup all go through those angles, and highlightFor gives both the
 * marker's point and the place where each value is written.
 */
public class PieChart extends Chart<PieData> {
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    /**
     * Stored only: this and the rotation flag below have no effect, because the pie never turns by
     * touch here, unlike in the library.
     */
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mDrawHole = true;
    /**
     * Stored only: slice labels are never drawn, whereas the library draws each entry's label on
     * its slice.
     */
    private boolean mDrawSliceText = true;
    private boolean mHighlightPerTapEnabled = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private boolean mRotationEnabled = true;
    private int mTransparentCircleAlpha = 100;
    private int mTransparentCircleColor = Color.WHITE;
    private float mTransparentCircleRadius = 55f;
    private boolean mUsePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public int getHoleColor() {
        return mHoleColor;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public float getHoleRadius() {
        return mHoleRadius;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /** Where each slice starts, clockwise from the top in degrees, and 360 after the last. */
    private float[] angles() {
        IPieDataSet set = mData.getDataSet();
        float[] angles = new float[set.getEntryCount() + 1];
        float total = 0f;
        for (int j = 0; j < set.getEntryCount(); j++) {
            total += Math.abs(set.getEntryForIndex(j).getY());
        }
        for (int j = 0; j < set.getEntryCount(); j++) {
            angles[j + 1] = angles[j] + Math.abs(set.getEntryForIndex(j).getY()) / total * 360f;
        }
        return angles;
    }

    @Override
    protected void prepare() {
        float left = dp(getExtraLeftOffset() + 4f);
        float top = dp(getExtraTopOffset() + 4f);
        float right = getWidth() - dp(getExtraRightOffset() + 4f);
        float bottom = getHeight() - dp(getExtraBottomOffset() + 4f) - legend(null, 0f);
        float radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f);
        mContent.set((left + right) / 2f - radius, (top + bottom) / 2f - radius, (left + right) / 2f + radius, (top + bottom) / 2f + radius);
    }

    @Override
    protected void drawData(Canvas canvas) {
        IPieDataSet set = mData.getDataSet();
        float radius = mContent.width() / 2f;
        float[] angles = angles();
        mPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < set.getEntryCount(); j++) {
            mPaint.setColor(set.getColor(j));
            // The highlighted slice is drawn like the others; the library pushes it outwards by
            // its data set's selection shift.
            canvas.drawArc(mContent, angles[j] - 90f, angles[j + 1] - angles[j], true, mPaint);
        }
        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(mContent.centerX(), mContent.centerY(), radius * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(mContent.centerX(), mContent.centerY(), radius * mHoleRadius / 100f, mPaint);
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(12f));
        mTextPaint.setColor(mCenterTextColor);
        canvas.drawText(mCenterText.toString(), mContent.centerX(), mContent.centerY() + mTextPaint.getTextSize() / 3f, mTextPaint);
        if (mData.isDrawValuesEnabled()) {
            mTextPaint.setTextSize(dp(mData.getValueTextSize()));
            mTextPaint.setColor(mData.getValueTextColor());
            mTextPaint.setTypeface(mData.getValueTypeface());
            for (int j = 0; j < set.getEntryCount(); j++) {
                float value = set.getEntryForIndex(j).getY();
                value = mUsePercentValues ? (angles[j + 1] - angles[j]) / 360f * 100f : value;
                Highlight place = highlightFor(0, j);
                canvas.drawText(mData.getValueFormatter() == null ? String.valueOf(value) : mData.getValueFormatter().getFormattedValue(value),
                        place.getXPx(), place.getYPx(), mTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mHighlightPerTapEnabled && super.onTouchEvent(event);
    }

    @Override
    protected float entryX(IDataSet<? extends Entry> set, int index) {
        return index;
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        float dx = x - mContent.centerX();
        float dy = y - mContent.centerY();
        if (Math.hypot(dx, dy) > mContent.width() / 2f) {
            return null;
        }
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 450.0) % 360.0);
        float[] angles = angles();
        for (int j = mData.getDataSet().getEntryCount() - 1; j >= 0; j--) {
            if (angle >= angles[j]) {
                return highlightFor(0, j);
            }
        }
        return null;
    }

    /** A slice's highlight lies in its middle, between the hole and the rim. */
    @Override
    protected Highlight highlightFor(int dataSetIndex, int entryIndex) {
        float y = mData.getDataSet().getEntryForIndex(entryIndex).getY();
        float[] angles = angles();
        double middle = Math.toRadians((angles[entryIndex] + angles[entryIndex + 1]) / 2f - 90f);
        float distance = mContent.width() / 2f * (mDrawHole ? (1f + mHoleRadius / 100f) / 2f : 0.6f);
        return new Highlight(entryIndex, y, dataSetIndex, mContent.centerX() + distance * (float) Math.cos(middle),
                mContent.centerY() + distance * (float) Math.sin(middle));
    }
}
