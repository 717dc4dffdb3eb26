/*
 * A daily chart value with a day label. showDateStr is "0" for an empty ymd.
 */
package com.ke.enterprise.entity.transformer

import android.text.TextUtils

class ScadaChartEntity {

    val showDateStr: String
        get() {
            if (TextUtils.isEmpty(ymd)) {
                return "0"
            }
            val currentday = ymd.toLong()
            // Otherwise the label is ymd's number mod 100, so "1207" gives "7".
            val day = currentday % 100
            return String.format("%d", day)
        }

    var data = 0.0
    var ymd = ""
}
