package com.ke.enterprise.entity.scada

/**
 * {
 * "time": “2019-01-10 12:22:33”,
 * "type": "维修",
 * "content": "巡检发现问题"
 * }
 */
class DistributionRepairEntiy {
    /**
     * The time is kept as the raw string shown above and is never parsed here.
     */
    var time = ""
    var type = ""
    var content = ""
}
