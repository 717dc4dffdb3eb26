/*
 * Once a countdown finishes, shows the protocol popup centred over the start activity's window and
 * lets ProtocolDismissListener decide, when it closes, whether startup continues.
 */
package com.ke.enterprise

import android.view.Gravity
import com.ke.enterprise.popup.ProtocolAlertPopup
import ke.core.utils.BaseUtils

class ProtocolCountDownCallback(var activity: StartActivity) : BaseUtils.CountDownInterface {

    override fun onTick(i: Int) {}

    override fun onFinish() {
        val popup = ProtocolAlertPopup(activity)
        popup.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        popup.setOnDismissListener(ProtocolDismissListener(this, popup))
    }
}
