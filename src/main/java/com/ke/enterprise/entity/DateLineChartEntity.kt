package com.ke.enterprise.entity

/**
 * 单日
 * ymd
 * data
 */
class DateLineChartEntity {
    /**
     * Empty until set; ProjectTypeTBChartEntity fills it with day numbers "1" to "31".
     */
    var ymd = ""

    var data = 0.0

}
