package com.ke.enterprise.entity.ecas

/**
 * 基本电费bar图
 */
class EcasTariffBaseBarEntity {
    /**
     * Both fields are strings, empty until set.
     */
    var ymd:String=""//年月
    var money:String=""//金额

}
