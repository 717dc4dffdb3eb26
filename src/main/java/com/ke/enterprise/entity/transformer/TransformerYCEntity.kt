package com.ke.enterprise.entity.transformer

/**
 * 描述信息：线路配变遥测实体类
 */

class TransformerYCEntity {
    var ycno: Int = 0 //遥测编号
    var describe_: String = "" //遥测描述
    /**
     * Kept as a String, so the value is passed on as text without numeric parsing.
     */
    var value: String = "" //遥测数据
}
