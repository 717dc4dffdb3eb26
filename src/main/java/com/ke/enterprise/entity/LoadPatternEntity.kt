package com.ke.enterprise.entity

/**
 * 负荷模式
 */
class LoadPatternEntity {
    /*当天最大值*/
    var maxValue_curDay = 0.0
    /*当天最小值*/
    var minValue_curDay = 0.0
    /*当天平均值*/
    var avgValue_curDay = 0.0
    /*当天峰谷电量*/
    var dValue_curDay = 0.0
    /*当天峰谷电量比率*/
    var rate_curDay = 0.0

    /*上天最大值*/
    var maxValue_lastDay = 0.0
    /*上天最小值*/
    var minValue_lastDay = 0.0
    /*上天平均值*/
    var avgValue_lastDay = 0.0
    /*上天峰谷电量*/
    var dValue_lastDay = 0.0
    /*上天峰谷电量比率*/
    var rate_lastDay = 0.0
}
