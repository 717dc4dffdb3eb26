/*
 * One day's row keyed by ymd, holding dl and four suffixed dl_ values, all as text.
 */
package com.ke.enterprise.entity.ecas

/**
 * 日用电分时
 */
class ElecAnalysisDayBarEntity {
    var ymd: String = ""
    var dl: String = ""
    var dl_f: String = ""
    var dl_p: String = ""
    var dl_j: String = ""
    var dl_g: String = ""
}
