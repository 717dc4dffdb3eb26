/*
 * Holds one list of chart points with no name; getInitLineData fills a null list with 24
 * zero-valued points labelled "0" through "23".
 */
package com.ke.enterprise.entity.scada

import com.ke.enterprise.entity.MinLineChartEntity

class ScadaLoadRateChartEntity {
    var lineData: MutableList<MinLineChartEntity>? = null

    fun getInitLineData(): ArrayList<MinLineChartEntity> {
        if (lineData == null) {
            lineData = mutableListOf()
            for (i in 0..23) {
                val item = MinLineChartEntity()
                item.hm = i.toString()
                item.data = 0.0
                lineData!!.add(item)
            }
        }
        // The same list object is returned, not a copy, so the caller's edits change lineData.
        return lineData as ArrayList<MinLineChartEntity>
    }
}
