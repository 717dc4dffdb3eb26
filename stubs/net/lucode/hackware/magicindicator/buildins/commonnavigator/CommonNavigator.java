/*
 * Stand-in for MagicIndicator's CommonNavigator (the library is not served here): a row of equal
 * width title views from the adapter with the adapter's indicator drawn beneath them; page events
 * select and blend the titles and move the indicator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter adapter;
    private final LinearLayout titleRow;
    private IPagerIndicator indicator;
    private int selectedIndex = -1;

    public CommonNavigator(Context context) {
        super(context);
        titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only setAdapter and attaching rebuild the views here, so later changes to the adapter's data
     * are not picked up, unlike the library adapter's notifyDataSetChanged.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    /** Builds the indicator (behind) and the title row (in front) from the adapter; all titles start deselected. */
    private void build() {
        removeAllViews();
        titleRow.removeAllViews();
        indicator = null;
        selectedIndex = -1;
        if (adapter == null) {
            return;
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            title.onDeselected(i, count);
            // Titles always share the width equally here, as in the library's adjust mode; without
            // that mode the library lets each title take its own width and scroll.
            titleRow.addView((View) title, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null) {
            return;
        }
        List<Rect> bounds = new ArrayList<>();
        for (int i = 0; i < titleRow.getChildCount(); i++) {
            View title = titleRow.getChildAt(i);
            bounds.add(new Rect(titleRow.getLeft() + title.getLeft(), titleRow.getTop() + title.getTop(),
                    titleRow.getLeft() + title.getRight(), titleRow.getTop() + title.getBottom()));
        }
        // The library hands its indicator position records that also hold each title's content
        // bounds; this stub passes only the title rectangles.
        indicator.onTitlePositions(bounds);
    }

    /** The title at position fades out by positionOffset while the one after it fades in. */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleRow.getChildCount();
        boolean leftToRight = position >= selectedIndex;
        if (position >= 0 && position < count) {
            ((IPagerTitleView) titleRow.getChildAt(position)).onLeave(position, count, positionOffset, leftToRight);
        }
        if (position + 1 < count) {
            ((IPagerTitleView) titleRow.getChildAt(position + 1)).onEnter(position + 1, count, positionOffset, leftToRight);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        updateTitles();
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    /** When the pager comes to rest, the titles are set to plain selected or deselected again. */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            updateTitles();
        }
    }

    private void updateTitles() {
        int count = titleRow.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleRow.getChildAt(i);
            if (i == selectedIndex) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }
}
