/*
 * Fetches demand data for one transformer and publishes it through LiveData for a screen to
 * observe. Each loader puts its request fields in one JSON object and sends it as the "param"
 * value through MyHttpUtils. When the reply's errorCode is 0, the loader parses the reply's data
 * into the target type; an error code or a failed request posts null instead. The line and bar
 * loaders read the time value when they are called, so a different day must be set before calling
 * them.
 */
package com.ke.enterprise.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.data.BarEntry
import com.ke.enterprise.R
import com.ke.enterprise.entity.DemandEntity
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.chart.ChartYDataEntity
import com.ke.enterprise.entity.chart.MulBarChartEntity
import com.ke.enterprise.entity.chart.MultiLineChartEntityNew
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class DemandViewModel : ViewModel() {

    val infoData = MutableLiveData<DemandEntity>()
    val lineData = MutableLiveData<MultiLineChartEntityNew>()
    /**
     * Date string formatted with MyUtils.ymdFormatter. It starts as today and is sent as "time" by
     * loadLineData and loadBarData.
     */
    val time = MutableLiveData<String>()
    /**
     * A flat list of bar entries from every series of the last bar reply. It is null when the data
     * is missing, the server returns an error code or the request fails.
     */
    val barYVals = MutableLiveData<ArrayList<BarEntry>> ()

    init {
        time.value = MyUtils.ymdFormatter.format(System.currentTimeMillis())
    }

    fun loadInfoData(tag : Context, itemId : Int){
        val jsonObject = JSONObject()
        jsonObject["transformerid"] = itemId
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())
        val myHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0){
                    val dlEntity = JSONObject.parseObject(entity.data, DemandEntity::class.java)
                    infoData.value = dlEntity
                } else {
                    infoData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                infoData.value = null
            }
        }
        MyHttpUtils.getDemandInfo(tag, params, myHttpCallBack)
    }

    fun loadLineData(tag : Context, itemId : Int){
        val jsonObject = JSONObject()
        jsonObject["transformerid"] = itemId
        jsonObject["time"] = time.value
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())
        val myHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0){
                    val dlEntity = JSONObject.parseObject(entity.data, MultiLineChartEntityNew::class.java)
                    lineData.value = dlEntity
                } else {
                    lineData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                lineData.value = null
            }
        }
        MyHttpUtils.getDemandLineChart(tag, params, myHttpCallBack)
    }

    /**
     * Largest and smallest non-null bar values from the last successful bar reply. Both are reset
     * to 0 first, so max is never below 0 and min never above 0. Example: values 3, -2 and null
     * give max 3 and min -2, while values 3 and 5 give max 5 and min 0.
     */
    var max: Double = 0.0
    var min: Double = 0.0

    var str = arrayOfNulls<String>(1)
    fun loadBarData(tag : Context, itemId : Int){
        val jsonObject = JSONObject()
        jsonObject["transformerid"] = itemId
        jsonObject["time"] = time.value
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())
        val myHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0){
                    val barEntity = JSONObject.parseObject(entity.data, MulBarChartEntity::class.java)
                    if (barEntity == null) {
                        barYVals.value = null
                        return
                    }
                    val values = ArrayList<BarEntry>()
                    max = 0.0
                    min = 0.0
                    // All series go into one list, so an x position appears once per series. Value
                    // j of a series is paired with the label xData_2[j], which must parse as a
                    // float. Each series' data must be non-null and no longer than xData_2, or the
                    // loop throws.
                    for (i in 0 until barEntity.yData_2.size) {
                        for (j in 0 until (barEntity.yData_2[i]as ChartYDataEntity).data!!.size) {
                            // A null value still yields an entry of height 0 at its x position, so
                            // a gap shows as a zero bar and does not count toward max or min.
                            if ((barEntity.yData_2[i]as ChartYDataEntity).data!![j] == null) {
                                values.add(BarEntry((barEntity.xData_2[j] as String).toFloat(), 0f))
                            } else {
                                val `val` = ((barEntity.yData_2[i]as ChartYDataEntity).data!![j] as Number).toDouble()
                                values.add(BarEntry((barEntity.xData_2[j] as String).toFloat(), `val`.toFloat()))
                                if (`val` > max) {
                                    max = `val`
                                }
                                if (`val` < min) {
                                    min = `val`
                                }
                            }
                        }
                    }
                    barYVals.value = values
                } else {
                    barYVals.value = null
                    // Unlike the other two loaders, bar loading logs its failures: the server's
                    // errorInfo here, and the load_failed string resource when the request fails.
                    Log.i("Error", entity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                barYVals.value = null
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getDemandBarChart(tag, params, myHttpCallBack)
    }

}
