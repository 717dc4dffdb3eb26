/*
 * Pairs a name with a money amount, defaulting to empty and zero.
 */
package com.ke.enterprise.entity.ecas

class EcasTariffBasePieEntity {
    var name:String = ""
    var money:Double = 0.toDouble()
}
