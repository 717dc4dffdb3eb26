/*
 * Holds this month's energy string and four numeric split values for a pie chart.
 */
package com.ke.enterprise.entity.ecas

/**
 * 本月分项饼图
 */
class EcasPieEntity {
    var monEnergy:String=""
    var monEnergy_f:Double=0.0
    var monEnergy_p:Double=0.0
    var monEnergy_g:Double=0.0
    var monEnergy_j:Double=0.0
}
