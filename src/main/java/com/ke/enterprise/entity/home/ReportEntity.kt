/*
 * Holds one report's fields; url_link is absent from the sample JSON above.
 */
package com.ke.enterprise.entity.home

class ReportEntity {
    /**
     * "id": 2,
    "create_date": "2023-03-24 16:04:06",
    "ymd": 20230324,
    "enterpriseid": 1001,
    "name": "报表2",
    "viewcount": 0,
    "type": 2
     */

    var id: Int = 0
    var create_date: String = ""
    var ymd: Int = 0
    var enterpriseid: Int = 0
    var name: String = ""
    var viewcount: Int = 0
    /**
     * Defaults to an empty string when no link is set.
     */
    var url_link: String = ""
    var type: Int = 0
}
