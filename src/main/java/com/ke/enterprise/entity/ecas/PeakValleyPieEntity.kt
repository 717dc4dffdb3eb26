/*
 * Holds energy and four suffixed energy_ values for a pie chart, each 0.0 by default.
 */
package com.ke.enterprise.entity.ecas

class PeakValleyPieEntity {
    var energy_f:Double = 0.0
    var energy_p:Double = 0.0
    var energy_g:Double = 0.0
    var energy_j:Double = 0.0
    var energy:Double = 0.0
}
