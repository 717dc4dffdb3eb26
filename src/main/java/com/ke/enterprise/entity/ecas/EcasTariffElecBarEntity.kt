package com.ke.enterprise.entity.ecas

/**
 * 电能电费bar图
 */
class EcasTariffElecBarEntity {
    /**
     * Amount is kept as a string, empty until set.
     */
    var ymd:String=""//年月
    var money:String=""//金额
}
