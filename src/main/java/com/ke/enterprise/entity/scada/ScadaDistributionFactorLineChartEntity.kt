/*
 * Carries a named list of date-labelled chart points; getInitLineData fills a null list with 31
 * zero-valued points labelled "0" through "30" and then returns it.
 */
package com.ke.enterprise.entity.scada

import com.ke.enterprise.entity.DateLineChartEntity

class ScadaDistributionFactorLineChartEntity {
    var data: MutableList<DateLineChartEntity>? = null;
    var name: String = ""

    fun getInitLineData(): ArrayList<DateLineChartEntity> {
        // Only a null list is filled; a list that is already set, even an empty one, is returned
        // unchanged.
        if (data == null) {
            data = mutableListOf()
            for (i in 0..30) {
                val item = DateLineChartEntity()
                item.ymd = i.toString()
                item.data = 0.0
                data!!.add(item)
            }
        }
        return data as ArrayList<DateLineChartEntity>
    }
}
