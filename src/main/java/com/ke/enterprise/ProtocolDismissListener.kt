/*
 * When the protocol popup closes, checks its agreeFlag: zero kills the app process, and any other
 * value loads the splash image and starts the startup countdown.
 */
package com.ke.enterprise

import android.widget.PopupWindow
import com.ke.enterprise.popup.ProtocolAlertPopup

class ProtocolDismissListener(
        var owner: ProtocolCountDownCallback,
        var popup: ProtocolAlertPopup
    ) : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            if (popup.agreeFlag == 0) {
                owner.activity.exitApp()
            } else {
                owner.activity.loadSplash()
                owner.activity.initBase()
            }
        }
    }
