/*
 * Ranking row for a project type with id, name, HB_ratio, TB_ratio and dl_zy.
 */
package com.ke.enterprise.entity.ecas

class ProjectTypeRankEntity {
    var id: Int = 0
    var name: String = ""
    var HB_ratio: Double = 0.toDouble()
    var TB_ratio: Double = 0.toDouble()
    var dl_zy: Double = 0.toDouble()
}
