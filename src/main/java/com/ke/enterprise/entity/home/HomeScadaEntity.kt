/*
 * Holds two Int counts plus an online percentage stored as a String.
 */
package com.ke.enterprise.entity.home

/**
 * 首页scada
 */
class HomeScadaEntity {
    /**
     * "rtuCount": 0,
    "tripCount": 0,
    "onlinePercent": 0
     */
    var rtuCount: Int = 0
    var tripCount: Int = 0
    var onlinePercent: String = ""
}
