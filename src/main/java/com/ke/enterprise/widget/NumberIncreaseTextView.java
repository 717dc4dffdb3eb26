/*
 * Counts a number up from zero to a target in steps of one fifteenth, 80 ms apart, and shows it
 * with digit grouping and 0 to 3 decimals. startAnim splits the input into a non-negative
 * magnitude and a sign flag. For magnitudes of 100000 and above it also divides by 10^4 or 10^6
 * and records the scale. updateData then draws one frame per handler message until the target is
 * reached. The unit text is not part of the shown number; getDfUnit builds it separately from the
 * scale stored by the last startAnim.
 */
package com.ke.enterprise.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ke.enterprise.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class NumberIncreaseTextView extends AppCompatTextView {

    /**
     * The static formats are shared by every instance; each groups digits in threes and pads to a
     * fixed number of decimals, so df2 turns 1234.5 into 1,234.50.
     */
    public static DecimalFormat df3 = new DecimalFormat("#,###,###,##0.000");
    public static DecimalFormat df2 = new DecimalFormat("#,###,###,##0.00");
    public static DecimalFormat df1 = new DecimalFormat("#,###,###,##0.0");
    public static DecimalFormat df0 = new DecimalFormat("#,###,###,##0");
    private String unit = "";
    private int decimalPlaces = 0;

    public NumberIncreaseTextView(Context context) {
        this(context, null);
    }

    public NumberIncreaseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberIncreaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.NumberIncreaseTextView);
        // Index 1 of the styleable is the unit and index 0 the decimal place count; a missing unit
        // becomes the empty string so getDfUnit can append it as is.
        String unitValue = typedArray.getString(1);
        unit = unitValue != null ? unitValue : "";
        decimalPlaces = typedArray.getInteger(0, 0);
        typedArray.recycle();
    }

    /**
     * Set by startAnim to 0, 10000 or 1000000 and read by getDfUnit to choose the suffix for the
     * scaled number.
     */
    private int orderOfMagnitude = 0;
    /**
     * After startAnim this is a magnitude, never negative, already divided by orderOfMagnitude.
     */
    private double target = 0;// 目标值
    private double current = 0;// 起始值
    private int MSG_UPDATE = 1000;//更新ui消息
    /**
     * False when the last startAnim got a negative value; updateData then negates what it
     * displays.
     */
    private boolean flag = true;// 数据的正负标志位

    /**
     * Each delayed message runs one animation frame; the no-argument Handler uses the looper of
     * the thread that creates the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateData();
        }
    };

    /**
     * 按照0的格式保留整数
     *
     * @param digitValue 数值
     * @return 格式之后的数值
     */
    public static String getDF0DotString(double digitValue) {
        return df0.format(digitValue);
    }

    /**
     * 按照0.0的格式保留小数
     *
     * @param digitValue 数值
     * @return 格式之后的数值
     */
    public static String getDF1DotString(double digitValue) {
        return df1.format(digitValue);
    }


    /**
     * 按照0.00的格式保留小数
     *
     * @param digitValue 数值
     * @return 格式之后的数值
     */
    public static String getDF2DotString(double digitValue) {
        return df2.format(digitValue);
    }


    /**
     * 按照0.000的格式保留小数
     *
     * @param digitValue 数值
     * @return 格式之后的数值
     */
    public static String getDF3DotString(double digitValue) {
        return df3.format(digitValue);
    }

    /**
     * 底层ui更新
     */
    private void updateData() {
        // One frame: while current is below target it adds a fifteenth of target, shows it and
        // schedules the next frame; once current reaches target it shows target exactly and stops.
        // For target 30 the frames show 2, 4, ... 30, then 30 again from the final branch.
        if (flag) {
            if (current < target) {
                current += (target / 15);
                switch (decimalPlaces) {
                    case 0:
                        setText(getDF0DotString(current));
                        break;
                    case 1:
                        setText(getDF1DotString(current));
                        break;
                    case 2:
                        setText(getDF2DotString(current));
                        break;
                    case 3:
                        setText(getDF3DotString(current));
                        break;
                    // A decimalPlaces outside 0 to 3 leaves the text unchanged, although frames
                    // are still scheduled.
                    default:
                        break;
                }
                current = current;
                handler.sendEmptyMessageDelayed(MSG_UPDATE, 80);
            } else {
                switch (decimalPlaces) {
                    case 0:
                        setText(getDF0DotString(target));
                        break;
                    case 1:
                        setText(getDF1DotString(target));
                        break;
                    case 2:
                        setText(getDF2DotString(target));
                        break;
                    case 3:
                        setText(getDF3DotString(target));
                        break;
                    default:
                        break;
                }
                // Drops any frame still queued, so the text settles on the target.
                handler.removeMessages(MSG_UPDATE);
            }
        } else {
            // The negative case runs the same steps on the magnitude and formats the negated
            // value, so -30 shows -2, -4, ... -30.
            if (current < target) {
                current = current + target / 15;
                switch (decimalPlaces) {
                    case 0:
                        setText(getDF0DotString(-current));
                        break;
                    case 1:
                        setText(getDF1DotString(-current));
                        break;
                    case 2:
                        setText(getDF2DotString(-current));
                        break;
                    case 3:
                        setText(getDF3DotString(-current));
                        break;
                    default:
                        break;
                }
                current = current;
                handler.sendEmptyMessageDelayed(MSG_UPDATE, 80);
            } else {
                switch (decimalPlaces) {
                    case 0:
                        setText(getDF0DotString(-target));
                        break;
                    case 1:
                        setText(getDF1DotString(-target));
                        break;
                    case 2:
                        setText(getDF2DotString(-target));
                        break;
                    case 3:
                        setText(getDF3DotString(-target));
                        break;
                    default:
                        break;
                }
                handler.removeMessages(MSG_UPDATE);
            }
        }
    }

    /**
     * Builds the suffix for the value from the last startAnim: if the default locale's language
     * code ends in "en", the scale is written as a power of ten; otherwise it is written as a
     * word. The attribute unit follows in both cases. Unscaled values get only the unit. It reads
     * orderOfMagnitude, so call it after startAnim.
     */
    public String getDfUnit() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String unitWan;
        switch (orderOfMagnitude) {
            case 10000:
                if (language.endsWith("en")) {
                    unitWan = "×10^4 " + unit;
                } else {
                    unitWan = "万" + unit;
                }
                return unitWan;
            case 1000000:
                if (language.endsWith("en")) {
                    unitWan = "×10^6 " + unit;
                } else {
                    unitWan = "百万" + unit;
                }
                return unitWan;
            case 0:
                return unit;
            // startAnim only sets the three handled values, so this branch is not reached through
            // it.
            default:
                return "";
        }
    }

    /**
     * Restarts from zero; queued frames are removed first so an earlier animation stops feeding
     * this one. A null argument throws NullPointerException when it is unboxed for the sign check.
     */
    public void startAnim(Double target) {
        handler.removeMessages(MSG_UPDATE);
        current = 0;
        this.target = target;
        if (target < 0) {
            this.target = -this.target;
            flag = false;
        } else {
            flag = true;
        }
        // Magnitudes above 99999 up to 9999999 are shown in units of 10^4, larger ones in units of
        // 10^6. For example, 250000 becomes 25, and 12000000 becomes 12.
        if (this.target > 99999 && this.target <= 9999999) {
            this.target = this.target / 10000;
            orderOfMagnitude = 10000;
        } else if (this.target > 9999999) {
            this.target = this.target / 1000000;
            orderOfMagnitude = 1000000;
        } else {
            // Up to 99999 the value is shown as is, so 99999 stays 99999 while 100000 becomes 10.
            orderOfMagnitude = 0;
        }
        // Draws the first frame at once; a zero target goes straight to the final branch and shows
        // 0.
        updateData();
    }
}
