/*
 * Holds the monthly base-charge report: base_money and year_base_money, the cosf minimum, maximum
 * and average, and HB_ and TB_ values, all zero by default, plus a tranCollect list that stays
 * null until set.
 */
package com.ke.enterprise.entity.ecas

/**
 *基本电费（月报）
 */
class EcasTariffBaseEntity {

    var HB_Year:Double=0.toDouble()  //:"1618056.51133914",
    var year_min_cosf:Double=0.toDouble()  //:"19.2047",
    var base_money:Double=0.toDouble()  //:"121511.89"
    var tranCollect:ArrayList<String>?=null
    var year_base_money:Double=0.toDouble()  //:"1851213.13",
    var TB_Month:Double=0.toDouble()  //:"11.5350",
    var HB_Month:Double=0.toDouble()  //:"303.21",
    var avg_cosf:Double=0.toDouble()  //:"57.6750"
    var year_max_cosf:Double=0.toDouble()  //:"99.0";

}
