/*
 * Holds a twelve-month line of chart points for a chart and builds it on first request.
 */
package com.ke.enterprise.entity.ecas

import com.ke.enterprise.entity.MinLineChartEntity

/**
 * 12个月份折线图
 */
class EcasLineEntity {
    /**
     * 月份 1-12月
     */
    var lineData:MutableList<MinLineChartEntity>? = null


    fun getInitLineData():ArrayList<MinLineChartEntity>{
        // Entries keep their default empty label and zero value; an existing list is returned
        // unchanged, even when it is empty.
        if(lineData == null){
            lineData = ArrayList()
            for(index in 0..11){
                lineData!!.add(MinLineChartEntity())
            }
        }
        return lineData as ArrayList<MinLineChartEntity>
    }
}
