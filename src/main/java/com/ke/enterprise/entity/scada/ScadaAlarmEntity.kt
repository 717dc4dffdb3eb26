/*
 * Plain holder of three text fields, each starting as an empty string.
 */
package com.ke.enterprise.entity.scada

class ScadaAlarmEntity {

    var typename = ""
    var time = ""
    var char_info = ""
}
