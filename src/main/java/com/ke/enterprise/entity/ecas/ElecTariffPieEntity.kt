/*
 * Holds one named slice of an electricity tariff pie and its amount.
 */
package com.ke.enterprise.entity.ecas

/**
 * 电能电费
 * */
class ElecTariffPieEntity {
    var name:String=""
    var monEnergy:Double=0.0//金额
}
