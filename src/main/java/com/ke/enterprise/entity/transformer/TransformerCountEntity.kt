/*
 * Groups a device list with counts and a capacity; each count stays -1 until set.
 */
package com.ke.enterprise.entity.transformer

class TransformerCountEntity {
    var devList : List<TransformerEntity>? = null
    var totalCount: Int = -1
    var worstCount: Int = -1
    var economyCount: Int = -1
    var bestCount: Int = -1
    var capacity: Double = 0.0
}
