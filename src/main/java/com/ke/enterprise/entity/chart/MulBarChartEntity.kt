/*
 * Holds the x labels and y series of a multi-bar chart; the _2 getters fill a null side with
 * defaults and store them back into the fields.
 */
package com.ke.enterprise.entity.chart

/**
 * 多柱状图表数据
 */
class MulBarChartEntity {
    var xData: List<String>? = null
    var yData: List<ChartYDataEntity>? = null

    // 未设置时默认填入 0..23 小时
    val xData_2: ArrayList<String> get() {
        // The first read with no xData stores the labels "0" to "23", and later reads return that
        // same 24-item list.
        if (xData == null) {
            xData = ArrayList<String>()
            for (i in 0..23) {
                (xData as ArrayList<String>).add(i.toString())
            }
        }
        return xData as ArrayList<String>
    }

    // 未设置时默认填入一条空数据
    val yData_2: ArrayList<ChartYDataEntity> get() {
        if (yData == null) {
            yData = ArrayList<ChartYDataEntity>()
            (yData as ArrayList<ChartYDataEntity>).add(ChartYDataEntity())
        }
        return yData as ArrayList<ChartYDataEntity>
    }
}
