/*
 * Carries a name and three separate lists of chart points. Each getInit method fills only its own
 * list, and only when that list is null. The list gets 24 zero-valued points labelled "0", "1", …
 * "23", and the method then returns it. Calling one of the methods never fills the other two
 * lists, so each series must be requested on its own.
 */
package com.ke.enterprise.entity.transformer

import com.ke.enterprise.entity.MinLineChartEntity

class SafetyDYChartEntity {

    var name = ""
    var vaArray: MutableList<MinLineChartEntity>? = null
    var vbArray: MutableList<MinLineChartEntity>? = null
    var vcArray: MutableList<MinLineChartEntity>? = null

    fun getInitVaData(): ArrayList<MinLineChartEntity> {
        // If vaArray was set beforehand, even to an empty list, it is handed back as it is and no
        // points are added.
        if (vaArray == null) {
            vaArray = mutableListOf()
            for (i in 0..23) {
                val item = MinLineChartEntity()
                item.hm = i.toString()
                item.data = 0.0
                vaArray!!.add(item)
            }
        }
        // The caller receives the stored list itself rather than a copy, so its changes show up in
        // vaArray.
        return vaArray as ArrayList<MinLineChartEntity>
    }

    fun getInitVbData(): ArrayList<MinLineChartEntity> {
        if (vbArray == null) {
            vbArray = mutableListOf()
            for (i in 0..23) {
                val item = MinLineChartEntity()
                item.hm = i.toString()
                item.data = 0.0
                vbArray!!.add(item)
            }
        }
        // Like the other getters, this returns the list held in vbArray, whether it was filled
        // just now or set earlier.
        return vbArray as ArrayList<MinLineChartEntity>
    }
    fun getInitVcData(): ArrayList<MinLineChartEntity> {
        if (vcArray == null) {
            vcArray = mutableListOf()
            for (i in 0..23) {
                val item = MinLineChartEntity()
                item.hm = i.toString()
                item.data = 0.0
                vcArray!!.add(item)
            }
        }
        return vcArray as ArrayList<MinLineChartEntity>
    }
}
