package com.ke.enterprise.entity.transformer

/**
 * Every reading defaults to 0.0, so a field absent from the payload looks the same as a real zero
 * reading.
 */
class TransformerMainData {
    var fzl_a: Double = 0.toDouble() //A相负载率
    var fzl_b: Double = 0.toDouble() //B相负载率
    var fzl_c: Double = 0.toDouble() //C相负载率
    var ia: Double = 0.toDouble() //A相电流
    var ib: Double = 0.toDouble() //B相电流
    var ic: Double = 0.toDouble() //C相电流
    var loadRate: Double = 0.toDouble() //负载率
    var sysm: Double = 0.toDouble() //三相不平衡度
    var va: Double = 0.toDouble() //A相电压
    var vb: Double = 0.toDouble() //B相电压
    var vc: Double = 0.toDouble() //C相电压
    var ws: Double = 0.toDouble() //温升
    var ywei: Double = 0.toDouble() //绕组温度
    var ywen: Double = 0.toDouble() //油温
    var yya: Double = 0.toDouble() //三相电压
}
