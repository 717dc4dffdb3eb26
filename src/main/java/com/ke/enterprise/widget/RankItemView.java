/*
 * A view whose measured width is a fraction of the width its parent offers, while its height keeps
 * the offered size.
 */
package com.ke.enterprise.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RankItemView extends View {
    public RankItemView(Context context) {
        super(context);
    }

    public RankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float percent = 1f;

    public float getPercent() {
        return percent;
    }

    /**
     * requestLayout is needed because the percent only takes effect in onMeasure.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode of each spec is ignored: with 400 px offered and percent 0.5 the width is 200.
        setMeasuredDimension((int) (MeasureSpec.getSize(widthMeasureSpec) * percent),
                MeasureSpec.getSize(heightMeasureSpec));
    }
}
