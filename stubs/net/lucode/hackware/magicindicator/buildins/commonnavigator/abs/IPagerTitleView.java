/*
 * Stand-in for MagicIndicator's IPagerTitleView (the library is not served here): a tab title
 * view, told when it is selected or deselected and how far it is entered or left while scrolling.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** enterPercent goes from 0 (not shown) to 1 (fully shown) as the pager scrolls to this tab. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    /** leavePercent goes from 0 (fully shown) to 1 (not shown) as the pager scrolls away from this tab. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}
