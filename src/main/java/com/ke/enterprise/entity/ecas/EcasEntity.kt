/*
 * Holds energy overview figures as display strings: day, month, year and total electricity use,
 * water, gas and heat use, and three ratio values.
 */
package com.ke.enterprise.entity.ecas

/**
 * 电能预览
 */
class EcasEntity {
    var dayEnergy:String = ""
    var monEnergy:String =""
    var totalEnergy:String =""//总用电量
    var totalWaterEnergy:String =""//用水量
    var totalGasEnergy:String =""//用气量
    var totalHeatEnergy:String =""//供热用量
    var yearEnergy:String =""
    var TB_ratio:String =""
    var HB_ratio:String =""
    var HB_ratio_year:String =""//本年累计同比

    var yearWater:String =""//本年用水量
    var yearGas:String =""//本年用气量
    var yearHeat:String =""//本年供热均值

}
