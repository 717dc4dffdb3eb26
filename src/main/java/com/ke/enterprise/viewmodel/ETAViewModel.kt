/*
 * Loads a company's monthly electricity-tariff figures from the server and publishes them as
 * LiveData for a screen to observe. The figures cover the total, the basic, energy and
 * power-factor charges, the basic-charge modes and the list of lines. Each load method builds a
 * JSON "param" from the UserEntity enterprise id and, for most calls, the month in time with "-01"
 * appended. It sends the param through a MyHttpUtils endpoint, and its callback parses the
 * HttpResponseEntity and sets one LiveData value. The bar loaders also record the largest and
 * smallest value in plain fields before they publish. The pie loaders build MPAndroidChart PieData
 * objects ready to display.
 */
package com.ke.enterprise.viewmodel

import android.content.Context
import android.graphics.Color
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.entity.chart.ChartYDataEntity
import com.ke.enterprise.entity.chart.MulBarChartEntity
import com.ke.enterprise.entity.ecas.EcasTariffBaseEntity
import com.ke.enterprise.entity.ecas.EcasTariffBasePieEntity
import com.ke.enterprise.entity.ecas.EcasTariffBaseTransEntity
import com.ke.enterprise.entity.ecas.EcasTariffElecEntity
import com.ke.enterprise.entity.ecas.EcasTariffEntity
import com.ke.enterprise.entity.ecas.EcasTariffPowerEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyApp
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils

