package com.ke.enterprise.entity

/**
 * All three fields default to empty strings, never null.
 */
class RealEventEntity {

    var typename = ""//事件类型
    var time = ""//事件发生时间
    var char_info = ""//事件描述信息

}
