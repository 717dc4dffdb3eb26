/*
 * Carries one voltage telemetry point: station, RTU and telemetry numbers, line position, type and
 * line name, with its value kept as text that starts as "--".
 */
package com.ke.enterprise.entity.scada

/**
 * 描述信息：电压合格信息
 */

/*{"rtuno":4,"substno":103001,"ycno":372,"linetype":"I路","name":"103开关I路C相电压","data":"--","linename":"103开关","ycname":"103开关C相电压"}*/
class VoltageGoodRatioEntity {
    var rtuno: Int = 0
    var substno: Int = 0
    var ycno: Int = 0
    var lineType: String = "" //位号
    var dataType: String = "" //类型
    var ycName: String = "" //遥测名称
    var data: String = "--" //状态数据
    var lineName: String = "" //线路名称
}
