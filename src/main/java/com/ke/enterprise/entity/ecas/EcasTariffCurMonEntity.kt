/*
 * Serializable month figures: HB_Mon and TB_Mon default to 0.0, and monTotElcCha is text.
 */
package com.ke.enterprise.entity.ecas

import java.io.Serializable

/**
 * 本月用电量
 */
class EcasTariffCurMonEntity : Serializable {
    var HB_Mon:Double = 0.0
    var TB_Mon:Double = 0.0
    var monTotElcCha:String = ""
}
