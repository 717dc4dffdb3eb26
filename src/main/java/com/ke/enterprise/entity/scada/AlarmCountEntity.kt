/*
 * Holds a total and five per-category alarm counts, all zero.
 */
package com.ke.enterprise.entity.scada

class AlarmCountEntity {
    var totalCount:Int=0
    var kgsgCount:Int=0
    var kgdzCount:Int=0
    var bhxhCount:Int=0
    var sgygCount:Int=0
    var yxCount:Int=0
}
