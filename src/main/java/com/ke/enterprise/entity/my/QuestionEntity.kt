/*
 * Holds one question entry, with id and type defaulting to -1.
 */
package com.ke.enterprise.entity.my

import android.text.TextUtils

class QuestionEntity {
    var id:Int=-1
    var type:Int=-1
    var title:String=""
    var content:String=""
    var response:String=""
        get() {
            // An empty stored response reads back as a fixed placeholder text.
            return if (TextUtils.isEmpty(field))"客服正在紧急处理中，请耐心等待" else field
        }

    var create_date:DateEntity?=null
}
