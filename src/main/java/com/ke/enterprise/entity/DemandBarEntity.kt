/*
 * Holds bar data as x labels and y values. The _2 getters fill a missing x list with "0" to "23"
 * and a missing y list with a single 0.0.
 */
package com.ke.enterprise.entity

class DemandBarEntity {

    var xData: MutableList<String>? = null

    var yData: MutableList<Double>? = null

    fun getXData_2(): ArrayList<String> {
        if (xData == null) {
            xData = ArrayList()
            for (i in 0..23) {
                xData!!.add(i.toString())
            }
        }
        return xData as ArrayList<String>
    }

    fun getYData_2(): ArrayList<Double> {
        if (yData == null) {
            yData = ArrayList()
            yData!!.add(0.0)
        }
        return yData as ArrayList<Double>
    }
}
