/*
 * Stand-in for MPAndroidChart's Chart (the library is not served here): a plain View that keeps its data and
 * settings and draws them plainly, without animation or gestures. A tap, or highlightValue, highlights the nearest
 * entry, tells the OnChartValueSelectedListener and draws the marker there; a tap on nothing clears it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Redraws from scratch on each onDraw: prepare lays the data out, drawData paints it, then the
 * legend goes below it and the marker at the highlighted entry. Subclasses supply prepare,
 * drawData and the two highlight lookups. Taps and highlightValue both run prepare before asking
 * for a highlight, and select keeps mHighlight only when the data yields an entry for it, telling
 * any listener either way.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected Highlight mHighlight;
    protected final RectF mContent = new RectF();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private IMarker mMarker;
    private boolean mDrawMarkers = true;
    private OnChartValueSelectedListener mSelectionListener;
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    private boolean mTouchEnabled = true;
    private float mMaxHighlightDistance = 500f;
    private float mExtraLeftOffset;
    private float mExtraTopOffset;
    private float mExtraRightOffset;
    private float mExtraBottomOffset;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /**
     * Only redraws, because onDraw lays everything out again; the library's version recomputes the
     * data range and offsets and leaves the redraw to invalidate.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * Like the two methods after it, this ignores the duration and redraws at once; the library
     * animates the chart over the given milliseconds.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** In dp: a tap farther than this from every entry selects nothing. */
    public float getMaxHighlightDistance() {
        return mMaxHighlightDistance;
    }

    public void setMaxHighlightDistance(float distance) {
        mMaxHighlightDistance = distance;
    }

    public float getExtraLeftOffset() {
        return mExtraLeftOffset;
    }

    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = offset;
    }

    public float getExtraTopOffset() {
        return mExtraTopOffset;
    }

    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset;
    }

    public float getExtraRightOffset() {
        return mExtraRightOffset;
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = offset;
    }

    public float getExtraBottomOffset() {
        return mExtraBottomOffset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = left;
        mExtraTopOffset = top;
        mExtraRightOffset = right;
        mExtraBottomOffset = bottom;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Places the data in the view: the content area and, for axes, their ranges. */
    protected abstract void prepare();

    protected abstract void drawData(Canvas canvas);

    /** The highlight of the entry nearest to a touch point, or null. */
    protected abstract Highlight highlightAt(float x, float y);

    /** The highlight of one entry, with its place in pixels. */
    protected abstract Highlight highlightFor(int dataSetIndex, int entryIndex);

    /** Highlights the entry of the data set whose x is nearest to the given x, as a tap does. */
    public void highlightValue(float x, int dataSetIndex) {
        IDataSet<? extends Entry> set = mData == null ? null : mData.getDataSetByIndex(dataSetIndex);
        int nearest = -1;
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            if (nearest < 0 || Math.abs(entryX(set, i) - x) < Math.abs(entryX(set, nearest) - x)) {
                nearest = i;
            }
        }
        if (nearest >= 0) {
            prepare();
        }
        select(nearest < 0 ? null : highlightFor(dataSetIndex, nearest));
    }

    /** The x by which highlightValue finds an entry. */
    protected float entryX(IDataSet<? extends Entry> set, int index) {
        return set.getEntryForIndex(index).getX();
    }

    private void select(Highlight h) {
        Entry e = h == null ? null : mData.getEntryForHighlight(h);
        mHighlight = e == null ? null : h;
        if (mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || mData.getEntryCount() == 0) {
            return false;
        }
        // Tapping the entry that is already highlighted highlights it again and calls
        // onValueSelected, where the library's tap listener clears the highlight instead.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            prepare();
            select(highlightAt(event.getX(), event.getY()));
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                mTextPaint.setColor(mNoDataTextColor);
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        // No description text is drawn here; the library draws an enabled Description's text near
        // the bottom right.
        prepare();
        drawData(canvas);
        // The legend always sits at the bottom, laid out from the left edge; the library places it
        // by the Legend's horizontal and vertical alignment.
        legend(canvas, getHeight() - dp(mExtraBottomOffset) - legend(null, 0f));
        Entry e = mHighlight == null ? null : mData.getEntryForHighlight(mHighlight);
        if (mDrawMarkers && mMarker != null && e != null) {
            mMarker.refreshContent(e, mHighlight);
            mMarker.draw(canvas, mHighlight.getXPx(), mHighlight.getYPx());
        }
    }

    /**
     * Lays the legend out in rows (one entry a row when vertical), one form and label an entry: a data set, a
     * stack of a stacked bar set or a pie slice. Draws it from the given top when a canvas is given; answers its
     * height.
     */
    protected float legend(Canvas canvas, float top) {
        if (!mLegend.isEnabled() || mData == null) {
            return 0f;
        }
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            boolean stacked = set instanceof BarDataSet && set.getEntryCount() > 0
                    && ((BarEntry) set.getEntryForIndex(0)).getYVals() != null;
            int count = mData instanceof PieData ? set.getEntryCount() : stacked ? ((BarDataSet) set).getStackLabels().length : 1;
            for (int i = 0; i < count; i++) {
                colors.add(set.getColor(i));
                labels.add(mData instanceof PieData ? ((PieEntry) set.getEntryForIndex(i)).getLabel()
                        : stacked ? ((BarDataSet) set).getStackLabels()[i] : set.getLabel());
            }
        }
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setColor(mLegend.getTextColor());
        float form = dp(mLegend.getFormSize());
        float row = Math.max(form, mTextPaint.getFontSpacing()) + dp(mLegend.getYEntrySpace());
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float x = 0f;
        float y = -row;
        for (int i = 0; i < labels.size(); i++) {
            if (TextUtils.isEmpty(labels.get(i))) {
                continue;
            }
            float width = form + dp(4f) + mTextPaint.measureText(labels.get(i));
            if (y < 0 || vertical || x + width > getWidth()) {
                x = dp(4f);
                y += row;
            }
            if (canvas != null) {
                float middle = top + y + row / 2f;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(colors.get(i));
                if (mLegend.getForm() == Legend.LegendForm.LINE) {
                    canvas.drawRect(x, middle - dp(1f), x + form, middle + dp(1f), mPaint);
                } else if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + form / 2f, middle, form / 2f, mPaint);
                } else {
                    canvas.drawRect(x, middle - form / 2f, x + form, middle + form / 2f, mPaint);
                }
                canvas.drawText(labels.get(i), x + form + dp(4f), middle + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
            x += width + dp(mLegend.getXEntrySpace());
        }
        return y < 0 ? 0f : y + row + dp(mLegend.getYOffset());
    }
}
