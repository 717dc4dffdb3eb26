/*
 * Serves a fixed list of LineChart views as ViewPager pages. The chart for a position is added
 * when its page is created and removed when the page is destroyed, and each chart is its own page
 * key.
 */
package com.ke.enterprise.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;

public class LineChartPagerAdapter extends PagerAdapter {

    private ArrayList<LineChart> views;

    public LineChartPagerAdapter(ArrayList<LineChart> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        if (null != views) {
            return views.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The chart itself is returned as the page key, which isViewFromObject compares by
        // identity.
        container.addView(views.get(position));
        return views.get(position);
    }

    /**
     * View-typed entry point; it inserts the chart at child index 0 instead of appending it.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }

    /**
     * PagerAdapter's ViewGroup form of destroyItem forwards to this one, so removal happens here;
     * the position must still index the list.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }


}
