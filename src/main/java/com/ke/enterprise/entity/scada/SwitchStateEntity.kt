/*
 * Holds one switch's operation statistics for a date: close, open, refuse and trip counts, plus
 * station number, RTU number, switch name, run and stop times, and the hb and tb growth rates,
 * which are kept as text.
 */
package com.ke.enterprise.entity.scada

/**
 * 描述信息：今-历史 开关变位统计 实体类
 */

/*{"closetimes":5,"id":9009,"no":5,"opentimes":6,"refusetimes":1,"rtuno":7,"substno":102601,"triptimes":0,"type":4,"yxname":"103线298断路器","runtime":"","stoptime":"","hb":"5","linetype":"I路","tb":"6","ymd":"20180129","name":"103线298断路器"},*/
/*{"closetimes":0,"id":2341,"no":31,"opentimes":0,"refusetimes":0,"rtuno":1,"substno":3101,"triptimes":0,"type":4,"yxname":"301线2041断路器","runtime":"","stoptime":"","hb":"0","linetype":"II路","tb":"0","ymd":"20180129","name":"301线2041断路器"}*/
class SwitchStateEntity {
    /**
     * The four counts are stored as Double, although the sample records above show whole numbers.
     */
    var closetimes: Double = 0.toDouble() //合闸数
    var id: Int = 0
    var no: Int = 0
    var opentimes: Double = 0.toDouble() //分闸数
    var refusetimes: Double = 0.toDouble() //拒动数
    var rtuno: Int = 0
    var substno: Int = 0
    var triptimes: Double = 0.toDouble() //跳闸数
    var type: Int = 0
    var yxName: String = "" //开关名称
    var runtime: String = "" //开关运行时间
    var stoptime: String = "" //开关停用时间
    var hb: String = "" //合闸同比增长率
    var lineType: String = ""
    var tb: String = "" //分闸同比增长率
    var ymd: String = "" //日期
    var name: String = "" //开关名称
}
