/*
 * Describes a range by a numeric type, its typeDesc text and an endhm integer.
 */
package com.ke.enterprise.entity.ecas

/**
 * 日用电分时
 */
class ElecAnalysisRangeEntity {
    var type: Int = 0
    var typeDesc: String = ""
    var endhm: Int = 0
}
