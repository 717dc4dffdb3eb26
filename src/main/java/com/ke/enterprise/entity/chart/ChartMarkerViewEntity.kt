package com.ke.enterprise.entity.chart

/**
 * 图表 markerview 展示内容
 */
class ChartMarkerViewEntity {
    /**
     * Both fields default to empty strings, so unset values never read as null.
     */
    var name: String = ""
    var value: String = ""
}
