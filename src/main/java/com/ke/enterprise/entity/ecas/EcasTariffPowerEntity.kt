/*
 * Holds the monthly cosf-charge report: cosf_money, year_cosf_money and base_money, the cosf
 * minimum, maximum and average, and HB_ and TB_ values as doubles defaulting to zero, plus
 * tranCollect, null until set.
 */
package com.ke.enterprise.entity.ecas

/**
 *基本电费（月报）
 */
class EcasTariffPowerEntity {
    var HB_Year: Double = 0.toDouble()  //":793682.11";
    var year_min_cosf: Double = 0.toDouble()  //":19.28
    var avg_cosf: Double = 0.toDouble()  //":57.4850,
    var year_cosf_money: Double = 0.toDouble()  //":121293.46
    var HB_Month: Double = 0.toDouble()  //":11.09
    var year_max_cosf: Double = 0.toDouble()  //":99.0,
    var cosf_money: Double = 0.toDouble()  //":38554.36
    var TB_Month: Double = 0.toDouble()  //:37.22
    var base_money: Double = 0.toDouble()  //":121293.46,
    var tranCollect: ArrayList<String>? = null
}
