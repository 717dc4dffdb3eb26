/*
 * Holds two float rate values, tb and hb, each starting at zero.
 */
package com.ke.enterprise.entity.ecas

/**
 * 判断同比环比的值
 */
class RateEntity {
    var tb:Float=0F
    var hb:Float=0F
}
