/*
 * Holds one distribution record as flat mutable fields; it repeats DistributionListEntity's fields
 * and adds lineCount, lineStopCount, pVal, qVal and status.
 */
package com.ke.enterprise.entity.scada

class DistributionDetailEntity {
    var energy_index: Double = 0.0
    var enterpriseid: Int = 0
    var health_index: Double = 0.0
    var hum: Double = 0.0
    var id: Int = 0
    var introduction: String = ""
    var lineCount: Int = 0
    var lineStopCount: Int = 0
    var name: String = ""
    var pVal: Double = 0.0
    var qVal: Double = 0.0
    var rtuno: Int = 0
    /**
     * The humidity, i, p, q, temp and v suffixes recur under rtuno_, substno_ and yc_, each an Int
     * defaulting to 0.
     */
    var rtuno_humidity: Int = 0
    var rtuno_i: Int = 0
    var rtuno_p: Int = 0
    var rtuno_q: Int = 0
    var rtuno_temp: Int = 0
    var rtuno_v: Int = 0
    var safedays: Int = 0
    var status: String = ""
    var substno: Int = 0
    var substno_humidity: Int = 0
    var substno_i: Int = 0
    var substno_p: Int = 0
    var substno_q: Int = 0
    var substno_temp: Int = 0
    var substno_v: Int = 0
    var temp: Double = 0.0
    var volt_level: Int = 0
    var yc_humidity: Int = 0
    var yc_i: Int = 0
    var yc_p: Int = 0
    var yc_q: Int = 0
    var yc_temp: Int = 0
    var yc_v: Int = 0
}
