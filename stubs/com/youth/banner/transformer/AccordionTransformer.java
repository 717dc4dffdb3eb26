/*
 * Stand-in for the banner library's accordion page animation (not served here): a page folds
 * horizontally towards its outer edge as it moves away from the centre.
 */
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AccordionTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setScaleX(Math.max(0f, 1f - Math.abs(position)));
    }
}
