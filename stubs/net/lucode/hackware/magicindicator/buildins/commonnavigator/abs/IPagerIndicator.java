/*
 * Stand-in for MagicIndicator's IPagerIndicator (the library is not served here): the view that
 * marks the selected tab, given the title positions and the pager's page events.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    /** The bounds of each title view, in the navigator's coordinates. */
    void onTitlePositions(List<Rect> titleBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
