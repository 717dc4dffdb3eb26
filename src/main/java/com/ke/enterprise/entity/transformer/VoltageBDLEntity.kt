/*
 * A daily record of three values, a, b and c, with a day label built from ymd.
 */
package com.ke.enterprise.entity.transformer

import android.text.TextUtils

class VoltageBDLEntity {

    val showDateStr: String
        get() {
            if (TextUtils.isEmpty(this.ymd)) {
                return "0"
            }
            // A non-numeric ymd makes toLong throw; otherwise the last two digits form the label,
            // so "1207" shows "7".
            val currentday = ymd.toLong()
            val day = currentday % 100
            return String.format("%d", day)
        }

    var a_vfr_val: Double = 0.toDouble()
    var b_vfr_val: Double = 0.toDouble()
    var c_vfr_val: Double = 0.toDouble()
    var ymd: String = ""
}
