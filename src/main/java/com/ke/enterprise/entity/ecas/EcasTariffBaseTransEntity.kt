package com.ke.enterprise.entity.ecas

/**
 * A transformer to choose on the base tariff tab.
 */
class EcasTariffBaseTransEntity {
    var id: Int = 0
    var name: String = ""
}
