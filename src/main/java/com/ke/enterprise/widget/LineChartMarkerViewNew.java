/*
 * Chart marker that labels the highlighted x as a time. For each data set it lists the y value of
 * every entry whose x equals that value, tinted with the data set's line color.
 * getOffsetForDrawingAtPoint places the box 10 px right of the point, or 10 px left of it near the
 * right edge, and below or above the point depending on the room.
 */
package com.ke.enterprise.widget;

import android.content.Context;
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

public class LineChartMarkerViewNew extends MarkerView {

    private TextView tvTime;

    private LineChart mLineChart;
    private LinearLayout layout;
    private LayoutInflater inflater;
    private String mDateUnit;

    public LineChartMarkerViewNew(Context context, LineChart chart, String unit) {
        super(context, R.layout.linechart_marker_view);
        tvTime = findViewById(R.id.linechart_x_tv);
        mLineChart = chart;
        mDateUnit = unit;
        layout = findViewById(R.id.linechart_marker_view_ll);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float dataUnit = e.getX();
        // For the hour unit x is fractional hours: 9.5 gives 570 minutes, shown as hour 09 and
        // minute 30. Single-digit hours get a leading zero but minutes do not, so 9.05 shows
        // minute 3.
        if (mDateUnit.equals("时")) {
            int minutes = Math.round(dataUnit * 60);
            int hour = minutes / 60;
            int min = minutes % 60;
            if (hour < 10) {
                tvTime.setText("时间：  0" + hour + "时" + min + "分");
            } else {
                tvTime.setText("时间：" + hour + "时" + min + "分");
            }
        } else {
            // Any other unit shows x truncated to an integer, followed by the unit text.
            tvTime.setText("时间：" + (int) dataUnit + mDateUnit);
        }

        LineData lineData = mLineChart.getLineData();
        freshView(lineData, (float) e.getX());
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // getOffsetForDrawingAtPoint takes a fresh instance from here and overwrites both
        // coordinates.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    /**
     * 刷界面
     */
    private void freshView(LineData lineData, float curX) {
        //先清空布局
        layout.removeAllViews();
        // Matching uses exact float equality of entry x with curX, so every entry at that x gets a
        // row, duplicates included, and a data set with no match adds nothing. Index i must be
        // within MyUtils.lineColors.
        if (lineData.getDataSetCount() > 0) {
            for (int i = 0; i < lineData.getDataSetCount(); i++) {
                LineDataSet data = (LineDataSet) (lineData.getDataSetByIndex(i));
                if (data.getEntries() != null && data.getEntries().size() > 0) {
                    for (int j = 0; j < data.getEntries().size(); j++) {
                        if (data.getEntries().get(j).getX() == curX) {
                            View view = inflater.inflate(R.layout.item_linechart_marker_view, null);
                            ViewHold hold = new ViewHold();
                            hold.name = (TextView) view.findViewById(R.id.tvName);
                            hold.content = (TextView) view.findViewById(R.id.tvContent);
                            hold.name.setText(data.getLabel());
                            hold.content.setText(MyUtils.getDF2DotString(data.getEntries().get(j).getY()));
                            hold.name.setTextColor(MyUtils.lineColors[i]);
                            hold.content.setTextColor(MyUtils.lineColors[i]);
                            layout.addView(view);
                        }
                    }
                }
            }
        }
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = getOffset();
        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        // A point within one box height of the top puts the box top at the point; otherwise the
        // box bottom sits at the point.
        if (posY <= height) {
            offset.y = 0;
        } else {
            offset.y = -height;
        }
        // Near the right edge the box ends 10 px left of the point; otherwise it starts 10 px
        // right of it.
        if (posX > chart.getWidth() - width) {
            offset.x = -width - 10.0f;
        } else {
            offset.x = 10.0f;
        }
        return offset;
    }


    /**
     * Per-row holder, used only while one inflated row is filled.
     */
    class ViewHold {
        TextView name;
        TextView content;
    }

}
