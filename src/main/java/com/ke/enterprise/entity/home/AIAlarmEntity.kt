package com.ke.enterprise.entity.home

/**
 * An AI alarm; create_date is "yyyy-MM-dd HH:mm:ss".
 */
class AIAlarmEntity {
    var id: Int = 0
    var content: String = ""
    var create_date: String = ""
}
