/*
 * Pairs a numeric substno with its display substname.
 */
package com.ke.enterprise.entity.home

class SubstEntity {
    /**
     * substno: 11,
    substname: "#2西浆显变"
     */
    var substno:Int=0
    var substname:String=""
}
