package com.ke.enterprise.entity.transformer

import java.io.Serializable

/**
 * Serializable record of one transformer: capacity, fzr_val, device id (-1 until set), name,
 * model, type and station position.
 */
class TransformerEntity : Serializable {
    var capacity: Double = 0.toDouble()
    var fzr_val: Double = 0.toDouble()
    var devtfid: Int = -1
    var name: String = "" //干线名称
    var byq_xh: String = "" //变压器型号
    var devtype: String = "" //干线类型
    var describe_: String = "" //变电站位号
}
