package com.ke.enterprise.entity.scada

import java.io.Serializable

/**
 * Serializable, so an instance can travel whole in a Bundle; every field type here also
 * serializes.
 */
class DistributionListEntity : Serializable {
    /**
     * energy_index: 308.33,
    enterpriseid: 1003,
    health_index: 50.25,
    hum: 30,
    id: 652,
    introduction: "10KV浆西二回配电室",
    name: "#2西浆显变",
    rtuno: 175,
    rtuno_humidity: 16,
    rtuno_i: 25,
    rtuno_p: 20,
    rtuno_q: 21,
    rtuno_temp: 15,
    rtuno_v: 39,
    safedays: 215,
    substno: 11,
    substno_humidity: 18,
    substno_i: 28,
    substno_p: 22,
    substno_q: 23,
    substno_temp: 17,
    substno_v: 41,
    temp: 23,
    volt_level: 4,
    yc_humidity: 14,
    yc_i: 23,
    yc_p: 18,
    yc_q: 19,
    yc_temp: 13,
    yc_v: 37
     */
    var energy_index: Double = 0.0
    var enterpriseid: Int = 0
    var health_index: Double = 0.0
    var hum: Double = 0.0
    var id: Int = 0
    var introduction: String = ""
    var name: String = ""
    /**
     * Each measured quantity has an rtuno_*, substno_* and yc_* integer triple.
     */
    var rtuno: Int = 0
    var rtuno_humidity: Int = 0
    var rtuno_i: Int = 0
    var rtuno_p: Int = 0
    var rtuno_q: Int = 0
    var rtuno_temp: Int = 0
    var rtuno_v: Int = 0
    var safedays: Int = 0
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
