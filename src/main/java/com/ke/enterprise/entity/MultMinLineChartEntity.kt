/*
 * Holds one named line of chart points and, on first request, fills it with 24 zero points
 * labelled "0" to "23".
 */
package com.ke.enterprise.entity

/**
 * 分项 多条 line
 */
class MultMinLineChartEntity {
    var name:String = ""
    var data:MutableList<MinLineChartEntity>? = null



    /**
     * 分项配置一条线,24h,固定数量
     */
    fun getInitLineData():ArrayList<MinLineChartEntity>{

        // Only a null list is filled; an existing list is returned unchanged, even when it is
        // empty.
        if(data == null){
            data = ArrayList()
            for(index in 0..23){
                val progressEntity = MinLineChartEntity()
                progressEntity.hm = "$index"
                progressEntity.data = 0.0
                data!!.add(progressEntity)
            }

        }
        return data as ArrayList<MinLineChartEntity>
    }
}
