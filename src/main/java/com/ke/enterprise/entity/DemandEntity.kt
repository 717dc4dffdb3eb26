package com.ke.enterprise.entity

/**
 * 需量实体
 */
class DemandEntity {
    /*本月需量*/
    var value_curMonth = ""
    /*上月需量*/
    var value_lastMonth = ""
}
