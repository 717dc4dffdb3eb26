/*
 * Holds one chart point: an hm text label and its numeric value.
 */
package com.ke.enterprise.entity

/**
 *  hm
 *  data
 */
class MinLineChartEntity {
    var hm:String = ""

    var data:Double = 0.0

}
