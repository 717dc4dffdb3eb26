/*
 * Draws a circular progress gauge: a background ring, a clockwise arc starting at the left that
 * covers currentProgress out of maxProgress, a small triangle pointing up or down according to
 * positive, and the progress as a two-decimal percentage below the triangle. The constructor reads
 * colors and sizes from layout attributes. Each measure pass then resizes the ring, arc and text
 * to one sixth of the measured width. setCurrentProgress changes the value and direction and
 * redraws. setTargetProgress recolors the arc, triangle and text by the sign of its argument. The
 * static helpers convert dp or sp to pixels and round numbers to fixed decimals through shared
 * DecimalFormat instances.
 */
package com.ke.enterprise.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ke.enterprise.R;

import java.text.DecimalFormat;

import ke.core.manager.FontManager;

public class CircleNumberProgress extends View {

    /**
     * Shared by every instance and by the static helpers below; the pattern sets how many decimals
     * are printed, e.g. df2 formats 3.14159 as "3.14".
     */
    public static DecimalFormat df0 = new DecimalFormat("#0");
    public static DecimalFormat df1 = new DecimalFormat("#0.0");
    public static DecimalFormat df2 = new DecimalFormat("#0.00");
    public static DecimalFormat df3 = new DecimalFormat("#0.000");

    /**
     * Rebuilt from currentProgress on every onDraw, so it only holds the text of the last frame.
     */
    private String currentDrawText;

    // 定义的画笔
    private Paint arcPaint;
    private Paint trianglePaint;
    private Paint circlePaint;
    private Paint textPaint;

    /**
     * Reused bounds for drawArc, reset from the radius in every onDraw so no rectangle is
     * allocated per frame.
     */
    private RectF oval = new RectF(0,0,0,0);

    private Typeface textTypeface = FontManager.getInstance().getENTypeface();

    // properties
    private float currentProgress = 0;  // the current process
    private float targetProgress = 0;   // reached the target process
    private int maxProgress = 100;      // the max process
    /**
     * Picks the triangle direction in onDraw: true points it up, false points it down.
     */
    private boolean positive = true;

    private int textColor;
    private int unProgressColor;
    private int progressColor;

    private float circleWidth;
    private float textSize;
    private float arcWidth;

    public CircleNumberProgress(Context context) {
        this(context, null);
    }

