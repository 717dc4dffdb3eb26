/*
 * Loads power-quality chart data for one enterprise model and sorts each chart series into counts
 * of points in good, middle and poor bands. Each chart loader first resets its counters. It then
 * builds a JSON "param" from the model id, date type and the shared time value and sends it
 * through MyHttpUtils. The callback parses an HttpResponseEntity, tallies the series, then
 * publishes the parsed chart to LiveData. The counters are plain fields written before the
 * LiveData value is set, so observers can read them once the chart arrives. loadPQModel separately
 * fetches the enterprise's model list into pqModelData.
 */
package com.ke.enterprise.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.entity.chart.ChartYDataEntity
import com.ke.enterprise.entity.chart.MultiLineChartEntityNew
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils

import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class PowerViewModel: ViewModel() {

    /**
     * Date sent as "time" in every chart request, so set it before calling a loader to query a
     * different day; it starts as the current time formatted by MyUtils.ymdFormatter.
     */
    val time: MutableLiveData<String> = MutableLiveData()

    init {
        time.value = MyUtils.ymdFormatter.format(System.currentTimeMillis())
    }

    /**
     * Sends the enterprise id from UserEntity, and on errorCode 0 replaces pqModelData with the
     * parsed ModePopEntity list; a non-zero errorCode or a failure leaves the previous list in
     * place.
     */
    fun loadPQModel(tag: Context){
        val jsonObject = JSONObject()
        //用户企业id
        jsonObject["enterpriseid"] = UserEntity.getInstance().enterpriseid
        //创建请求参数MyHttpParams并添加参数
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())
        MyHttpUtils.queryPQModel(tag, params, object : MyHttpCallBack(){
            override fun onSuccess(response: String?) {
                val entity: HttpResponseEntity = JSONObject.parseObject(
                    response,
                    HttpResponseEntity::class.java
                )
                if (entity.errorCode == 0) {
                    // LiveData values are set directly rather than posted, which requires these
                    // callbacks to run on the main thread.
                    pqModelData.value = JSONArray.parseArray(
                        entity.data,
                        ModePopEntity::class.java
                    ) as ArrayList<ModePopEntity>
                }
            }

            override fun onFailure(strMsg: String?) {
            }

        })
    }

    val pqModelData: MutableLiveData<ArrayList<ModePopEntity>> = MutableLiveData()
    /**
     * Tallies from the last loadPRData reply: PRMax is the point count, PRTop counts points at or
     * above 0.95, PRBottom those at or below 0.90, and PRMiddle those strictly between.
     */
    var PRMax: Int = 0
    var PRTop: Int = 0
    var PRMiddle: Int = 0
    var PRBottom: Int = 0
    val prData: MutableLiveData<MultiLineChartEntityNew> = MutableLiveData()
    /**
     * Counters are zeroed before the request, so after a failure or an error code they read zero
     * instead of the previous chart's tallies.
     */
    fun loadPRData(tag: Context, id: Int, type: String) {
        PRMax = 0
        PRTop = 0
        PRMiddle = 0
        PRBottom = 0
        //创建请求参数JsonObject并添加参数
        val jsonObject = JSONObject()
        //模型id
        jsonObject["modelid"] = id
        //日期类型
        jsonObject["dateType"] = type
        //日期
        jsonObject["time"] = time.value
        //创建请求参数MyHttpParams并添加参数
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())
        MyHttpUtils.queryPowerReliableChart(tag, params, object : MyHttpCallBack() {
            override fun onSuccess(response: String?) {
                val entity: HttpResponseEntity = JSONObject.parseObject(
                    response,
                    HttpResponseEntity::class.java
                )
                if (entity.errorCode == 0) {
                    val mData =
                        JSONObject.parseObject(
                            entity.data,
                            MultiLineChartEntityNew::class.java
                        )
                    PRTop = 0
                    PRMiddle = 0
                    PRBottom = 0
                    // Only the first series of yData_2 is tallied. Example: lineData [0.97, 0.93,
                    // 0.90] gives PRTop 1, PRMiddle 1, PRBottom 1 (0.90 falls in bottom because
                    // the test is <=) and PRMax 3.
                    for (aFloat in (mData.yData_2[0] as ChartYDataEntity).lineData) {
                        if (aFloat >= 0.95) {
                            PRTop++
                        } else if (aFloat <= 0.90) {
                            PRBottom++
                        } else {
                            PRMiddle++
                        }
                    }
                    PRMax = (mData.yData_2[0] as ChartYDataEntity).lineData.size
                    // All counters are final before this assignment, so an observer of prData can
                    // read them immediately.
                    prData.value = mData
                } else {
                    // Null signals an error code to observers, so they must handle a null chart.
                    prData.value = null
                }
            }

            // Logs the message and clears prData, the same as the error-code branch.
            override fun onFailure(strMsg: String?) {
                Log.i("Transformer", strMsg)
                prData.value = null
            }
        })
    }

    /**
     * TPU bands run the other way, with low values good: TPUTop counts points at or below 0.02,
     * TPUBottom those at or above 0.04, and TPUMiddle the rest; TPUMax is the point count.
     */
    var TPUMax: Int = 0
    var TPUTop: Int = 0
    var TPUMiddle: Int = 0
    var TPUBottom: Int = 0
    val tpuData: MutableLiveData<MultiLineChartEntityNew> = MutableLiveData()
    fun loadTPUData(tag: Context, id: Int, type: String) {
        TPUMax = 0
        TPUTop = 0
        TPUMiddle = 0
        TPUBottom = 0
        //创建请求参数JsonObject并添加参数
        val jsonObject = JSONObject()
        //模型id
        jsonObject["modelid"] = id
        //日期类型
        jsonObject["dateType"] = type
        //日期
        jsonObject["time"] = time.value
        //创建请求参数MyHttpParams并添加参数
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())
        MyHttpUtils.queryVoltImbalanceChart(tag, params, object : MyHttpCallBack() {
            override fun onSuccess(response: String?) {
                val entity: HttpResponseEntity = JSONObject.parseObject(
                    response,
                    HttpResponseEntity::class.java
                )
                if (entity.errorCode == 0) {
                    val mData =
                        JSONObject.parseObject(
                            entity.data,
                            MultiLineChartEntityNew::class.java
                        )
                    // Counters are not reset inside the callback and depend on the zeroing at the
                    // start of loadTPUData. Example: [0.01, 0.03, 0.05, 0.04] gives TPUTop 1,
                    // TPUMiddle 1, TPUBottom 2 and TPUMax 4.
                    for (aFloat in (mData.yData_2[0] as ChartYDataEntity).lineData) {
                        if (aFloat <= 0.02) {
                            TPUTop++
                        } else if (aFloat >= 0.04) {
                            TPUBottom++
                        } else {
                            TPUMiddle++
                        }
                    }
                    TPUMax = (mData.yData_2[0] as ChartYDataEntity).lineData.size
                    tpuData.value = mData
                } else {
                    tpuData.value = null
                }
            }

            override fun onFailure(strMsg: String?) {
                Log.i("Transformer", strMsg)
                tpuData.value = null
            }
        })
    }

    /**
     * One Max/Top/Middle/Bottom group per series: A for yData index 0, B for index 1 and C for
     * index 2, all using the same 0.95/0.90 bands as the PR counters.
     */
    var AMax: Int = 0
    var ATop: Int = 0
    var AMiddle: Int = 0
    var ABottom: Int = 0
    var BMax: Int = 0
    var BTop: Int = 0
    var BMiddle: Int = 0
    var BBottom: Int = 0
    var CMax: Int = 0
    var CTop: Int = 0
    var CMiddle: Int = 0
    var CBottom: Int = 0
    val vqrData: MutableLiveData<MultiLineChartEntityNew> = MutableLiveData()
    /**
     * Unlike the other chart loaders, this one reads yData rather than yData_2 and expects at
     * least three series there.
     */
    fun loadVQRData(tag: Context, id: Int, type: String) {
        AMax = 0
        ATop = 0
        AMiddle = 0
        ABottom = 0
        BMax = 0
        BTop = 0
        BMiddle = 0
        BBottom = 0
        CMax = 0
        CTop = 0
        CMiddle = 0
        CBottom = 0
        //创建请求参数JsonObject并添加参数
        val jsonObject = JSONObject()
        //模型id
        jsonObject["modelid"] = id
        //日期类型
        jsonObject["dateType"] = type
        //日期
        jsonObject["time"] = time.value
        //创建请求参数MyHttpParams并添加参数
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())
        MyHttpUtils.queryPQVoltQualityRateChart(tag, params, object : MyHttpCallBack() {
            override fun onSuccess(response: String?) {
                val entity: HttpResponseEntity = JSONObject.parseObject(
                    response,
                    HttpResponseEntity::class.java
                )
                if (entity.errorCode == 0) {
                    val mData =
                        JSONObject.parseObject(
                            entity.data,
                            MultiLineChartEntityNew::class.java
                        )
                    // Each series is tallied on its own, so a point in series A never changes the
                    // B or C counts.
                    for (aFloat in (mData.yData!![0] as ChartYDataEntity).lineData) {
                        if (aFloat >= 0.95) {
                            ATop++
                        } else if (aFloat <= 0.90) {
                            ABottom++
                        } else {
                            AMiddle++
                        }
                    }
                    AMax = (mData.yData!![0] as ChartYDataEntity).lineData.size
                    for (aFloat in (mData.yData!![1] as ChartYDataEntity).lineData) {
                        if (aFloat >= 0.95) {
                            BTop++
                        } else if (aFloat <= 0.90) {
                            BBottom++
                        } else {
                            BMiddle++
                        }
                    }
                    BMax = (mData.yData!![1] as ChartYDataEntity).lineData.size
                    for (aFloat in (mData.yData!![2] as ChartYDataEntity).lineData) {
                        if (aFloat >= 0.95) {
                            CTop++
                        } else if (aFloat <= 0.90) {
                            CBottom++
                        } else {
                            CMiddle++
                        }
                    }
                    CMax = (mData.yData!![2] as ChartYDataEntity).lineData.size
                    // The chart is published only after all three groups of counters are complete.
                    vqrData.value = mData
                } else {
                    vqrData.value = null
                }
            }

            // Clears vqrData before logging, matching the error-code branch.
            override fun onFailure(strMsg: String?) {
                vqrData.value = null
                Log.i("Transformer", strMsg)
            }
        })
    }
}