import ke.core.manager.FontManager
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class ETAViewModel : ViewModel() {
    // 时间
    val time: MutableLiveData<String> = MutableLiveData<String>().apply {
        // Starts at the current month as formatted by MyUtils.ymFormatter. Every dated request
        // sends this value followed by "-01", so a caller changes the month by setting time before
        // calling a load method. If the value is null, the string template yields "null-01".
        value = MyUtils.ymFormatter.format(System.currentTimeMillis())
    }
    /**
     * This holder and the three below it are set to null when the response has a nonzero errorCode
     * or the request fails, so observers must treat null as "no data".
     */
    val tariffData: MutableLiveData<EcasTariffEntity?> = MutableLiveData() // 总电费
    val tariffBaseData: MutableLiveData<EcasTariffBaseEntity?> = MutableLiveData() // 基本电价
    val tariffElecData: MutableLiveData<EcasTariffElecEntity?> = MutableLiveData() // 电度电价
    val tariffPowerData: MutableLiveData<EcasTariffPowerEntity?> = MutableLiveData() // 功率因素
    /**
     * Set only on success, so a failed reload leaves the previous list in place; baseModeLoad
     * tells whether the latest attempt succeeded.
     */
    val baseModeData: MutableLiveData<ArrayList<ModePopEntity>?> = MutableLiveData() // 基本电费 计费方式
    val baseBarYVals: MutableLiveData<ArrayList<BarEntry>?> = MutableLiveData() // 基本电费 柱状图数据列表
    /**
     * Running extremes of the basic-charge bars. Both start from 0.0, so baseMax is never below 0
     * and baseMin is never above 0, even when all values are positive.
     */
    var baseMax = 0.0
    var baseMin = 0.0
    var str = Array<String?>(1) { null }
    /**
     * True only after loadBaseMode has parsed a mode list; any error or failure sets it back to
     * false.
     */
    var baseModeLoad = false

    /**
     * 获取基本电费 柱状图数据
     */
    fun loadBaseBarData(tag: Context, transformerId: Int) {
        // The bar endpoints take camel-case keys "enterpriseId" and "time", while the other
        // loaders send "enterpriseid" and "ymd". The keys must match what each endpoint reads.
        val json = JSONObject()
        val userEntity = UserEntity.getInstance()
        json["enterpriseId"] = userEntity.enterpriseid
        json["transformerId"] = transformerId
        json["time"] = time.value + "-01"
        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val myHttpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(resultbeanS: String) {
                val resultBean = JSONObject.parseObject(resultbeanS, HttpResponseEntity::class.java)
                if (resultBean.errorCode == 0) {
                    // A null parse result publishes null and ends the callback. The return passes
                    // the Unit from setValue back as the callback's result.
                    val list: MulBarChartEntity =
                        JSONObject.parseObject(resultBean.data, MulBarChartEntity::class.java) ?: return baseBarYVals.setValue(null)
                    val arrayList = ArrayList<BarEntry>()
                    // Reset before the loop so the extremes reflect only this response and not an
                    // earlier month or transformer.
                    baseMax = 0.0
                    baseMin = 0.0
                    // Every series in yData_2 is flattened into one list. With two series, each x
                    // position gets two entries. Each series needs a non-null data list, and
                    // xData_2 needs at least as many items, each a string that parses as a float.
                    for (y in 0 until list.yData_2.size) {
                        for (y1 in 0 until (list.yData_2[y] as ChartYDataEntity).data!!.size) {
                            // A missing value becomes a bar of height 0 at its x position. It is
                            // skipped when the extremes are updated.
                            if ((list.yData_2[y]as ChartYDataEntity).data!![y1] == null) {
                                arrayList.add(
                                    BarEntry((list.xData_2[y1] as String).toFloat(), 0f)
                                )
                            } else {
                                val value = ((list.yData_2[y] as ChartYDataEntity).data!![y1] as Number?)!!.toDouble()
                                arrayList.add(
                                    BarEntry((list.xData_2[y1] as String).toFloat(), value.toFloat())
                                )
                                // Example: data [3, null, -2] with xData_2 ["1","2","3"] gives
                                // entries (1,3), (2,0), (3,-2), baseMax 3 and baseMin -2.
                                if (value > baseMax) baseMax = value
                                if (value < baseMin) baseMin = value
                            }
                        }
                    }
                    // The extremes are assigned before this setValue, so observers fired by it can
                    // read baseMax and baseMin for axis scaling.
                    baseBarYVals.value = arrayList
                } else {
                    baseBarYVals.value = null
                    Log.i("Error", resultBean.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                baseBarYVals.value = null
                // The server message strMsg is ignored; only the localized load_failed text is
                // logged.
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getBaseEnergyTariffBar(tag, params, myHttpCallBack)
    }

    /**
     * 获取电度电费 柱状图数据
     */
    var elecMax = 0.0
    /**
     * Extremes for the energy-charge bars. They follow the same rules as baseMax and baseMin and
     * are reset on each successful parse.
     */
    var elecMin = 0.0
    /**
     * Works like loadBaseBarData but sends no transformerId, and publishes to elecBarYVals through
     * getElecEnergyTariffBar.
     */
    fun loadElecBarData(tag: Context) {
        val json = JSONObject()
        val userEntity = UserEntity.getInstance()
        json["enterpriseId"] = userEntity.enterpriseid
        json["time"] = time.value + "-01"
        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val myHttpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(resultbeanS: String) {
                val resultBean = JSONObject.parseObject(resultbeanS, HttpResponseEntity::class.java)
                if (resultBean.errorCode == 0) {
                    val list: MulBarChartEntity =
                        JSONObject.parseObject(resultBean.data, MulBarChartEntity::class.java) ?: return elecBarYVals.setValue(null)
                    val arrayList = ArrayList<BarEntry>()
                    // Reset here rather than at call time, so the fields keep the previous month's
                    // extremes until a new response arrives.
                    elecMax = 0.0
                    elecMin = 0.0
                    for (y in 0 until list.yData_2.size) {
                        for (y1 in 0 until (list.yData_2[y] as ChartYDataEntity).data!!.size) {
                            if ((list.yData_2[y]as ChartYDataEntity).data!![y1] == null) {
                                arrayList.add(
                                    BarEntry((list.xData_2[y1] as String).toFloat(), 0f)
                                )
                            } else {
                                val value = ((list.yData_2[y] as ChartYDataEntity).data!![y1] as Number?)!!.toDouble()
                                arrayList.add(
                                    BarEntry((list.xData_2[y1] as String).toFloat(), value.toFloat())
                                )
                                if (value > elecMax) elecMax = value
                                if (value < elecMin) elecMin = value
                            }
                        }
                    }
                    // elecMax and elecMin are already final when observers of elecBarYVals run.
                    elecBarYVals.value = arrayList
                } else {
                    elecBarYVals.value = null
                    Log.i("Error", resultBean.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                elecBarYVals.value = null
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getElecEnergyTariffBar(tag, params, myHttpCallBack)
    }

    /**
     * 获取功率因素电费 柱状图数据
     */
    var powerMax = 0.0
    var powerMin = 0.0
    /**
     * Power-factor version of the bar loader. It sends the same two keys, fills powerBarYVals and
     * tracks powerMax and powerMin.
     */
    fun loadPowerBarData(tag: Context) {
        val json = JSONObject()
        val userEntity = UserEntity.getInstance()
        json["enterpriseId"] = userEntity.enterpriseid
        json["time"] = time.value + "-01"
        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val myHttpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(resultbeanS: String) {
                val resultBean = JSONObject.parseObject(resultbeanS, HttpResponseEntity::class.java)
                if (resultBean.errorCode == 0) {
                    val list: MulBarChartEntity =
                        JSONObject.parseObject(resultBean.data, MulBarChartEntity::class.java) ?: return powerBarYVals.setValue(null)
                    val arrayList = ArrayList<BarEntry>()
                    // Both extremes start from zero, so a month of only negative values still
                    // leaves powerMax at 0.
                    powerMax = 0.0
                    powerMin = 0.0
                    for (y in 0 until list.yData_2.size) {
                        for (y1 in 0 until (list.yData_2[y] as ChartYDataEntity).data!!.size) {
                            if ((list.yData_2[y]as ChartYDataEntity).data!![y1] == null) {
                                arrayList.add(
                                    BarEntry((list.xData_2[y1] as String).toFloat(), 0f)
                                )
                            } else {
                                val value = ((list.yData_2[y] as ChartYDataEntity).data!![y1] as Number?)!!.toDouble()
                                arrayList.add(
                                    BarEntry((list.xData_2[y1] as String).toFloat(), value.toFloat())
                                )
                                if (value > powerMax) powerMax = value
                                if (value < powerMin) powerMin = value
                            }
                        }
                    }
                    // Published last, after the extremes are final.
                    powerBarYVals.value = arrayList
                } else {
                    powerBarYVals.value = null
                    Log.i("Error", resultBean.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                powerBarYVals.value = null
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getPowerEnergyTariffBar(tag, params, myHttpCallBack)
    }

    // 电度电费 柱状图数据列表
    val elecBarYVals: MutableLiveData<ArrayList<BarEntry>?> = MutableLiveData()

    // 功率因素电费 柱状图数据列表
    val powerBarYVals: MutableLiveData<ArrayList<BarEntry>?> = MutableLiveData()

    // 基本电费 饼图数据
    val basePieData: MutableLiveData<PieData?> = MutableLiveData()

    // 线路列表
    val spinnerListData:MutableLiveData<ArrayList<EcasTariffBaseTransEntity>?> = MutableLiveData()

    //电度电费 饼图数据
    val elecPieData: MutableLiveData<PieData?> = MutableLiveData()

    /**
     * 获取 总电费数据
     */
    fun loadData(tag: Context) {
        // The total-charge request uses lowercase "enterpriseid" and the date under "ymd".
        val json = JSONObject()
        val userEntity = UserEntity.getInstance()
        json["enterpriseid"] = userEntity.enterpriseid
        json["ymd"] = time.value + "-01"
        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val myHttpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(resultbeanS: String) {
                val resultBean = JSONObject.parseObject(resultbeanS, HttpResponseEntity::class.java)
                if (resultBean.errorCode == 0) {
                    val list: EcasTariffEntity? =
                        JSONObject.parseObject(resultBean.data, EcasTariffEntity::class.java)
                    // The parsed object is published as is. A null data field from the server
                    // leads to a null value here, just as an error does.
                    tariffData.value = list
                } else {
                    tariffData.value = null
                    Log.i("Error", resultBean.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                tariffData.value = null
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getEnergyTariff(tag, params, myHttpCallBack)
    }

    /**
     * 获取基本电费数据
     */
    fun loadBaseData(tag: Context) {
        val json = JSONObject()
        val userEntity = UserEntity.getInstance()
        json["enterpriseid"] = userEntity.enterpriseid
        json["ymd"] = time.value + "-01"
        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val myHttpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(resultbeanS: String) {
                val resultBean = JSONObject.parseObject(resultbeanS, HttpResponseEntity::class.java)
                // The basic-charge summary is published unchanged. It is separate from
                // basePieData, which loadPieData fills from another endpoint.
                if (resultBean.errorCode == 0) {
                    val list: EcasTariffBaseEntity? =
                        JSONObject.parseObject(resultBean.data, EcasTariffBaseEntity::class.java)
                    tariffBaseData.value = list
                } else {
                    tariffBaseData.value = null
                    Log.i("Error", resultBean.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                tariffBaseData.value = null
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getBaseEnergyTariff(tag, params, myHttpCallBack)
    }

    /**
     * 获取基本电费计费方式数据
     */
    fun loadBaseMode(tag: Context) {
        val json = JSONObject()
        val userEntity = UserEntity.getInstance()
        // No date is sent, so the available modes do not depend on the selected month.
        json["enterpriseid"] = userEntity.enterpriseid
        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val myHttpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(resultbeanS: String) {
                val resultBean = JSONObject.parseObject(resultbeanS, HttpResponseEntity::class.java)
                if (resultBean.errorCode == 0) {
                    val list =
                        JSONArray.parseArray(resultBean.data, ModePopEntity::class.java) as ArrayList<ModePopEntity>
                    baseModeData.value = list
                    // The flag is set after the value, so an observer of baseModeData still sees
                    // the previous flag while it runs.
                    baseModeLoad = true
                } else {
                    baseModeLoad = false
                    Log.i("Error", resultBean.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                baseModeLoad = false
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        // loadSpinner calls the same endpoint with the same param but parses the result as
        // EcasTariffBaseTransEntity.
        MyHttpUtils.getBaseEnergyTariffTrans(tag, params, myHttpCallBack)
    }

    /**
     * 获取线路列表
     */
    fun loadSpinner(tag: Context) {
        val json = JSONObject()
        val userEntity = UserEntity.getInstance()
        json["enterpriseid"] = userEntity.enterpriseid
        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val myHttpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(resultbeanS: String) {
                val resultBean = JSONObject.parseObject(resultbeanS, HttpResponseEntity::class.java)
                if (resultBean.errorCode == 0) {
                    val list =
                        JSONArray.parseArray(resultBean.data, EcasTariffBaseTransEntity::class.java) as ArrayList<EcasTariffBaseTransEntity>
                    spinnerListData.value = list
                } else {
                    // Unlike the other loaders, an error leaves spinnerListData unchanged, so the
                    // spinner keeps its last list.
                    Log.i("Error", resultBean.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        // Shares getBaseEnergyTariffTrans with loadBaseMode, so calling both sends two identical
        // requests.
        MyHttpUtils.getBaseEnergyTariffTrans(tag, params, myHttpCallBack)
    }

    /**
     * 电度电费
     */
    fun loadElecData(tag: Context) {
        val json = JSONObject()
        val userEntity = UserEntity.getInstance()
        json["enterpriseid"] = userEntity.enterpriseid
        json["ymd"] = time.value + "-01"
        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val myHttpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(resultbeanS: String) {
                val resultBean = JSONObject.parseObject(resultbeanS, HttpResponseEntity::class.java)
                if (resultBean.errorCode == 0) {
                    val list: EcasTariffElecEntity? =
                        JSONObject.parseObject(resultBean.data, EcasTariffElecEntity::class.java)
                    // Publishes the energy-charge summary. loadElecPieData writes the same holder
                    // from the same endpoint, so whichever response arrives last wins.
                    tariffElecData.value = list
                } else {
                    tariffElecData.value = null
                    Log.i("Error", resultBean.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                tariffElecData.value = null
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getElecEnergyTariff(tag, params, myHttpCallBack)
    }

    /**
     * 获取电度电费 饼图数据
     */
    fun loadElecPieData(tag: Context) {
        val json = JSONObject()
        val userEntity = UserEntity.getInstance()
        json["enterpriseid"] = userEntity.enterpriseid
        json["ymd"] = time.value + "-01"
        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val myHttpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(resultbeanS: String) {
                val resultBean = JSONObject.parseObject(resultbeanS, HttpResponseEntity::class.java)
                if (resultBean.errorCode == 0) {
                    val list: EcasTariffElecEntity? =
                        JSONObject.parseObject(resultBean.data, EcasTariffElecEntity::class.java)
                    // Published before the pie is built, so observers of tariffElecData are
                    // notified even when the pie later turns out null.
                    tariffElecData.value = list
                    // A null body clears the pie, but tariffElecData has already been set to null
                    // just above.
                    if (list == null) return elecPieData.setValue(null)
                    val entries = ArrayList<PieEntry>()
                    // The slices are added in a fixed order: tip, peak, flat, valley. The order
                    // matches the fields present_dl_j, present_dl_f, present_dl_p and
                    // present_dl_g. Each label is the localized period name plus its amount in
                    // yuan.
                    entries.add(
                        PieEntry(
                            list.present_dl_j.toFloat(),
                            "${MyApp.getAppContext().getString(R.string.tip)}  ${MyUtils.numberWithUnit(list.present_dl_j, tag.getString(R.string.yuan))}"
                        )
                    )
                    entries.add(
                        PieEntry(
                            list.present_dl_f.toFloat(),
                            "${MyApp.getAppContext().getString(R.string.peak)}  ${MyUtils.numberWithUnit(list.present_dl_f, tag.getString(R.string.yuan))}"
                        )
                    )
                    entries.add(
                        PieEntry(
                            list.present_dl_p.toFloat(),
                            "${MyApp.getAppContext().getString(R.string.flat)}  ${MyUtils.numberWithUnit(list.present_dl_p, tag.getString(R.string.yuan))}"
                        )
                    )
                    entries.add(
                        PieEntry(
                            list.present_dl_g.toFloat(),
                            "${MyApp.getAppContext().getString(R.string.valley)}  ${MyUtils.numberWithUnit(list.present_dl_g, tag.getString(R.string.yuan))}"
                        )
                    )
                    // An empty label means the dataset itself shows no legend title.
                    val dataSet = PieDataSet(entries, "")
                    dataSet.setDrawIcons(false)
                    dataSet.sliceSpace = 1f
                    dataSet.iconsOffset = MPPointF(0f, 40f)
                    dataSet.selectionShift = 5f
                    // Colors are assigned in entry order, so the first color of MyUtils.lineColors
                    // always marks the tip slice.
                    dataSet.setColors(*MyUtils.lineColors)
                    val data = PieData(dataSet)
                    // The values are formatted as percentages, but the text color #00ffffff has
                    // zero alpha. The numbers are drawn fully transparent, so only the slice sizes
                    // and labels show.
                    data.setValueFormatter(PercentFormatter())
                    data.setValueTextSize(18f)
                    data.setValueTextColor(Color.parseColor("#00ffffff"))
                    data.setValueTypeface(FontManager.getInstance().getENTypeface())
                    // Published before the zero check. When all four amounts are zero, observers
                    // see this data and then null straight after.
                    elecPieData.value = data
                    // Example: j=10, f=20, p=30, g=40 keeps the pie, and the tip slice covers 10
                    // of 100, or 10%. Only when all four amounts are 0.0 is the pie cleared.
                    if (list.present_dl_j == 0.0 && list.present_dl_f == 0.0 && list.present_dl_p == 0.0 && list.present_dl_g == 0.0) {
                        return elecPieData.setValue(null)
                    }
                    else {
                        // Sets the same object again, so observers of tariffElecData are called a
                        // second time with an unchanged value.
                        tariffElecData.value = list
                    }
                } else {
                    // On error, both holders are cleared together so the summary and the pie stay
                    // consistent.
                    tariffElecData.value = null
                    elecPieData.value = null
                    Log.i("Error", resultBean.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                tariffElecData.value = null
                elecPieData.value = null
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getElecEnergyTariff(tag, params, myHttpCallBack)
    }

    /**
     * 获取功率因素电费数据
     */
    fun loadPowerData(tag: Context) {
        val json = JSONObject()
        val userEntity = UserEntity.getInstance()
        json["enterpriseid"] = userEntity.enterpriseid
        json["ymd"] = time.value + "-01"
        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val myHttpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(resultbeanS: String) {
                val resultBean = JSONObject.parseObject(resultbeanS, HttpResponseEntity::class.java)
                if (resultBean.errorCode == 0) {
                    val list: EcasTariffPowerEntity? =
                        JSONObject.parseObject(resultBean.data, EcasTariffPowerEntity::class.java)
                    tariffPowerData.value = list
                } else {
                    tariffPowerData.value = null
                    Log.i("Error", resultBean.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                tariffPowerData.value = null
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getPowerEnergyTariff(tag, params, myHttpCallBack)
    }

    /**
     * 获取基本电费 饼图数据
     */
    fun loadPieData(tag: Context) {
        val json = JSONObject()
        val userEntity = UserEntity.getInstance()
        json["enterpriseid"] = userEntity.enterpriseid
        json["ymd"] = time.value + "-01"
        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val myHttpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(resultbeanS: String) {
                val resultBean = JSONObject.parseObject(resultbeanS, HttpResponseEntity::class.java)
                if (resultBean.errorCode == 0) {
                    val list: List<EcasTariffBasePieEntity>? =
                        JSONArray.parseArray(resultBean.data, EcasTariffBasePieEntity::class.java)
                    // An empty or one-item list gives no pie, because a single slice would fill
                    // the whole circle.
                    if (list == null || list.size <= 1) return basePieData.setValue(null)
                    val entries = ArrayList<PieEntry>()
                    // Each entry keeps its EcasTariffBasePieEntity as the PieEntry data, so a
                    // selection handler can get back the full record. Example: amounts 300 and 100
                    // give slices of 75% and 25%.
                    for (index in list.indices) {
                        entries.add(
                            PieEntry(
                                list[index].money.toFloat(),
                                "${list[index].name}  ${
                                    MyUtils.numberWithUnit(
                                        list[index].money, tag.getString(R.string.yuan)
                                    )
                                }", list[index]
                            )
                        )
                    }
                    val dataSet = PieDataSet(entries, "")
                    dataSet.setDrawIcons(false)
                    dataSet.sliceSpace = 1f
                    dataSet.iconsOffset = MPPointF(0f, 40f)
                    dataSet.selectionShift = 5f
                    dataSet.setColors(*MyUtils.lineColors)
                    val data = PieData(dataSet)
                    data.setValueFormatter(PercentFormatter())
                    data.setValueTextSize(18f)
                    // The same transparent value text as the energy pie, so percentages are hidden
                    // and only labels show.
                    data.setValueTextColor(Color.parseColor("#00ffffff"))
                    data.setValueTypeface(FontManager.getInstance().getENTypeface())
                    // Unlike loadElecPieData, this result is not checked for all-zero amounts; any
                    // list of two or more items is published.
                    basePieData.value = data
                } else {
                    basePieData.value = null
                    Log.i("Error", resultBean.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                basePieData.value = null
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getBaseEnergyTariffPercent(tag, params, myHttpCallBack)
    }
}
