/*
 * Holds a name and three series of hourly chart points. Each series is built with zero values the
 * first time its getInit method is called.
 */
package com.ke.enterprise.entity.transformer

import com.ke.enterprise.entity.MinLineChartEntity

import java.util.ArrayList

class SafetyWDChartEntity {
    var name = ""
    var taArray: MutableList<MinLineChartEntity>? = null
    /**
     * Fills taArray once with 24 points labelled "0" to "23", each with data 0.0. Later calls, or
     * a list assigned beforehand, return that same list unchanged, so all callers share and mutate
     * one list.
     */
    fun getInitTaData(): ArrayList<MinLineChartEntity> {
        if (taArray == null) {
            taArray = ArrayList()
            for (i in 0..23) {
                val entity = MinLineChartEntity()
                entity.hm = i.toString()
                entity.data = 0.0
                taArray!!.add(entity)
            }
        }
        return taArray as ArrayList<MinLineChartEntity>
    }

    var tbArray: MutableList<MinLineChartEntity>? = null
    /**
     * Works like getInitTaData, but on tbArray.
     */
    fun getInitTbData(): ArrayList<MinLineChartEntity> {
        if (tbArray == null) {
            tbArray = ArrayList()
            for (i in 0..23) {
                val entity = MinLineChartEntity()
                entity.hm = i.toString()
                entity.data = 0.0
                tbArray!!.add(entity)
            }
        }
        return tbArray as ArrayList<MinLineChartEntity>
    }

    var tcArray: MutableList<MinLineChartEntity>? = null
    /**
     * Works like getInitTaData, but on tcArray.
     */
    fun getInitTcData(): ArrayList<MinLineChartEntity> {
        if (tcArray == null) {
            tcArray = ArrayList()
            for (i in 0..23) {
                val entity = MinLineChartEntity()
                entity.hm = i.toString()
                entity.data = 0.0
                tcArray!!.add(entity)
            }
        }
        return tcArray as ArrayList<MinLineChartEntity>
    }
}
