package com.ke.enterprise.entity.chart

/**
 * One series of a chart: its name and its values, null where a value is missing.
 */
class ChartYDataEntity {
    var name: String = ""
    var data: List<Double?>? = null

    /**
     * The values that are there, missing ones left out.
     */
    val lineData: List<Float>
        get() = data?.filterNotNull()?.map { it.toFloat() } ?: emptyList()
}
