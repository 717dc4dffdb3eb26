/*
 * Shows a chart marker for a highlighted point: an x label with a unit, and one name-value row per
 * data set at that point, inside a white bubble whose outlined arrow points at the point.
 * refreshContent rebuilds the rows. getOffsetForDrawingAtPoint places the bubble below the point
 * near the top of the chart and above it otherwise, shifting it left near the edges. draw traces
 * the bubble with the same branches, then draws the inflated layout inside it.
 */
package com.ke.enterprise.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.ke.enterprise.R;
import com.ke.enterprise.utils.MyUtils;

/**
 * @description: 自定义描述View
 */
public class LineChartMarkerView extends MarkerView {

    private TextView tvTime;
    /**
     * In pixels, not dp; sets both the gap between bubble and point and the arrow's base width.
     */
    public static final int ARROW_SIZE = 40;

    private static final float STOKE_WIDTH = 5f;
    private static final float CIRCLE_OFFSET = 10.0f;
    private final int ARROW_HEIGHT = dp2px(5);
    private final int ARROW_WIDTH = dp2px(10);
    private final float ARROW_OFFSET = dp2px(2);

    /**
     * How many data sets, from index 0, get a row in the marker.
     */
    private int mNum;
    private String mUnit;
    private LineChart mLineChart;
    private LinearLayout layout;
    private LayoutInflater inflater;

    public LineChartMarkerView(Context context, LineChart chart, int num, String unit) {
        super(context, R.layout.linechart_marker_view);
        tvTime = findViewById(R.id.linechart_x_tv);
        mLineChart = chart;
        mNum = num;
        mUnit = unit;
        layout = findViewById(R.id.linechart_marker_view_ll);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // x is printed with no decimals and the unit appended, then truncated to an int and used
        // as a list position in each data set.
        tvTime.setText(MyUtils.getDF0DotString(e.getX())+mUnit);
        //坐标轴的x坐标
        int xIndex = (int) e.getX();
        LineData lineData = mLineChart.getLineData();
        freshListView(mNum, lineData, xIndex);
        // The base call runs after the rows are rebuilt so the marker is measured and laid out
        // with the new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // Changes and returns the object that getOffset gives, rather than building a new one.
        MPPointF offset = getOffset();
        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        // The bubble goes below when there is no room above: with height 100, a point at y 140 or
        // less puts the box 40 px below it; otherwise the box bottom sits 45 px above it (40 gap
        // plus stroke width).
        if (posY <= height + ARROW_SIZE) {
            offset.y = ARROW_SIZE;
        } else {
            offset.y = -height - ARROW_SIZE - STOKE_WIDTH;
        }
        // Near the right edge the box ends at the point, past half its width it is centered on it,
        // otherwise it starts at it; e.g. width 200 in a 1000 px chart: x 900 gives -200, x 150
        // gives -100, x 50 gives 0.
        if (posX > chart.getWidth() - width){
            offset.x = - width;
        } else {
            offset.x = 0;
            if (posX > width / 2){
                offset.x = - width / 2;
            }
        }
        return offset;
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        Paint paint = new Paint();
        paint.setStrokeWidth(STOKE_WIDTH);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(this.getResources().getColor(R.color.colorAccent_50p));

        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(this.getResources().getColor(R.color.white));

        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();
        // The conditions below repeat those of getOffsetForDrawingAtPoint so the arrow lands on
        // the side where the box was placed; the save id lets the later translation be undone.
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int saveId = canvas.save();
        Path path = new Path();
        // Below-point case: the path is built in box coordinates with the arrow rising to y -30,
        // so after the 40 px offset its tip is 10 px under the point. Horizontally the tip sits at
        // box x width, width/2 or 0, which the offset maps onto posX.
        if (posY <= height + ARROW_SIZE) {
            path = new Path();
            path.moveTo(0, 0);
            if (posX > chart.getWidth() - width) {
                path.lineTo(width - ARROW_SIZE, 0);
                path.lineTo(width, -ARROW_SIZE + 10);
                path.lineTo(width, 0);
            } else if (posX > width / 2) {
                // ARROW_SIZE / 2 is integer division, giving a 40 px base centered on the tip.
                path.lineTo(width / 2 - ARROW_SIZE / 2, 0);
                path.lineTo(width / 2, -ARROW_SIZE + 10);
                path.lineTo(width / 2 + ARROW_SIZE / 2, 0);
            } else {
                path.lineTo(0, -ARROW_SIZE + 10);
                path.lineTo(ARROW_SIZE, 0);
            }
            path.lineTo(width + 0, 0);
            path.lineTo(width + 0, height + 0);
            path.lineTo(0, height + 0);
            path.lineTo(0, 0);
            path.offset(offset.x + posX, offset.y + posY);
        } else {
            // Above-point case: the arrow drops to height + 30 in box coordinates, so with the
            // offset of -height-45 its tip ends 15 px above the point.
            path = new Path();
            path.moveTo(0, 0);
            path.lineTo(width + 0, 0);
            path.lineTo(width + 0, height + 0);
            if (posX > chart.getWidth() - width) {
                path.lineTo(width, height + ARROW_SIZE - 10);
                path.lineTo(width - ARROW_SIZE, height + 0);
                path.lineTo(0, height + 0);
            } else if (posX > width / 2) {
                path.lineTo(width / 2 + ARROW_SIZE / 2, height + 0);
                path.lineTo(width / 2, height + ARROW_SIZE - 10);
                path.lineTo(width / 2 - ARROW_SIZE / 2, height + 0);
                path.lineTo(0, height + 0);
            } else {
                path.lineTo(ARROW_SIZE, height + 0);
                path.lineTo(0, height + ARROW_SIZE - 10);
                path.lineTo(0, height + 0);
            }
            path.lineTo(0, 0);
            path.offset(offset.x + posX, offset.y + posY);
        }
        // Fill first, then stroke, so the white fill does not cover the border.
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, paint);
        // Moves the origin to the box corner so the inherited draw renders the inflated layout
        // inside the bubble; restoreToCount then undoes the move.
        canvas.translate(posX +offset.x, posY +offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    /**
     * Truncates the converted dp value rather than rounding it.
     */
    private int dp2px(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 刷界面
     *
     * @param numberY          Y坐标的数量
     * @param lineData         LineData
     * @param xIndex           x坐标的索引
     */
    private void freshListView(int numberY, LineData lineData, int xIndex) {
        //先清空布局
        layout.removeAllViews();

        // Rows are rebuilt from scratch on each refresh. lineData must hold at least numberY data
        // sets, each with an entry at position xIndex, because the lookup goes by position, not by
        // x value.
        for (int i = 0; i < numberY; i++) {
            View view = inflater.inflate(R.layout.item_linechart_marker_view, null);
            ViewHold hold = new ViewHold();
            hold.name = (TextView) view.findViewById(R.id.tvName);
            hold.content = (TextView) view.findViewById(R.id.tvContent);

            LineDataSet data = (LineDataSet) lineData.getDataSetByIndex(i);
            Entry entry = data.getEntryForIndex(xIndex);
            hold.name.setText(data.getLabel());
            hold.content.setText( MyUtils.getDF2DotString(entry.getY()));

            layout.addView(view);

        }
    }

    /**
     * Holds one row's two text views while the row is filled; it is not kept after freshListView.
     */
    class ViewHold {
        TextView name;
        TextView content;
    }
}
