/*
 * A pager title that adds two effects to its parent class's color transition: it scales itself as
 * the swipe progresses, and it switches between two text sizes when selected or deselected.
 */
package com.ke.enterprise.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 切换时，被选中的放大
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    /**
     * Scale of an unselected title; at the default of 1 the swipe scaling has no visible effect
     * until setMinScale is called.
     */
    private float mMinScale = 1;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        int padding = UIUtil.dip2px(context, 5);
        setPadding(padding, 0, padding, 0);
        setSingleLine(false);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {// 进入
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        //角标放大
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {// 离开
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        //角标放大缩小
        setScaleX(1.0f + ((mMinScale - 1.0f) * leavePercent));
        setScaleY(1.0f + ((mMinScale - 1.0f) * leavePercent));
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // After the parent's handling the text becomes 16 sp, and onDeselected sets 14 sp, so
        // these two sizes must change together.
        super.onSelected(index, totalCount);
        //放大
        setTextSize(16);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        //缩小
        setTextSize(14);
    }
}
