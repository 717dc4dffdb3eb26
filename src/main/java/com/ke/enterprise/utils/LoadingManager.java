/*
 * Keeps one shared wait dialog. Showing a new one first dismisses the previous one, and setText
 * updates and reshows whichever dialog showLoading last created.
 */
package com.ke.enterprise.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ke.enterprise.widget.WaitDialog;

/**
 * 加载框
 */

public class LoadingManager {
    private static WaitDialog mWaitDialog;

    public static void showLoading(Context context, String content) {
        dismissLoading();
        mWaitDialog = new WaitDialog(context);
        // Text that is null, empty or the literal string "null" leaves the dialog's default
        // content.
        if (content != null && !TextUtils.isEmpty(content) && !content.equals("null"))
            mWaitDialog.setContent(content);
        mWaitDialog.show();
    }


    public static void dismissLoading() {
        if (mWaitDialog != null && mWaitDialog.isShowing())
            mWaitDialog.dismiss();
    }

    /**
     * Needs an earlier showLoading call, because it works on the stored dialog.
     */
    public static void setText(String info) {
        if (info != null && !TextUtils.isEmpty(info) && !info.equals("null"))
            mWaitDialog.setContent(info);
        mWaitDialog.show();
    }


}
