/*
 * A single value keyed by hm, labelled by hm's first two characters, or "0" when hm is empty.
 */
package com.ke.enterprise.entity.transformer

import android.text.TextUtils

class VoltagePHDEntity {

    val showDateStr: String
        get()  {
            if (TextUtils.isEmpty(hm)) {
                return "0"
            }
            return hm.substring(0,2);
        }


    var ph_val = 0.0
    var hm = ""
}
