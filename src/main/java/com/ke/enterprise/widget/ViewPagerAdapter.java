/*
 * Pages over a fixed list of views built elsewhere; each page is the View itself, added to the
 * pager when needed and removed when the pager drops it.
 */
package com.ke.enterprise.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> mViewList;

    public ViewPagerAdapter(List<View> mViewList) {
        this.mViewList = mViewList;
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // addView fails for a view that already has a parent, so each listed view must be detached
        // before the pager asks for it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        // After notifyDataSetChanged a view still in the list reports its new index, while one no
        // longer present reports POSITION_NONE, which makes the pager destroy it.
        int index = mViewList.indexOf(view);
        if (index >= 0) {
            return index;
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
