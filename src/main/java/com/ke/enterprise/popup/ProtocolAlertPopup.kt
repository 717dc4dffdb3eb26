package com.ke.enterprise.popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.PopupWindow
import com.ke.enterprise.R
import com.ke.enterprise.utils.MyHttpUtils

/**
 * The service agreement shown at the first start. Agree sets agreeFlag to 1 and closes the popup;
 * disagree closes it with agreeFlag 0. The dismiss listener reads agreeFlag.
 */
class ProtocolAlertPopup(activity: Activity) : PopupWindow(activity), View.OnClickListener {

    var agreeFlag = 0

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_protocol_alert, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(activity.getColor(R.color.black_40p)))
        contentView.findViewById<WebView>(R.id.protocol_alert_wv).loadUrl(MyHttpUtils.SERVICE_AGREEMENT)
        contentView.findViewById<View>(R.id.protocol_alert_agree_btn).setOnClickListener(this)
        contentView.findViewById<View>(R.id.protocol_alert_disagree_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        agreeFlag = if (v!!.id == R.id.protocol_alert_agree_btn) 1 else 0
        dismiss()
    }
}
