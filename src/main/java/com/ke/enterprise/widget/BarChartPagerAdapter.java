/*
 * Pages a fixed list of prebuilt BarChart views in a ViewPager, with each chart itself serving as
 * the page key. instantiateItem attaches the chart for its position and returns it,
 * isViewFromObject matches by identity, and destroyItem detaches it.
 */
package com.ke.enterprise.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;

/**
 * @ClassName: BarChartPagerAdapter
 * @Description: 柱状图适配器
 */
public class BarChartPagerAdapter extends PagerAdapter {

    private ArrayList<BarChart> views;

    public BarChartPagerAdapter(ArrayList<BarChart> listViews) {
        this.views = listViews;
    }

    @Override
    public int getCount() {
        // A null list means no pages.
        if(views != null)
            return views.size();
        else
            return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so a chart must not already be attached elsewhere when
        // its page is created.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public Object instantiateItem(View pager, int position) {

        ((ViewPager) pager).addView(views.get(position), 0);
        return views.get(position);

    }

    @Override
    public void destroyItem(View pager, int position, Object object) {

        ((ViewPager) pager).removeView(views.get(position));
    }

    /**
     * 重写判断是否来自同一个对象
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
