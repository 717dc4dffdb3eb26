/*
 * Serializable wrapper grouping the charge shares with the month and year totals; each part stays
 * null until assigned.
 */
package com.ke.enterprise.entity.ecas

import java.io.Serializable

class EcasTariffEntity : Serializable {

    var elecChargePercent:EcasTariffElecChargeEntity? = null
    var curMonTotEleCha: EcasTariffCurMonEntity? = null //本月用电量
    var currYearTotElcCha: EcasTariffCurYeaEntity? = null //本年度用电量

}
