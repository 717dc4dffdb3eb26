package com.ke.enterprise.entity.home

/**
 * 首页开关信息
 */
class HomeSwitchEntity {
    /**
     * "icon": "../../static/switch/ddk.png",
    "iconColor": "#04A1F7",
    "meterType": "断路器放电",
    "meterCount": "249.99",
    "meterRate": "24"
     */
    var icon: String = ""
    var iconColor: Int = 0
    var meterType: String = ""
    /**
     * Count and rate arrive as strings, for example "249.99" and "24".
     */
    var meterCount: String = ""
    var meterRate: String = ""
}
