/*
 * Serializable holder of dl_money, base_money and cosf_money, each kept as text.
 */
package com.ke.enterprise.entity.ecas

import java.io.Serializable

class EcasTariffElecChargeEntity : Serializable {
    var dl_money:String = ""
    var base_money:String = ""
    var cosf_money:String = ""
}
