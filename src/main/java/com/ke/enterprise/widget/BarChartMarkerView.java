/*
 * Popup that the chart shows for a highlighted bar; refreshContent fills it each time a bar is
 * selected. With more than one bar and barFlag set, freshView rebuilds one row per stacked value
 * at the highlighted x, across every data set, and valueTv shows a time label whose unit depends
 * on xSize. With barFlag clear, valueTv shows the matching entry's total in the color of its last
 * positive stack slot. With one bar it shows the raw y value, and getOffset centers the popup
 * above the touched point.
 */
package com.ke.enterprise.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.ke.enterprise.R;
import com.ke.enterprise.utils.MyApp;
import com.ke.enterprise.utils.MyUtils;

/**
 * 点击时显示一个 自定义view
 */
public class BarChartMarkerView extends MarkerView {

    private TextView valueTv;
    private LinearLayout linearLayout;
    /**
     * A value above 1 selects the detailed modes; 1 or less shows the plain y value.
     */
    private int barSize;
    private BarChart bar;
    private LayoutInflater inflater;
    private boolean barFlag;
    /**
     * Number of x slots; used only to choose the time unit in the label.
     */
    private int xSize;

    public BarChartMarkerView(Context context, int barSize,BarChart b,int valueSize,boolean barFlag) {
        super(context, R.layout.barchart_marker_view);

        valueTv = (TextView) findViewById(R.id.barchart_marker_view_value_tv);
        linearLayout = (LinearLayout) findViewById(R.id.barchart_marker_view_ll);
        // Used by freshView to inflate one row per stacked value.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.barSize = barSize;
        this.bar = b;
        this.xSize = valueSize;
        this.barFlag = barFlag;
    }

    class ViewHold{
        TextView name;
        TextView content;
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        if (barSize > 1) {

            if(barFlag) {//按X轴
                float x  = entry.getX();//当前X的值
                freshView(bar.getBarData(),x);
                // Trace: xSize 31 labels days, 24 labels hours, and 12 labels months.
                if(xSize > 24) {//月
                    valueTv.setText("时间：" + (int) x + "日");
                }else if(xSize > 12) {//日
                    valueTv.setText("时间：" + (int) x + "时");
                }else{//年
                    valueTv.setText("时间：" + (int) x + "月");
                }
            }else {//按区域
                // Scans every data set. When several entries share the x, the last one processed
                // sets the text and color.
                for(int i=0;i<bar.getBarData().getDataSetCount();i++){
                    BarDataSet set = (BarDataSet) bar.getBarData().getDataSetByIndex(i);
                    if(set.getEntries() == null || !(set.getEntries().size() > 0)){
                        continue;
                    }
                    for(int y=0;y<set.getEntries().size();y++){
                        if(set.getEntries().get(y).getX() == entry.getX()) {
                            int idx = 0;
                            // getYVals is null for a non-stacked BarEntry, so this mode needs
                            // stacked entries.
                            float[] values= set.getEntries().get(y).getYVals();
                            //取最后一个大于0的堆叠值的下标
                            for (int z = 0; z < values.length; z++) {
                                if (values[z] > 0f) {
                                    idx = z;
                                }
                            }

                            if (idx == 0) {
                                valueTv.setTextColor(MyApp.getAppContext().getColor(R.color.colorPrimary));
                            } else {//峰谷平尖
                                valueTv.setTextColor(MyUtils.peakValleyColors[idx]);
                            }
                            // For a stacked BarEntry, getY is the sum of the stack, so {3, 0, 5,
                            // 0} shows "8.00".
                            valueTv.setText(MyUtils.getDF2DotString(set.getEntries().get(y).getY()));
                        }
                    }
                }
            }

        } else {
            // Unformatted float text, such as "12.5", or "1.0E7" for large values.
            String value = String.valueOf(entry.getY());

            valueTv.setText(value);
        }

        // Runs last because MarkerView measures and lays itself out here, sizing the popup to the
        // new text.
        super.refreshContent(entry, highlight);
    }

    //刷新view，列出当前X值下各堆叠项的名称和数值
    private void freshView(BarData data,float x){
        // Clears the rows from the previous highlight so they do not pile up.
        linearLayout.removeAllViews();

        //按X轴
        for(int i=0;i<data.getDataSetCount();i++){
            BarDataSet set = (BarDataSet) data.getDataSetByIndex(i);
            if(set.getEntries() == null || !(set.getEntries().size() > 0)){
                continue;
            }

            for(int y=0;y<set.getEntries().size();y++){

                if(set.getEntries().get(y).getX() == x){
                    float[] values = set.getEntries().get(y).getYVals();
                    // Row z reads stackLabels[z] and peakValleyColors[z]. A stack may therefore
                    // hold at most four values, and its data set needs a label for each.
                    String[] stackLabels = set.getStackLabels();
                    for(int z=0;z<values.length;z++){

                        // Inflated with no parent, so the row root's layout params from XML are
                        // not applied; addView gives it default ones.
                        View view = inflater.inflate(R.layout.item_linechart_marker_view, null);
                        ViewHold viewHold = new ViewHold();
                        viewHold.name = view.findViewById(R.id.tvName);
                        viewHold.content = view.findViewById(R.id.tvContent);

                        viewHold.name.setText(stackLabels[z]);
                        viewHold.content.setText(MyUtils.getDF2DotString(values[z]));
                        viewHold.name.setTextColor(MyUtils.peakValleyColors[z]);
                        viewHold.content.setTextColor(MyUtils.peakValleyColors[z]);

                        linearLayout.addView(view);

                    }
                }

            }
        }

    }

    @Override
    public MPPointF getOffset() {
        // Shifts the popup left by half its width and up by its full height, so it sits centered
        // above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
