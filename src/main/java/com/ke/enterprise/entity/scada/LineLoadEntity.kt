package com.ke.enterprise.entity.scada

/**
 * 线路负荷
 */
class LineLoadEntity {
    /**
     * {
    "data": "出线开关0",
    "name": "#4进线开关",
    "type": 2,
    "lineType": "line",
    "rtuno": 78,
    "substno": 2,
    "ymd": 0,
    "dataType": "line",
    "ycno": 107
    }
     */

    var data: String = ""
    var name: String = ""
    var type: Int = 0
    var lineType: String = ""
    var rtuno: Int = 0
    var substno: Int = 0
    var ymd: Int = 0
    var dataType: String = ""
    var ycno: Int = 0
}
