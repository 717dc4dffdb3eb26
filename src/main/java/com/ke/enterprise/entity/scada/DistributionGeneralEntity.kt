/*
 * Plain holder of four integer counts and one fractional average; every field starts at zero.
 */
package com.ke.enterprise.entity.scada

/**
 * "totalCount": 61,
 * "goodCount": 32,
 * "normalCount": 21,
 * "badCount": 8,
 * "health_avg": 88.78333333
 */
class DistributionGeneralEntity {
    var totalCount = 0
    var goodCount = 0
    var normalCount = 0
    var badCount = 0
    var health_avg = 0.0
}
