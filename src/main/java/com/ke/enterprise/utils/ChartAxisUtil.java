/*
 * Computes chart axis bounds. gfGet2 splits a magnitude into a power-of-ten exponent and a
 * mantissa in (10, 100]. gfGetMaxMin applies that split to the data range to round the maximum up
 * and the minimum down to multiples of a step, then returns both bounds and the gridline spacing.
 */
package com.ke.enterprise.utils;

/**
 * 折线图格式化工具
 */

public class ChartAxisUtil {
    /*拆分a，使其指数为1，能被10整除的值返回2个值，一个是10的n次方的指数n，另一个是a > 0 返回10~100中的一个值，a < 0 返回-10~-100之间的一个值

    */
    public static double[] gfGet2(double a) {
        // Returns {exponent, signed mantissa}, and zero input yields {0, 0}. For example, 345
        // gives {1, 34.5}, 5 gives {-1, 50}, and 100 stays {0, 100} because the upper bound is
        // inclusive.
        double[] result = new double[]{0, 0};
        if (a != 0) {
            result[1] = Math.abs(a);
            while (result[1] > 100.0D || result[1] <= 10.0D) {
                if (result[1] <= 10.0D) {
                    result[1] *= 10;
                    result[0] -= 1;
                } else {
                    result[1] /= 10;
                    result[0] += 1;
                }
            }
            result[1] = Math.signum(a) * result[1];
        } else {
            result[0] = 0;
        }
        return result;
    }

    /*左参数： 最大值
        中间参数：最小值
        返回值： 最大值，最小值，以及每格的间隔

    */
    public static double[] gfGetMaxMin(double dmax, double dmin, boolean isGeneral) {
        double result[];
        double x;
        long y;
        double z;
        double ded;
        double fixValue;
        double resultMax;
        double resultMin;
        // General mode forces the axis to include zero. Otherwise only a flat series (max equal to
        // min) is widened toward zero so the range is not empty.
        if (isGeneral) {
            if (dmin > 0)
                dmin = 0;
            if (dmax < 0)
                dmax = 0;
        } else {
            if (dmax == dmin) {
                if (dmin > 0)
                    dmin = 0;
                if (dmax < 0)
                    dmax = 0;
            }
        }

        if (dmin == 0) {
            if (dmax <= 1) {
                dmax = 1;
            }
        }

        // 拆分a，使其指数为1，能被10整除的值

        result = gfGet2(Math.abs(dmax - dmin));
        // The step in mantissa units grows with the range. Example with dmax 345 and dmin 0:
        // mantissa 34.5 picks step 10, 3.45 ceils to 4 so the max is 400, the min is 0, and four
        // intervals give {400, 0, 100}.
        if (result[1] > 50) {
            fixValue = 20;
        } else if (result[1] > 20) {
            fixValue = 10;
        } else {
            fixValue = 2;
        }

        //向上取整到fixValue的倍数
        x = dmax / Math.pow(10, result[0]) / fixValue;
        resultMax = Math.ceil(Math.ceil(x) * fixValue) * Math.pow(10, result[0]);


        x = dmin / Math.pow(10, result[0]) / fixValue;

        // Floor is used for negatives so the minimum rounds down, since the cast alone truncates
        // toward zero.
        if (x < 0) {
            y = (long) Math.floor(x);
        } else {
            y = (long) x;
        }
        y = (long) (fixValue * y);

        resultMin = (float) (y * Math.pow(10, result[0]));

        z = resultMax - resultMin;

        long tmpCount = (long) Math.ceil((float) (Math.abs(z) / (fixValue * Math.pow(10, result[0]))));

        ded = Math.abs(z) / tmpCount;
        return new double[]{resultMax, resultMin, ded};
    }


}
