package com.ke.enterprise.entity

/**
 * Both IDs start at -1 until they are set, and the name starts empty.
 */
class TreeEntity{
    /*树节点Id*/
    var id = -1
    /*树节点父类ID*/
    var parentid = -1
    /*树节点名称*/
    var name = ""
}
