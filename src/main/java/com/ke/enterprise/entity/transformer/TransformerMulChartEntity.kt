/*
 * Holds a named set of chart entries. Reading chartData while it is null first fills it with 12
 * default ChartEntity objects.
 */
package com.ke.enterprise.entity.transformer

import java.util.ArrayList

class TransformerMulChartEntity {
    var chartData: MutableList<ChartEntity>? = null
        get() {
            if (field == null) {
                field = ArrayList()
                for (i in 0..11) {
                    field!!.add(ChartEntity())
                }
            }
            return field
        }

    var name = ""
}
