/*
 * Serializable year figures: HB_Year defaults to 0.0, and totalEleCha is kept as text.
 */
package com.ke.enterprise.entity.ecas

import java.io.Serializable

class EcasTariffCurYeaEntity : Serializable {
    var HB_Year:Double = 0.0
    var totalEleCha:String = ""
}
