/*
 * Carries a name and three independent lists of chart points. Each getInit method checks only its
 * own list: if that list is null, it fills it with 24 zero-valued points labelled "0" through
 * "23". It then returns the stored list, and the other two lists stay as they were. A caller that
 * needs all three series must call all three methods.
 */
package com.ke.enterprise.entity.transformer

import com.ke.enterprise.entity.MinLineChartEntity

class SafetyDLChartEntity {
    var name = ""
    var iaArray: MutableList<MinLineChartEntity>? = null
    var ibArray: MutableList<MinLineChartEntity>? = null
    var icArray: MutableList<MinLineChartEntity>? = null

    fun getInitIaData(): ArrayList<MinLineChartEntity> {
        // A list that is already assigned, even an empty one, is returned unchanged with no
        // padding to 24 points.
        if (iaArray == null) {
            iaArray = mutableListOf()
            for (i in 0..23) {
                val item = MinLineChartEntity()
                item.hm = i.toString()
                item.data = 0.0
                iaArray!!.add(item)
            }
        }
        // The cast returns the same object held in iaArray, so edits by the caller change this
        // entity's data.
        return iaArray as ArrayList<MinLineChartEntity>
    }

    fun getInitIbData(): ArrayList<MinLineChartEntity> {
        if (ibArray == null) {
            ibArray = mutableListOf()
            for (i in 0..23) {
                val item = MinLineChartEntity()
                item.hm = i.toString()
                item.data = 0.0
                ibArray!!.add(item)
            }
        }
        // Filling ibArray here leaves iaArray and icArray null if they were null before.
        return ibArray as ArrayList<MinLineChartEntity>
    }

    fun getInitIcData(): ArrayList<MinLineChartEntity> {
        if (icArray == null) {
            icArray = mutableListOf()
            for (i in 0..23) {
                val item = MinLineChartEntity()
                item.hm = i.toString()
                item.data = 0.0
                icArray!!.add(item)
            }
        }
        return icArray as ArrayList<MinLineChartEntity>
    }
}
