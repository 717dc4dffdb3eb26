/*
 * Pairs a meter count with a read percentage for four meter kinds; counts are Int, percentages
 * Double, all zero by default.
 */
package com.ke.enterprise.entity.home

class HomeEscEntity {
    /**
     * "eleReadPercent": 0,
    "gasMeterCount": 0,
    "eleMeterCount": 0,
    "gasReadPercent": 0,
    "heatMeterCount": 0,
    "heatReadPercent": 0,
    "watMeterCount": 0,
    "watReadPercent": 0
     */
    var eleReadPercent:Double=0.0
    var gasMeterCount:Int=0
    var eleMeterCount:Int=0
    var gasReadPercent:Double=0.0
    var heatMeterCount:Int=0
    var heatReadPercent:Double=0.0
    var watMeterCount:Int=0
    var watReadPercent:Double=0.0
}
