/*
 * Stand-in for MPAndroidChart's BarLineChartBase (the library is not served here): a chart with an x axis and a
 * left y axis. It draws the y labels, grid and limit lines, the x labels (both through the axes' formatters), then
 * the data; a tap highlights the entry nearest in x (then in y) within the highlight distance.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /**
     * The right axis is returned for setup but never calculated or drawn in this stub.
     * MPAndroidChart draws the right y axis labels and line unless that axis is disabled.
     */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /**
     * The flag is only stored, and drawData paints no grid background. MPAndroidChart fills the
     * content area with the grid background colour when this is on.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Room on each side of the data's x range, in x units. */
    protected float xPadding() {
        return 0f;
    }

    /** Whether the y range always takes in zero. */
    protected boolean yFromZero() {
        return false;
    }

    @Override
    protected void prepare() {
        mXAxis.calculate(mData.getXMin() - xPadding(), mData.getXMax() + xPadding(), 0f);
        float yMin = yFromZero() ? Math.min(0f, mData.getYMin()) : mData.getYMin();
        float yMax = yFromZero() ? Math.max(0f, mData.getYMax()) : mData.getYMax();
        mAxisLeft.calculate(yMin, yMax, mAxisLeft.getSpaceTop() / 100f);
        float labelWidth = 0f;
        if (mAxisLeft.isEnabled()) {
            mTextPaint.setTextSize(dp(mAxisLeft.getTextSize()));
            for (float v : mAxisLeft.labelValues(mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum())) {
                labelWidth = Math.max(labelWidth, mTextPaint.measureText(mAxisLeft.label(v)) + dp(4f));
            }
        }
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float labelHeight = mXAxis.isEnabled() ? mTextPaint.getFontSpacing() : 0f;
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mContent.set(dp(getExtraLeftOffset() + 8f) + labelWidth,
                dp(getExtraTopOffset() + 8f) + (top ? labelHeight : 0f),
                getWidth() - dp(getExtraRightOffset() + 8f),
                getHeight() - dp(getExtraBottomOffset() + 8f) - (top ? 0f : labelHeight) - legend(null, 0f));
    }

    protected float xPx(float x) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return mContent.left + (range == 0f ? 0.5f : (x - mXAxis.getAxisMinimum()) / range) * mContent.width();
    }

    protected float yPx(float y) {
        float range = mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum();
        return mContent.bottom - (range == 0f ? 0.5f : (y - mAxisLeft.getAxisMinimum()) / range) * mContent.height();
    }

    private void linePaint(int color, float width, float[] dash) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(dp(width));
        mPaint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
    }

    private void textPaint(AxisBase axis, Paint.Align align) {
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(align);
    }

    @Override
    protected void drawData(Canvas canvas) {
        if (mAxisLeft.isEnabled()) {
            textPaint(mAxisLeft, Paint.Align.RIGHT);
            for (float v : mAxisLeft.labelValues(mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum())) {
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    linePaint(mAxisLeft.getGridColor(), mAxisLeft.getGridLineWidth(), mAxisLeft.getGridDash());
                    canvas.drawLine(mContent.left, yPx(v), mContent.right, yPx(v), mPaint);
                }
                canvas.drawText(mAxisLeft.label(v), mContent.left - dp(4f), yPx(v) + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                linePaint(mAxisLeft.getAxisLineColor(), mAxisLeft.getAxisLineWidth(), null);
                canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
            }
            for (LimitLine line : mAxisLeft.getLimitLines()) {
                linePaint(line.getLineColor(), line.getLineWidth(), line.getDash());
                canvas.drawLine(mContent.left, yPx(line.getLimit()), mContent.right, yPx(line.getLimit()), mPaint);
            }
        }
        if (mXAxis.isEnabled()) {
            boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
            float base = top ? mContent.top : mContent.bottom;
            textPaint(mXAxis, Paint.Align.CENTER);
            for (float v : mXAxis.labelValues(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum())) {
                if (mXAxis.isDrawGridLinesEnabled()) {
                    linePaint(mXAxis.getGridColor(), mXAxis.getGridLineWidth(), mXAxis.getGridDash());
                    canvas.drawLine(xPx(v), mContent.top, xPx(v), mContent.bottom, mPaint);
                }
                canvas.drawText(mXAxis.label(v), xPx(v), top ? base - dp(4f) : base + mTextPaint.getFontSpacing(), mTextPaint);
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                linePaint(mXAxis.getAxisLineColor(), mXAxis.getAxisLineWidth(), null);
                canvas.drawLine(mContent.left, base, mContent.right, base, mPaint);
            }
        }
        mPaint.setPathEffect(null);
        drawSeries(canvas);
    }

    /** Draws the lines or bars in the content area. */
    protected abstract void drawSeries(Canvas canvas);

    @Override
    protected Highlight highlightAt(float x, float y) {
        int bestSet = -1;
        int bestEntry = -1;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float dx = Math.abs(xPx(e.getX()) - x);
                float dy = Math.abs(yPx(e.getY()) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestSet = i;
                    bestEntry = j;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        return bestSet < 0 || bestDx > dp(getMaxHighlightDistance()) ? null : highlightFor(bestSet, bestEntry);
    }

    @Override
    protected Highlight highlightFor(int dataSetIndex, int entryIndex) {
        Entry e = mData.getDataSetByIndex(dataSetIndex).getEntryForIndex(entryIndex);
        return new Highlight(e.getX(), e.getY(), dataSetIndex, xPx(e.getX()), yPx(e.getY()));
    }
}
