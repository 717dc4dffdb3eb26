/*
 * Pairs a name with a list of chart points that getInitLineData fills, when null, with 24
 * zero-valued entries labelled "0" to "23".
 */
package com.ke.enterprise.entity.scada

import com.ke.enterprise.entity.MinLineChartEntity

class ScadaFunChartEntity {
    var data: MutableList<MinLineChartEntity>? = null
    var name = ""
    fun getInitLineData(): ArrayList<MinLineChartEntity> {
        // A list that is already assigned, even an empty one, is returned as it is, without
        // padding.
        if (data == null) {
            data = mutableListOf()
            for (i in 0..23) {
                val item = MinLineChartEntity()
                item.hm = i.toString()
                item.data = 0.0
                data!!.add(item)
            }
        }
        return data as ArrayList<MinLineChartEntity>
    }

}
