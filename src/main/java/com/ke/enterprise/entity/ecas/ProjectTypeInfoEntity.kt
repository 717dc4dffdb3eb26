/*
 * Totals for a project type: totalEnergy, HB_ratio and TB_ratio, plus the day, month and year
 * energy values.
 */
package com.ke.enterprise.entity.ecas

class ProjectTypeInfoEntity {
    var totalEnergy: Double = 0.toDouble()
    var HB_ratio: Double = 0.toDouble()
    var TB_ratio: Double = 0.toDouble()
    var dayEnergy: Double = 0.0
    var monEnergy: Double = 0.0
    var yearEnergy: Double = 0.0
}
