/*
 * Holds day, month and total energy values as doubles, each defaulting to 0.0.
 */
package com.ke.enterprise.entity.home

class HomeEnergyEntity {
    /**
     * "dayEnergy": 0,
    "monEnergy": 0,
    "totalEnergy": 0
     */
    var dayEnergy:Double=0.0
    var monEnergy:Double=0.0
    var totalEnergy:Double=0.0
}
