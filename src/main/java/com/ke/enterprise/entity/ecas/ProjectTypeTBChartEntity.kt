/*
 * Holds one named line of daily points and, on first request, fills it with 31 zero points
 * labelled "1" to "31".
 */
package com.ke.enterprise.entity.ecas

import com.ke.enterprise.entity.DateLineChartEntity

/**
 * 项目类型同比电量
 */
class ProjectTypeTBChartEntity {
    var name:String = ""


    var data:MutableList<DateLineChartEntity>? = null



    /**
     * 配置一条线,1-31日,固定数量
     */
    fun getInitLineData():ArrayList<DateLineChartEntity>{

        if(data == null){
            data = ArrayList()
            for(index in 0..30){
                val progressEntity = DateLineChartEntity()
                // Labels start at one: index 0 becomes "1" and index 30 becomes "31".
                progressEntity.ymd = "${index + 1}"
                progressEntity.data = 0.0
                data!!.add(progressEntity)
            }

        }
        return data as ArrayList<DateLineChartEntity>
    }


}
