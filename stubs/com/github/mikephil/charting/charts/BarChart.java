/* Stand-in for MPAndroidChart's BarChart (the library is not served here): bars from zero, a stacked bar's values one on another, each in its set colour. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private int mMaxVisibleValueCount = 100;
    private boolean mHighlightFullBar;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return mData;
    }

    /**
     * The flag is only stored, and drawSeries paints no shadow. MPAndroidChart, by contrast, draws
     * a full-height shadow behind each bar when this is on.
     */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    public boolean isHighlightFullBarEnabled() {
        return mHighlightFullBar;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    public void setMarkerView(IMarker marker) {
        setMarker(marker);
    }

    @Override
    protected float xPadding() {
        return mData.getBarWidth() / 2f;
    }

    @Override
    protected boolean yFromZero() {
        return true;
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = (BarDataSet) mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float left = xPx(e.getX() - half);
                float right = xPx(e.getX() + half);
                float[] values = e.getYVals() == null ? new float[]{e.getY()} : e.getYVals();
                float positive = 0f;
                float negative = 0f;
                for (int k = 0; k < values.length; k++) {
                    float from = values[k] >= 0 ? positive : negative;
                    float to = from + values[k];
                    if (values[k] >= 0) {
                        positive = to;
                    } else {
                        negative = to;
                    }
                    mPaint.setColor(set.getColor(e.getYVals() == null ? j : k));
                    canvas.drawRect(left, yPx(Math.max(from, to)), right, yPx(Math.min(from, to)), mPaint);
                }
            }
        }
    }
}
