/*
 * Groups three ScadaChartEntity series, va, vb and vc, each possibly null.
 */
package com.ke.enterprise.entity.transformer

class VoltageHGLEntity {
    var vaArray: List<ScadaChartEntity>? = null
    var vbArray: List<ScadaChartEntity>? = null
    var vcArray: List<ScadaChartEntity>? = null
}
