/*
 * Rotates through HomeSwitchEntity records in a two-child ViewSwitcher, filling the hidden child
 * with the next record and sliding it up into place every five seconds. setList resets the index
 * and starts the cycle. A Runnable posted on the view drives each step and reposts itself while
 * there is more than one record. A click reports the record at the current index to the registered
 * OnMyClickListener. Detaching from the window cancels the pending step.
 */
package com.ke.enterprise.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ke.enterprise.R;
import com.ke.enterprise.entity.home.HomeSwitchEntity;

import java.util.ArrayList;
import java.util.List;

import ke.core.widget.IconView;

public class RelativeSwitcherView extends ViewSwitcher implements ViewSwitcher.ViewFactory, View
        .OnClickListener {

    /**
     * Position of the shown record, kept within 0..size-1 by the modulo in the runnable and reset
     * to 0 by setList.
     */
    private int index;
    private List<HomeSwitchEntity> list;// 轮播数据列表
    private OnMyClickListener mListener;// 点击事件
    /**
     * The list length taken in setList; the runnable relies on it rather than on list.size().
     */
    private int size;
    private Typeface typeFace;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With one record there is nothing to rotate, and returning without reposting ends the
            // loop.
            if (size > 1) {
                /**
                 * 1.0获取当前index 为index+1，如果index>=size，重置为0
                 * 2.0根据index给下一个view数据
                 * 3.增加动画效果
                 * 4.0发送这个runnable，delay时间为5s
                 */
                index++;
                // Wraps to the start: with size 3 the index goes 1, 2, 0, 1.
                index = index % size;
                if (list != null && list.size() > index) {
                    setDataForView(list.get(index));
                }
                postDelayed(this, 5000);
            }
        }
    };
    private AttributeSet attrs;

    public RelativeSwitcherView(Context context) {
        super(context);
        init();
    }

    public RelativeSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        init();
    }

    /**
     * setFactory makes ViewSwitcher build its two children through makeView, and the two
     * animations are set once for every later switch.
     */
    private void init() {
        index = 0;
        list = new ArrayList<>();
        setFactory(this);
        //进场动画
        setInAnimation(animIn());
        //出场动画
        setOutAnimation(animOut());
        setOnClickListener(this);
        typeFace = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/AccidentalPresidency.ttf");
    }

    //设置进场动画
    private Animation animIn() {
        // Slides the incoming child from one parent height below up to its resting place over 500
        // ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, -0f);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new LinearInterpolator());
        return translateAnimation;
    }

    //设置出场动画
    private Animation animOut() {
        // Moves the outgoing child up by one parent height over the same 500 ms, so both children
        // travel together.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1f);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new LinearInterpolator());
        return translateAnimation;
    }

    @Override
    public View makeView() {
        // The root of this layout must be a LinearLayout, because setDataForView casts getNextView
        // to one.
        View view = View.inflate(getContext(), R.layout.relative_switcher_view, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            HomeSwitchEntity entity = null;
            // With an empty or null list the listener receives null.
            if (list != null && list.size() > 0) {
                entity = list.get(index);
            }
            mListener.clickWhich(entity);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending rotation step; only another setList call starts the cycle again.
        try {
            removeCallbacks(runnable);
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        mListener = listener;
    }

    private void setDataForView(HomeSwitchEntity entity) {
        if (entity != null) {
            // Fills the hidden child, not the visible one, and only then calls showNext, so the
            // swap animates from the old data to the new. A null entity changes nothing.
            LinearLayout view = (LinearLayout) getNextView();
            //1.icon
            IconView iconView = view.findViewById(R.id.switcher_view_icon_iv);
            iconView.setText(entity.getIcon());
            iconView.setTextColor(entity.getIconColor());
            //2.name
            TextView nameTv = view.findViewById(R.id.switcher_view_name_tv);
            nameTv.setText(entity.getMeterType());
            nameTv.setTextColor(entity.getIconColor());
            //3.电表总数
            TextView countTv = view.findViewById(R.id.switcher_view_count_tv);
            countTv.setText(entity.getMeterCount());
            countTv.setTextColor(entity.getIconColor());
            // The count and rate use the font loaded from assets in init.
            countTv.setTypeface(typeFace);
            //4.抄表率
            TextView rateTv = view.findViewById(R.id.switcher_view_reading_rate_tv);
            rateTv.setText(entity.getMeterRate());
            rateTv.setTextColor(entity.getIconColor());
            rateTv.setTypeface(typeFace);
            showNext();
        }
    }

    public void setList(List<HomeSwitchEntity> list) {
        // Cancels any pending step first so that calling setList again does not start a second
        // loop.
        removeCallbacks(runnable);
        index = 0;
        size = list != null ? list.size() : 0;
        this.list = list;
        if (size > 0) {
            //显示第一条数据
            if (list != null && list.size() > 0) {
                setDataForView(list.get(index));
            }
            // The first automatic step comes 500 ms later and moves to index 1, so with several
            // records the first is replaced after half a second and each later one stays five
            // seconds.
            postDelayed(runnable, 500);
        } else {
            // An empty or null list leaves both children as they are, since setDataForView ignores
            // null.
            setDataForView(null);
        }
    }

    public interface OnMyClickListener {
        void clickWhich(HomeSwitchEntity entity);
    }

}
