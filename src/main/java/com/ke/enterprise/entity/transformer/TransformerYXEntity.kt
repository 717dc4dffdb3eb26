package com.ke.enterprise.entity.transformer

/**
 * 描述信息：线路配变遥信实体类
 */


class TransformerYXEntity {
    var yxno: Int = 0 //遥信编号
    var describe_: String = "" //遥信描述
    /**
     * Kept as a String, so the value is passed on as text without numeric parsing.
     */
    var value: String = "" //遥信数据
}
