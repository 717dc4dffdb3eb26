/*
 * Pairs a data string with an hm string, both empty by default.
 */
package com.ke.enterprise.entity.ecas

/**
 * 日用电分时
 */
class ElecAnalysisBarEntity {
    var data: String = ""
    var hm: String = ""
}
