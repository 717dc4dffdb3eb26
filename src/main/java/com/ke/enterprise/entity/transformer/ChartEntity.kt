package com.ke.enterprise.entity.transformer

/**
 * xdata starts as the label "0" and data as 0.0 until assigned.
 */
class ChartEntity {
    /**
     * "xdata": "0",//X轴标签
    "data": 2.3059695508//y轴数值
     */
    var xdata = "0"

    var data = 0.0

}
