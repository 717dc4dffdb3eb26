/*
 * Holds one bar of a power-factor tariff chart: money and ymd strings.
 */
package com.ke.enterprise.entity.ecas

/**
 * 功率因数电费bar图
 */
class EcasTariffPowerBarEntity {
    var money:String=""
    var ymd:String=""
}
