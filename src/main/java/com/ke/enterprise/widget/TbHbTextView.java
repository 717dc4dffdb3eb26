/*
 * Shows a fraction as a signed percentage with two decimals, colored by its sign, and can animate
 * it counting up from zero in fifteen steps 80 ms apart. startAnim splits the input into a
 * magnitude and a sign flag. updateData advances the running value and hands each frame to
 * setPercent, which formats it and picks the color. The sign flag is shared state, so setPercent
 * adds a minus sign whenever the last startAnim got a negative value.
 */
package com.ke.enterprise.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ke.enterprise.R;

import java.text.DecimalFormat;

public class TbHbTextView extends AppCompatTextView {

    private int positiveColor;
    private int negativeColor;
    private int zeroColor;

    public TbHbTextView(Context context) {
        this(context, null);
    }

    public TbHbTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TbHbTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                .TbHbTextView);
        // Attribute index 2 is the zero color, 1 the positive color and 0 the negative color; each
        // falls back to a fixed default when the XML leaves it unset.
        zeroColor = typedArray.getColor(2,
                Color.parseColor("#b4b4b4"));
        positiveColor = typedArray.getColor(1,
                Color.parseColor("#e03f3f"));
        negativeColor = typedArray.getColor(0,
                Color.parseColor("#76c058"));
    }

    // 设置数据
    public void setPercent(double percent) {
        // Converts the fraction to a percentage rounded to two decimals before the sign test, so
        // 0.00004 becomes 0.0 and gets the zero color.
        percent = getDF2Dot(percent * 100);
        if (percent > 0) {
            setTextColor(positiveColor);
        } else if (percent == 0) {
            setTextColor(zeroColor);
        } else {
            setTextColor(negativeColor);
        }
        if (flag) {
            setText(getDF2DotString(percent) + "%");
        } else {
            // During a negative animation every frame, a zero one included, gets the negative
            // color and a minus before the magnitude, so -0.3 ends as -30.00%.
            setTextColor(negativeColor);
            setText("-" + getDF2DotString(percent) + "%");
        }
    }

    public static DecimalFormat df3 = new DecimalFormat("#0.000");
    public static DecimalFormat df2 = new DecimalFormat("#0.00");
    public static DecimalFormat df1 = new DecimalFormat("#0.0");
    public static DecimalFormat df0 = new DecimalFormat("#0");

    public static double getDF0Dot(double digitValue) {
        return Double.parseDouble(getDF0DotString(digitValue));
    }

    public static double getDF1Dot(double digitValue) {
        return Double.parseDouble(getDF1DotString(digitValue));
    }

    /**
     * DecimalFormat uses the default locale's symbols, so a decimal comma is turned into a dot
     * before parsing.
     */
    public static double getDF2Dot(double digitValue) {
        return Double.parseDouble(getDF2DotString(digitValue).replace(',', '.'));
    }

    public static double getDF3Dot(double digitValue) {
        return Double.parseDouble(getDF3DotString(digitValue));
    }

    public static String getDF0DotString(double digitValue) {
        return df0.format(digitValue);
    }

    public static String getDF1DotString(double digitValue) {
        return df1.format(digitValue);
    }

    public static String getDF2DotString(double digitValue) {
        return df2.format(digitValue);
    }

    public static String getDF3DotString(double digitValue) {
        return df3.format(digitValue);
    }

    private int MSG_UPDATE = 10;
    private boolean flag = true;
    private double current = 0;// 左边的值
    private double target = 0;// 实际的值

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateData();
        }
    };

    /**
     * Clears any queued frame, resets the count to zero and stores the magnitude, then draws the
     * first frame immediately.
     */
    public void startAnim(double target) {
        handler.removeMessages(MSG_UPDATE);
        current = 0;
        this.target = target;
        if (target < 0) {
            this.target = -this.target;
            flag = false;
        } else {
            flag = true;
        }
        updateData();
    }

    public void updateData() {
        // The step is added before the check, so the first frame already shows one fifteenth: for
        // 0.3 the frames read 2.00%, 4.00% and so on, and the last one lands exactly on 30.00%
        // through setPercent(target). A zero target goes straight to 0.00%.
        current += (target / 15);
        if (current < target) {
            setPercent(current);
            handler.sendEmptyMessageDelayed(MSG_UPDATE, 80);
        } else {
            setPercent(target);
            handler.removeMessages(MSG_UPDATE);
        }
    }
}
