/*
 * Application subclass that holds login credentials and settings flags in static fields for the
 * whole app. onCreate records the instance and loads the fields from preferences. Each setter then
 * updates its field and writes the matching preference, so memory and storage stay in step. The
 * push and update flags are stored per user by prefixing the current username to the key, and the
 * font scale is pinned to 1 so the system font size does not alter layouts.
 */
package com.ke.enterprise.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ke.enterprise.push.TagAliasBean;
import com.ke.enterprise.push.TagAliasOperatorHelper;
import com.ke.enterprise.simpleEntity.UserEntity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashSet;
import java.util.Set;

import ke.core.manager.FontManager;
import ke.core.manager.PreferencesManager;

/**
 * 入口函数，主要是为了应用重用实体和参数等静态变量
 */

public class MyApp extends Application {

    private static String username = "";
    private static String password = "";
    private static String gestureLock;// 手势密码
    private static boolean autoUpdateFlag = true;// 升级提醒状态
    private static boolean pushFlag = true;// 推送提醒状态
    private static boolean gestureLockFlag = true;//手势密码状态
    /**
     * Set in onCreate, and every static helper that needs a Context reads it, so those helpers
     * only work after the application has been created.
     */
    private static MyApp mContext;

    static {
        // The refresh layouts load more only through a footer: the classic one, for all of them.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public void onCreate() {
        super.onCreate();
        mContext = this;
        FontManager.getInstance().initFont(this);
        // The username must load first because the flag keys below are built from it; for example,
        // user "bob" reads "bobpushFlag".
        username = PreferencesManager.getString(MyApp.getAppContext(), "username", "");
        password = PreferencesManager.getString(MyApp.getAppContext(), "password", "");
        autoUpdateFlag = PreferencesManager.getBoolean(MyApp.getAppContext(), username + "autoUpdateFlag", true);
        pushFlag = PreferencesManager.getBoolean(MyApp.getAppContext(), username + "pushFlag", true);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets the font scale before the framework applies the new
        // configuration.
        if (newConfig.fontScale != 1)// 非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            // Forces any system font scale back to 1 on the shared Resources, so text sizes do not
            // follow the device setting.
            if (res.getConfiguration().fontScale != 1) {// 非默认值
                Configuration newConfig = res.getConfiguration();
                newConfig.fontScale = 1;
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }

    /**
     * Blanks username and password in memory and storage, so later flag reads and writes use keys
     * with an empty prefix.
     */
    public static void clearPrefers() {
        setUsername("");
        setPassword("");
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Falls back to "1.0" if the package lookup throws.
     */
    public static String getVersionName() {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return "1.0";
    }

    /**
     * 获取版本VersionCode
     */
    public static int getVersionCode() {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return 1;
    }

    public static boolean isPushFlag() {
        return pushFlag;
    }

    public static void setPushFlag(boolean pushFlag) {
        MyApp.pushFlag = pushFlag;
        // Written under the current username's key, so each user keeps a separate stored setting.
        PreferencesManager.putBoolean(MyApp.getAppContext(), username + "pushFlag", pushFlag);
    }

    public static boolean isAutoUpdateFlag() {
        return autoUpdateFlag;
    }

    public static void setAutoUpdateFlag(boolean autoUpdateFlag) {
        MyApp.autoUpdateFlag = autoUpdateFlag;
        PreferencesManager.putBoolean(MyApp.getAppContext(), username + "autoUpdateFlag", autoUpdateFlag);
    }
    public static void setFirstUse(boolean flag) {
        PreferencesManager.putBoolean(MyApp.getAppContext(), "isFirstUse", flag);
    }

    public static boolean getFirstUse() {
        // Defaults to true when nothing has been stored yet.
        return PreferencesManager.getBoolean(MyApp.getAppContext(), "isFirstUse", true);
    }
    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        MyApp.username = username;
        PreferencesManager.putString(MyApp.getAppContext(), "username", username);

    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        MyApp.password = password;
        PreferencesManager.putString(MyApp.getAppContext(), "password", password);

    }

    /**
     * 推送别名相关
     */
    public static void setAlias() {

        // Does nothing without a username. Otherwise it sends an alias action built from the
        // username to the push helper and saves the same alias string in preferences.
        String alias = UserEntity.getInstance().getUsername();
        if (alias == null || TextUtils.isEmpty(alias))
            return;

        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.isAliasAction = true;
        tagAliasBean.action = 2;
        tagAliasBean.alias = "Alias_" + alias;
        TagAliasOperatorHelper.getInstance().handleAction(MyApp.getAppContext(), 1, tagAliasBean);
        PreferencesManager.putString(MyApp.getAppContext(), "KEPAY_PushAlias", "Alias_" + alias);
    }

    public static void setTags() {
        String tag = UserEntity.getInstance().getUsername();
        if (tag == null || TextUtils.isEmpty(tag))
            return;

        // Same flow as setAlias, but with a single-tag set built from the username and saved under
        // its own preference key.
        Set<String> tags = new HashSet<String>();
        tags.add("Tags_" + tag);
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.isAliasAction = true;
        tagAliasBean.action = 2;
        tagAliasBean.tags = tags;
        TagAliasOperatorHelper.getInstance().handleAction(MyApp.getAppContext(), 1, tagAliasBean);
        PreferencesManager.putString(MyApp.getAppContext(), "KEPAY_PushTag", "Tags_" + tag);
    }
}
