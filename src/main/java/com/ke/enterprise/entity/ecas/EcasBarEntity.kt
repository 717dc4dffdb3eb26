package com.ke.enterprise.entity.ecas

/**
 * 各工程、各类型电能 (one bar each)
 */
class EcasBarEntity {
    var name: String = ""
    var monEnergy: Double = 0.0
}
