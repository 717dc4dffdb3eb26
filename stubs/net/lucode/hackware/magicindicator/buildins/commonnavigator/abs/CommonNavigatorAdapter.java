/*
 * Stand-in for MagicIndicator's CommonNavigatorAdapter (the library is not served here): the app
 * subclasses it to give the tab count, a title view for each tab and the indicator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