    public CircleNumberProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleNumberProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // get the specific properties of layout xml file
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleNumberProgress);
        // Attributes are read by raw index into the styleable array, so these indices must follow
        // the attribute order of R.styleable.CircleNumberProgress. Sizes are converted to pixels
        // here, yet setMeasuredSize overwrites textSize, circleWidth and arcWidth on every
        // measure.
        textColor = mTypedArray.getColor(8, Color.parseColor("#3498DB"));
        textSize = sp2px(context, mTypedArray.getDimension(9, 14));

        unProgressColor = mTypedArray.getColor(10, Color.parseColor("#113498DB"));
        progressColor = mTypedArray.getColor(5, Color.parseColor("#3498DB"));
        positive = mTypedArray.getBoolean(3, true);
        currentProgress = (float) mTypedArray.getInt(2, 0);
        maxProgress = mTypedArray.getInt(4, 100);

        circleWidth = dip2px(context, mTypedArray.getDimension(1, 4));
        arcWidth = dip2px(context, mTypedArray.getDimension(0, 4));
        // Recycled after the last read; the TypedArray must not be used afterwards.
        mTypedArray.recycle();

        // Stroke widths and text size are not set here but in setMeasuredSize, so the paints are
        // fully set up only after the first measure.
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(unProgressColor);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(progressColor);

        trianglePaint = new Paint();
        trianglePaint.setAntiAlias(true);
        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePaint.setColor(textColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTypeface(textTypeface);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量圆环的宽高
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));

        // Sizing follows width only: a measured width of 300 px gives strokes and text of 50 px
        // whatever the height.
        setMeasuredSize(measureWidth(widthMeasureSpec));
    }

    /**
     * 根据圆环的宽度设置圆环、圆弧、三角形和文字的画笔宽度
     *
     */
    private void setMeasuredSize(int maxWidth) {
        // The integer division happens before the float assignment, so 301 / 6 also gives 50;
        // ring, arc and text all share this one value.
        arcWidth = maxWidth / 6;
        circleWidth = arcWidth;
        textSize = arcWidth;

        circlePaint.setStrokeWidth(circleWidth);
        arcPaint.setStrokeWidth(arcWidth);
        textPaint.setTextSize(textSize);
    }

    /**
     * 是当控件被声明成wrap_content时未指定控件的宽度，为了防止这种情况
     * 使控件有一个建议宽度值
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        // dip2px adds 0.5 before the cast, so at density 2 this returns 200 px; measureWidth and
        // measureHeight add padding to it when the spec is not EXACTLY.
        return (int) dip2px(getContext(), 100f);
    }

    /**
     * 是当控件被声明成wrap_content时未指定控件的高度，为了防止这种情况
     * 使控件有一个建议高度值
     */
    @Override
    protected int getSuggestedMinimumHeight() {
        return (int) dip2px(getContext(), 100f);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 圆心的坐标
        float xCenter = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float yCenter = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // 半径
        float mRadius = getWidth() >= getHeight() ? (yCenter - getPaddingTop()) - arcWidth / 2 : (xCenter - getPaddingLeft()) - arcWidth / 2;

        // The radius is half the shorter padded side minus half the arc stroke, so the stroke
        // stays inside the padding; e.g. 300x200 with no padding and arcWidth 50 gives 100 - 25 =
        // 75.
        canvas.drawCircle(xCenter, yCenter, mRadius, circlePaint);

        oval.left = xCenter - mRadius;
        oval.right = xCenter + mRadius;
        oval.top = yCenter - mRadius;
        oval.bottom = yCenter + mRadius;
        // Start angle 180 is the left side and the sweep runs clockwise; progress 25 of 100 sweeps
        // 90 degrees, ending at the top.
        canvas.drawArc(oval, 180.0f, 360.0f * currentProgress / maxProgress, false, arcPaint);

        // 绘制三角形
        Path path = new Path();
        // Both triangles lie between textSize/2 and 3*textSize/4 above the center: positive puts
        // the base low and the apex high, otherwise the base is high and the apex low.
        if (positive) {
            path.moveTo(xCenter - textSize / 4.0f, yCenter - textSize / 2.0f);
            path.lineTo(xCenter + textSize / 4.0f, yCenter - textSize / 2.0f);
            path.lineTo(xCenter, yCenter - textSize / 4.0f * 3.0f);
            path.close();
        } else {
            path.moveTo(xCenter - textSize / 4.0f, yCenter - textSize / 4.0f * 3.0f);
            path.lineTo(xCenter + textSize / 4.0f, yCenter - textSize / 4.0f * 3.0f);
            path.lineTo(xCenter, yCenter - textSize / 2.0f);
            path.close();
        }
        canvas.drawPath(path, trianglePaint);

        // 绘制数字的文字
        currentDrawText = getDF2DotString(currentProgress) + "%";
        // Text is two decimals plus a percent sign, e.g. 12.5 draws as "12.50%"; the baseline at
        // yCenter + textSize/2 puts it below the triangle, centered by its measured width.
        float textWidth = textPaint.measureText(currentDrawText);
        canvas.drawText(currentDrawText, xCenter - textWidth / 2.0f, yCenter + textSize / 2.0f, textPaint);
    }

    /**
     * determine the measured height of the control.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int padding = getPaddingTop() + getPaddingBottom();

        // EXACTLY uses the given size; AT_MOST takes the padding plus the 100 dp suggestion capped
        // by the spec; UNSPECIFIED takes that sum uncapped.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = padding + getSuggestedMinimumHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * determine the measured width of the control.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int padding = getPaddingLeft() + getPaddingRight();

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Same rule as measureHeight, so with equal paddings and no cap a wrap_content view
            // comes out square.
            result = padding + getSuggestedMinimumHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;

    }

    public void setProgressColor(int color) {

    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Only setter here that redraws: invalidate makes onDraw pick up the new value and triangle
     * direction.
     */
    public void setCurrentProgress(float currentProgress, boolean positive) {
        this.positive = positive;
        this.currentProgress = currentProgress;
        invalidate();
    }

    public float getTargetProgress() {
        return targetProgress;
    }

    /**
     * Color by sign: above zero, zero and below zero each map to their own color resource, and the
     * background ring keeps unProgressColor. Nothing is invalidated, so the new colors appear at
     * the next redraw, e.g. after setCurrentProgress.
     */
    public void setTargetProgress(float targetProgress) {
        this.targetProgress = targetProgress;
        if (targetProgress > 0) {
            progressColor = getResources().getColor(R.color.circleProgressReachUp);
        } else if (targetProgress == 0) {
            progressColor = getResources().getColor(R.color.circleProgressUnreach);
        } else {
            progressColor = getResources().getColor(R.color.circleProgressReachDown);
        }

        arcPaint.setColor(progressColor);
        trianglePaint.setColor(progressColor);
        textPaint.setColor(progressColor);

    }

    /**
     * The + 0.5 rounds to nearest only when the caller casts to int; callers that keep the float
     * get a value half a pixel larger.
     */
    public static float dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return dipValue * scale + 0.5f;
    }

    public static float sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (spValue * fontScale + 0.5f);
    }

    /**
     * Round-trips through the formatted text so the result is the number exactly as it would be
     * printed; the 1, 2 and 3 variants keep that many decimals.
     */
    public static double getDF0Dot(double value) {
        String s = df0.format(value);
        return Double.parseDouble(s);
    }

    public static double getDF1Dot(double value) {
        String s = df1.format(value);
        return Double.parseDouble(s);
    }

    public static double getDF2Dot(double value) {
        String s = df2.format(value);
        return Double.parseDouble(s);
    }

    public static double getDF3Dot(double value) {
        String s = df3.format(value);
        return Double.parseDouble(s);
    }

    /**
     * String variants return the formatted text without parsing it back, for display.
     */
    public static String getDF0DotString(double value) {
        return df0.format(value);
    }

    public static String getDF1DotString(double value) {
        return df1.format(value);
    }

    public static String getDF2DotString(double value) {
        return df2.format(value);
    }

    public static String getDF3DotString(double value) {
        return df3.format(value);
    }

}
