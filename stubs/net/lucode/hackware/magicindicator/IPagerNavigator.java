/*
 * Stand-in for MagicIndicator's navigator interface (the library is not served here): the view
 * that a MagicIndicator shows, told when it is attached and given the pager's page events.
 */
package net.lucode.hackware.magicindicator;

public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
