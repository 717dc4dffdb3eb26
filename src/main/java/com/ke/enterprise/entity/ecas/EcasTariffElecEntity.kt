/*
 * Holds the daily base-charge report: dl_money and year_dl_money, four present_dl values with the
 * suffixes _p, _f, _g and _j, the cosf minimum, maximum and average, and HB_ and TB_ values, all
 * doubles defaulting to zero.
 */
package com.ke.enterprise.entity.ecas

/**
 *基本电费（日报）
 */
class EcasTariffElecEntity {
    var year_dl_money: Double = 0.toDouble() //":7198984.605
    var present_dl_p: Double = 0.toDouble() //":7198984,
    var present_dl_f: Double = 0.toDouble() //":7198984,
    var present_dl_g: Double = 0.toDouble() //":7198984,
    var present_dl_j: Double = 0.toDouble() //":7198984,
    var year_max_cosf: Double = 0.toDouble() //":99.0
    var TB_Month: Double = 0.toDouble() //":11.5350"
    var HB_Year: Double = 0.toDouble() //":138412.023
    var dl_money: Double = 0.toDouble() //":692761.788425
    var year_min_cosf: Double = 0.toDouble() //":19.2047"
    var HB_Month: Double = 0.toDouble() //":303.21"
    var avg_cosf: Double = 0.toDouble() //":57.6675"
}
