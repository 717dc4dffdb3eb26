/*
 * One project ranking row: id, name, HB_ratio, TB_ratio and dl_zy, plus a percent value, with
 * numbers defaulting to zero.
 */
package com.ke.enterprise.entity.ecas

class ProjectRankEntity {
    var id: Int = 0
    var name: String = ""
    var HB_ratio: Double = 0.toDouble()
    var TB_ratio: Double = 0.toDouble()
    var dl_zy: Double = 0.toDouble()
    var percent:Double = 0.0
}
