/*
 * Plain holder of one report row's ids, date fields, name, count and link.
 */
package com.ke.enterprise.entity.home

class HomeEscReportEntity {
    var id = 0
    var create_date = ""
    var ymd = 0
    var enterpriseid = 0
    var name = ""
    var viewcount = 0
    var url_link = ""

}
