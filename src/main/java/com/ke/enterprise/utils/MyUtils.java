/*
 * Shared static helpers for the app's screens and charts: color and label tables read from app
 * resources when the class loads, string keys and period codes, number rounding and grouping
 * through DecimalFormat, screen and storage queries, and phone number and date checks. It also
 * scales large values for chart labels. Shared state is the one reused Toast, the public arrays
 * and the formatter instances, and SimpleDateFormat and DecimalFormat are not synchronized. The
 * static tables call MyApp.getAppContext() during class initialization, so that context must be
 * set before any member of this class is first used.
 */
package com.ke.enterprise.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.ke.enterprise.R;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class MyUtils {

    /**
     * 线条颜色
     */
    public static int[] lineColors = new int[]{MyApp.getAppContext().getResources().getColor(R.color.colorA),
                                                MyApp.getAppContext().getResources().getColor(R.color.colorB),
                                                MyApp.getAppContext().getResources().getColor(R.color.colorC), 
                                                MyApp.getAppContext().getResources().getColor(R.color.system1),
                                                MyApp.getAppContext().getResources().getColor(R.color.system3),
                                                MyApp.getAppContext().getResources().getColor(R.color.system4),
                                                MyApp.getAppContext().getResources().getColor(R.color.system5),
                                                MyApp.getAppContext().getResources().getColor(R.color.system6),
                                                MyApp.getAppContext().getResources().getColor(R.color.system7),
                                                MyApp.getAppContext().getResources().getColor(R.color.system8),
                                                MyApp.getAppContext().getResources().getColor(R.color.system9),
                                                MyApp.getAppContext().getResources().getColor(R.color.system10),
                                                MyApp.getAppContext().getResources().getColor(R.color.system11),
                                                MyApp.getAppContext().getResources().getColor(R.color.system12),
                                                MyApp.getAppContext().getResources().getColor(R.color.system13),
                                                MyApp.getAppContext().getResources().getColor(R.color.system14),
                                                MyApp.getAppContext().getResources().getColor(R.color.system15),
                                                MyApp.getAppContext().getResources().getColor(R.color.system16)                             
                                            };

    /** The same list as lineColors, under the name that the other version's screens use. */
    public static int[] colors = lineColors;

    /**
     * 峰谷平尖颜色
     */
    public static int[] peakValleyColors = new int[]{MyApp.getAppContext().getResources().getColor(R.color.peak_valley_j),
                                                        MyApp.getAppContext().getResources().getColor(R.color.peak_valley_f), 
                                                        MyApp.getAppContext().getResources().getColor(R.color.peak_valley_p), 
                                                        MyApp.getAppContext().getResources().getColor(R.color.peak_valley_g)
                                                        };                                   
    /**
     * 分类名称
     */
    public static String[] peakValleyName = new String[]{MyApp.getAppContext().getString(R.string.tip),
                                                        MyApp.getAppContext().getString(R.string.peak), 
                                                        MyApp.getAppContext().getString(R.string.flat), 
                                                        MyApp.getAppContext().getString(R.string.valley)
                                                        };
    /**
     * 月份英文
     */
    public static String[] monthEn = new String[]{"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sept","Oct","Nov",
                                                    "Dec"};

	public final static String NULL = "null";// 空数据
	/**
	 * The double quotes are part of the value, so SUCCESS and FAIL equal the JSON-encoded form of
	 * the word, not the bare word.
	 */
	public final static String SUCCESS = "\"success\"";// 成功
	public final static String FAIL = "\"fail\"";// 失败

	/**
	 * Matches the 18 entries of lineColors; keep the two in step when colors are added or removed.
	 */
	public static final int LINE_COLOR_COUNT = 18;// 线条颜色数量

	public final static String KEPAY_PUSHTAG = "KEPAY_PushTag";// 推送标签的KEY
	public final static String KEPAY_PUSHALIAS = "KEPAY_PushAlias";// 推送别名的KEY
	public final static String KEPAY_PUSHMESSAGE = "KEPAY_PushMessage";// 推送消息的KEY
	public final static String PUSHTAGS = "Tags_";// 推送标签的MAP Key
	public final static String PUSHALIAS = "Alias_";// 推送别名的MAP key

	/**
	 * The month and quarter values differ from their names ("mon", "season"), so comparisons must
	 * use these exact strings.
	 */
	public final static String DATA_TYPE_MINUTE = "minute";//分钟
    public final static String DATA_TYPE_DAY = "day";//日
    public final static String DATA_TYPE_WEEK = "week";//周
    public final static String DATA_TYPE_MONTH = "mon";//月
    public final static String DATA_TYPE_QUARTER = "season";//季度
    public final static String DATA_TYPE_YEAR = "year";//年

    /**
     * These instances are shared and use the default locale and time zone from when they were
     * created. SimpleDateFormat keeps parse state inside the object, so concurrent use from
     * several threads can corrupt results.
     */
    public final static SimpleDateFormat ymdHmsFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final static SimpleDateFormat ymdFormatter = new SimpleDateFormat("yyyy-MM-dd");
    public final static SimpleDateFormat ymFormatter = new SimpleDateFormat("yyyy-MM");
    public final static SimpleDateFormat yFormatter = new SimpleDateFormat("yyyy");
	
	/**
	 * One Toast is reused by showToast, so rapid calls replace the visible message instead of
	 * queuing one toast per call.
	 */
	private static Toast mToast = null;

	/**
	 * 显示一个短Toast
	 *
	 * @param context
	 * @param str
	 */
	public static void showToast(Context context, String str, int duration) {
		if (mToast == null) {
			// Built on the application context because the static field outlives any activity that
			// is passed in.
			mToast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(str);
		}
		mToast.show();
	}

	/**
	 * DecimalFormat rounds half-even and takes its separators from the default locale. The
	 * getDF*Dot methods parse this output back with the same formatter, so the locale's decimal
	 * point is accepted.
	 */
	public static DecimalFormat df0 = new DecimalFormat("#0"); // 整数
	/**
	 * df0 to df3 are shared by every caller, so changing a pattern or symbol here changes all
	 * output that uses them.
	 */
	public static DecimalFormat df1 = new DecimalFormat("#0.0"); // 小数点后一位
	public static DecimalFormat df2 = new DecimalFormat("#0.00"); // 小数点后两位
	public static DecimalFormat df3 = new DecimalFormat("#0.000"); // 小数点后三位

	/**
	 * 解析手势密码
	 *
	 * @param g
	 * @return
	 */
	public static int[] transGestureLock(String g) {
		// Each character becomes one digit: "1357" gives {1, 3, 5, 7}. An empty string gives an
		// empty array, and any non-digit character throws NumberFormatException.
		int[] gesture = new int[g.length()];

		for (int i = 0; i < g.length(); i++) {
			gesture[i] = Integer.valueOf(String.valueOf(g.charAt(i)));
		}

		return gesture;
	}

	/**
	 * 把list转换为LinkedList
	 */
	public static LinkedList<?> transListToLinkedList(List<?> list) {
		// Shallow copy in the same order. An empty list gives an empty LinkedList, and a null list
		// throws.
		LinkedList linkedList = new LinkedList<>();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				linkedList.add(list.get(i));
			}
		}
		return linkedList;
	}

	/**
	 * 获取Android版本号
	 *
	 * @return Android系统版本
	 */
	public static int GetAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 判断SDCard是否存在
	 *
	 * @return
	 */

	public static boolean sdCardIsAvailable() {
		// Only the fully mounted state counts, so read-only media (MEDIA_MOUNTED_READ_ONLY)
		// reports false.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (!sdCardExist)
			return false;
		return true;
	}

	/**
	 * 获取SDCard的目录路径功能
	 *
	 * @return
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
			return sdDir.getAbsolutePath();
		}
		// The empty string means storage is not mounted. Check for it before appending segments,
		// or "" + "/logs" becomes a path at the file system root.
		return "";
	}

	/**
	 * 判断该路径下文件夹是否存在
	 *
	 * @param dirName
	 * @return
	 */
	public static boolean dirsExits(String dirName) {

		File file = new File(dirName);
		// File.exists is also true for a regular file with that name, so a true result does not
		// prove it is a directory.
		return file.exists();
	}

	/**
	 * 创建文件夹
	 *
	 * @param dirName
	 */

	public static void createDir(String dirName) {
		File dir = new File(dirName);
		// mkdirs also creates missing parents. Its false result on failure is ignored, so check
		// with dirsExits when the directory is required.
		dir.mkdirs();

	}

	/**
	 * 获取屏幕宽度
	 * @param activity
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context activity) {
	    WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
	    Display defaultDisplay = wm.getDefaultDisplay();
	    int width = 0;
	    try{
		     // Below API 13 the deprecated Display.getWidth is used; from 13 on, getSize fills a
		     // Point. Any exception leaves the width at 0, which callers must treat as unknown.
		     if(GetAndroidSDKVersion()<13){
		    	width = defaultDisplay.getWidth();
		     }else{
		    	Point point = new Point();
		    	defaultDisplay.getSize(point);
		    	width = point.x;
		    }

		}catch (Exception e) {
			Log.e(null, e.toString());
	    }
	    return width;
	}
	/**
	 * 获取屏幕高度
	 * @param activity
	 * @return
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public static int getScreenHeight(Context activity) {
		WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		Display  defaultDisplay = wm.getDefaultDisplay();
		 int height = 0;
		 try{
		     // Same version split as getScreenWidth; an exception leaves the height at 0.
		     if(GetAndroidSDKVersion()<13){
		    	height = defaultDisplay.getHeight();
		     }else{
		    	Point point = new Point();
		    	defaultDisplay.getSize(point);
		    	height = point.y;
		    }

		}catch (Exception e) {
			Log.e(null, e.toString());
	    }
		return height;
	}

	/**
	 * 获取状态栏的高度
	 *
	 * @param activity Activity页面
	 * @return 状态栏的高度
	 */
	public static int getStatusBarHeight(Activity activity){
		int result = 0;
		try {
			// Reads the framework's internal dimen id for status_bar_height by reflection, then
			// converts it to pixels with this activity's resources.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = (Integer) field.get(o);
			result = activity.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			// If reflection fails or the field is missing, the fallback uses the top of the decor
			// view's visible frame, which is the strip the status bar covers.
			e.printStackTrace();
			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			result = statusBarHeight;
		}

		return result;
	}

	/**
     * 生成ColorStateList选择器
     *
     * @param normal   该状态下的颜色
     * @param pressed  按下时对应该状态下的颜色
     * @param focused  获取焦点时对应该状态下的颜色
     * @param unable   不可用时对应该状态下的颜色
     * @return
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        // ColorStateList returns the color of the first state set that the view's state matches,
        // so the order matters, and the empty set at the end catches everything else. Traced:
        // pressed and enabled gives pressed; enabled and focused gives focused; enabled alone
        // gives normal; disabled but focused gives focused; disabled and unfocused in a focused
        // window gives unable; anything else gives normal.
        int[] colors = new int[]{pressed, focused, normal, focused, unable, normal};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }



	/********************
	 * 取整
	 */
	public static double getDF0Dot(double d) {

		// Rounds by a text round trip: the value is formatted with df0 and parsed back. Under
		// half-even rounding, 2.5 gives "2" and 3.5 gives "4", returned as 2.0 and 4.0.
		return df0.parse(df0.format(d), new ParsePosition(0)).doubleValue();
	}
	/********************
	 * 只保留一位小数
	 */
	public static double getDF1Dot(double d) {

		// Same round trip with one decimal: 3.14159 formats as "3.1" and returns 3.1.
		return df1.parse(df1.format(d), new ParsePosition(0)).doubleValue();
	}

	/********************
	 * 保留两位小数
	 */
	public static double getDF2Dot(double d) {

		// Two decimals: 3.14159 becomes 3.14.
		return df2.parse(df2.format(d), new ParsePosition(0)).doubleValue();
	}

	/********************
	 * 保留三位小数
	 */
	public static double getDF3Dot(double d) {

		// Three decimals: 3.14159 becomes 3.142.
		return df3.parse(df3.format(d), new ParsePosition(0)).doubleValue();
	}


	/******************
	 * 取整转化为字符串
	 */
	public static String getDF0DotString(double d) {

		// Text only, with no grouping separator: 1234.6 gives "1235".
		return df0.format(d);
	}

	/******************
	 * 只保留一位小数转化为字符串
	 */
	public static String getDF1DotString(double d) {

		// 1.25 is exact in binary, so half-even rounding gives "1.2", not "1.3".
		return df1.format(d);
	}

	/******************
	 * 保留两位小数转化为字符串
	 */
	public static String getDF2DotString(double d) {

		return df2.format(d);
	}


	/********************
	 * 保留三位小数转化为字符串
	 */
	public static String getDF3DotString(double d) {

		return df3.format(d);
	}

    public static String formatNumber(Double money) {
        // Groups by threes and keeps no fraction digits: 1234567.6 gives "1,234,568".
        DecimalFormat df = new DecimalFormat("#,###,###,###");
        String chu = df.format(money);// 使用千分位格式,取整
        return chu.toString();
    }

    public static String formatFloatNumber(Double money){
        // The 0 before the point keeps a leading zero: 0.5 gives "0.50", and 1234.5 gives
        // "1,234.50".
        DecimalFormat df = new DecimalFormat("#,###,###,##0.00");//使用千分位格式,保留两位小数
        String chu = df.format(money);// 使用千分位格式,保留两位小数
        return chu.toString();
    }

	/**
	 * 检查手机号码或固定电话号码的合法性
	 */
	public static boolean telephoneCheck(String number) {

        // Accepts an 11-digit mobile number, made of a listed three-digit prefix and then eight
        // digits. It also accepts a landline written with a dash: a three-digit area code starting
        // 01 or 02 with eight digits, or a four-digit code starting 03 to 09 with seven or eight
        // digits. matches() needs the whole string to fit, so spaces or a country code fail, and a
        // null number throws.
        String patternString = "((^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0,6-8])|(14[5,7])|(19[8-9])|(166))\\d{8}$)|(^0[1,2]\\d{1}-\\d{8}$)|(^0[3-9]\\d{2}-\\d{7,8}$))";

        Pattern p = Pattern.compile(patternString);
        return (p.matcher(number).matches());
	}

	/********************
	 * 数字单位转换：999万、9999万
	 *
	 * @param d
	 * @return
	 */
	public static String[] numberWithUnit(Double d, String unit) {
        // English is detected by the language code ending in "en". Values above 99999 up to
        // 9999999 are divided by 10000 and labelled 万 or ×10^4: 123456 gives {"12.35", "万" + unit}.
        // Larger values are divided by 1000000 and labelled 百万 or ×10^6. Smaller values keep
        // their unit. A null d throws on unboxing.
        String language = Locale.getDefault().getLanguage();
		String num;
		if(d>99999 && d<=9999999){
            if(language.endsWith("en")){
                unit = "×10^4"+" "+unit;
            }else{
                unit = "万"+unit;
            }
			// Boundary trace: 9999999 / 10000 = 999.9999, which formats as "1000.00" with the 万
			// label instead of moving to the million branch.
			num = getDF2DotString(d/10000);
		} else if (d > 9999999){
            if(language.endsWith("en")){
                unit = "×10^6"+" "+unit;
            }else{
                unit = "百万"+unit;
            }
			num = getDF2DotString(d/1000000);
		} else{
			// 99999 and below, negatives included, are only formatted: 99999 gives "99999.00".
			num = getDF2DotString(d);
		}
		String[] str=new String[]{num, unit};
		return str;
	}

    /**
     * 切换语言
     * @param language
     */
    public void updateActivity(String language){
        // Changes the locale on the application Resources in place. Only resources looked up
        // afterwards follow it; arrays filled at class load, such as peakValleyName, keep the
        // earlier language. This is an instance method, so callers need a MyUtils object.
        Locale locale = new Locale(language);
        Resources resources = MyApp.getAppContext().getResources();

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        resources.updateConfiguration(configuration,displayMetrics);
    }


    /**
     * 判断两个日期时间，first是不是比second更大的时间，返回false或者true
     *
     * @param first 日期1
     * @param second 日期2
     */
    public static boolean isDateBigger(String first,String second){
        //first为空时返回false
        if (TextUtils.isEmpty(first)) {
            return  false;
        }
        if (TextUtils.isEmpty(second)) {
            // An empty second counts as earlier than any non-empty first.
            return true;
        }
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date oldDate = null;
        Date nowDate = null;
        try {
            // Both strings need the full "yyyy-MM-dd HH:mm:ss" form. A string with no time part
            // throws ParseException, and the method returns false.
            oldDate =format.parse(first);
            nowDate = format.parse(second);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        long oldl=oldDate.getTime();
        long nowl=nowDate.getTime();
        // 判断first的时间是不是比second的时间大
        if (oldl > nowl) {
            return true;
        }else {
            return false;
        }
    }

    //把较大的数字缩小：大于1亿除以100万，大于10万除以1000
    public static double decimalShort(double d){
        // No unit is returned, so callers must know which divisor applied: 250000 becomes 250.0
        // and 300000000 becomes 300.0, while exactly 100000 is left unchanged.
        if(d > 100000000d){
            d = d/1000000;
        }else if(d > 100000){
            d = d/1000;
        }
        return d;
    }
}
