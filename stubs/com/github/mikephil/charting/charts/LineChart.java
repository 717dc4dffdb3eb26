/* Stand-in for MPAndroidChart's LineChart (the library is not served here): each data set as a line through its entries in its colour, with its circles, fill and highlight line. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each non-empty set as straight segments through its entries: first the fill down to the
 * content's bottom, then the line, then its circles, and last a vertical line at the highlight.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) mData.getDataSetByIndex(i);
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (j == 0) {
                    path.moveTo(xPx(e.getX()), yPx(e.getY()));
                } else {
                    path.lineTo(xPx(e.getX()), yPx(e.getY()));
                }
            }
            if (set.isDrawFilled()) {
                Path fill = new Path(path);
                fill.lineTo(xPx(set.getEntryForIndex(set.getEntryCount() - 1).getX()), mContent.bottom);
                fill.lineTo(xPx(set.getEntryForIndex(0).getX()), mContent.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mPaint);
            if (set.isDrawCirclesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry e = set.getEntryForIndex(j);
                    canvas.drawCircle(xPx(e.getX()), yPx(e.getY()), dp(set.getCircleRadius()), mPaint);
                }
            }
        }
        // Only the vertical line is drawn; the library also draws a horizontal line through the
        // highlighted entry unless that is disabled.
        LineDataSet set = mHighlight == null ? null : (LineDataSet) mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        if (set != null && set.isVerticalHighlightIndicatorEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getHighLightColor());
            mPaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
            canvas.drawLine(mHighlight.getXPx(), mContent.top, mHighlight.getXPx(), mContent.bottom, mPaint);
        }
    }
}
