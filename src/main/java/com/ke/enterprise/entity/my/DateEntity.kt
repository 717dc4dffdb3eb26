package com.ke.enterprise.entity.my

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A date as the backend sends it, with its time in milliseconds.
 */
class DateEntity {
    var time: Long = 0

    val formatTime: String
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(time))
}
