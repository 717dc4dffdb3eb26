package com.ke.enterprise.entity

/**
 * One choice of a picker: its id and the name shown.
 */
class ModePopEntity {
    var id: Int = 0
    var name: String = ""
}
