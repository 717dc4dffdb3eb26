package com.ke.enterprise.entity.scada

/**
 * Each instance pairs a label with an integer value, zero by default.
 */
class ScadaPieChartEntity {
    var name = ""
    var data = 0
}
