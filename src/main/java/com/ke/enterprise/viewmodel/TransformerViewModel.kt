/*
 * Holds the LiveData streams for the transformer screens, each filled by one network request
 * started from a load method. Every load method puts its request fields into a JSON object,
 * serialises that object into a single "param" entry of MyHttpParams, and hands it with a
 * MyHttpCallBack to a MyHttpUtils call. The callback parses the reply as HttpResponseEntity and
 * decodes its data into the target type only when errorCode is 0. The five chart loaders all read
 * the shared time field when they build the request, so time must be set before they are called.
 * On errors, listData and the chart streams become null, while transformData and cardviewData keep
 * their last value.
 */
package com.ke.enterprise.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.chart.MultiLineChartEntityNew
import com.ke.enterprise.entity.transformer.TransformerEntity
import com.ke.enterprise.entity.transformer.TransformerMainData
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils

import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class TransformerViewModel : ViewModel() {
    /**
     * Observers get three outcomes: null when the server reports an error or the request fails, an
     * empty list when the server sends no array, and the parsed list otherwise.
     */
    val listData = MutableLiveData<ArrayList<TransformerEntity>>()

    /**
     * The request is scoped by the enterpriseid of the UserEntity singleton, so that user must be
     * set up before this is called; tag is passed through to MyHttpUtils.
     */
    fun loadList(tag: Context) {
        val dataObj = JSONObject()
        dataObj["enterpriseid"] = UserEntity.getInstance().enterpriseid

        val params = MyHttpParams()
        params.put("param", dataObj.toJSONString())

        MyHttpUtils.getTransformerList(tag, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val list = JSONArray.parseArray(entity.data, TransformerEntity::class.java)
                    // A null from parseArray is replaced with an empty ArrayList, so a successful
                    // reply never shows up as null and cannot be confused with an error.
                    listData.value = (list ?: ArrayList<TransformerEntity>()) as ArrayList<TransformerEntity>
                } else {
                    // Null marks an error for observers, who would otherwise keep showing the list
                    // from an earlier load.
                    listData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                listData.value = null
                Log.i("Transformer", strMsg)
            }

        })
    }


    /**
     * Holds the most recently decoded TransformerEntity for one devtfid; a failed or rejected
     * request leaves the previous value in place.
     */
    val transformData = MutableLiveData<TransformerEntity>()

    /**
     * Sends only devtfid and does not read time.
     */
    fun loadGeneral(tag: Context, devtfid: Int) {
        val dataObj = JSONObject()
        dataObj["devtfid"] = devtfid
        val params = MyHttpParams()
        params.put("param", dataObj.toJSONString())
        MyHttpUtils.getTransformerInfo(tag, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // A non-zero errorCode is dropped without a post and without a log, so observers
                // get no signal that this request failed.
                if (entity.errorCode == 0) {
                    val bean = JSONObject.parseObject(entity.data, TransformerEntity::class.java)
                    transformData.value = bean
                }
            }

            override fun onFailure(strMsg: String) {
                // A transport failure is only logged under the "trans" tag, and transformData is
                // left as it was.
                Log.i("trans", strMsg)
            }

        })
    }

    /**
     * Like transformData, this is posted only on errorCode 0 and never cleared, so a screen may
     * keep showing figures from an earlier devtfid after a failed reload.
     */
    val cardviewData = MutableLiveData<TransformerMainData>()

    fun loadTransformerRealData(tag: Context, devtfid: Int) {
        val dataObj = JSONObject()
        dataObj["devtfid"] = devtfid
        val params = MyHttpParams()
        params.put("param", dataObj.toJSONString())
        MyHttpUtils.loadTransformerMainData(tag, params, object: MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val bean = JSONObject.parseObject(entity.data, TransformerMainData::class.java)
                    cardviewData.value = bean
                }
            }

            // A failure is ignored entirely, with no log and no change to cardviewData.
            override fun onFailure(strMsg: String) {
            }
        })
    }

    /**
     * Starts as yesterday's date: 24 * 3600 * 1000 = 86,400,000 ms, which still fits in an Int, is
     * taken off the current time, and the result is formatted with ymdFormatter.
     */
    val time = MutableLiveData<String>().apply {
        value = MyUtils.ymdFormatter.format(System.currentTimeMillis() - 24 * 3600 *1000)
    }
    /**
     * Each chart stream gets null on an error code or a failed request, so the chart can be
     * cleared instead of keeping a stale curve.
     */
    val hglData = MutableLiveData<MultiLineChartEntityNew>()

    /**
     * time.value is read when the request is built, so a time change reaches this chart only when
     * the method is called again.
     */
    fun loadHGLData(tag: Context, devtfid: Int) {
        val dataObj = JSONObject()
        dataObj["devtfid"] = devtfid
        dataObj["time"] = time.value

        val params = MyHttpParams()
        params.put("param", dataObj.toJSONString())
        MyHttpUtils.queryVoltageHGLChart(tag, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String?) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val bean = JSONObject.parseObject(entity.data, MultiLineChartEntityNew::class.java)
                    hglData.value = bean
                } else {
                    hglData.value = null
                }
            }

            override fun onFailure(strMsg: String?) {
                hglData.value = null
            }

        })
    }

    val bdlData = MutableLiveData<MultiLineChartEntityNew>()

    /**
     * Same flow as loadHGLData: devtfid and the current time go into "param", and the reply is
     * decoded as MultiLineChartEntityNew.
     */
    fun loadBDLData(tag: Context, devtfid: Int) {
        val dataObj = JSONObject()
        dataObj["devtfid"] = devtfid
        dataObj["time"] = time.value

        val params = MyHttpParams()
        params.put("param", dataObj.toJSONString())
        MyHttpUtils.queryVoltageBDLChart(tag, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String?) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val bean = JSONObject.parseObject(entity.data, MultiLineChartEntityNew::class.java)
                    bdlData.value = bean
                } else {
                    bdlData.value = null
                }
            }

            override fun onFailure(strMsg: String?) {
                bdlData.value = null
            }

        })
    }

    val pclData = MutableLiveData<MultiLineChartEntityNew>()

    /**
     * Same request shape as the other chart loaders; only the MyHttpUtils endpoint and the target
     * stream, pclData, differ.
     */
    fun loadPCLData(tag: Context, devtfid: Int) {
        val dataObj = JSONObject()
        dataObj["devtfid"] = devtfid
        dataObj["time"] = time.value

        val params = MyHttpParams()
        params.put("param", dataObj.toJSONString())
        MyHttpUtils.queryVoltagePCLChart(tag, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String?) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val bean = JSONObject.parseObject(entity.data, MultiLineChartEntityNew::class.java)
                    pclData.value = bean
                } else {
                    pclData.value = null
                }
            }

            override fun onFailure(strMsg: String?) {
                pclData.value = null
            }

        })
    }

    val phdData = MutableLiveData<MultiLineChartEntityNew>()

    /**
     * Same request shape as the other chart loaders; the result or a null goes to phdData.
     */
    fun loadPHDData(tag: Context, devtfid: Int) {
        val dataObj = JSONObject()
        dataObj["devtfid"] = devtfid
        dataObj["time"] = time.value

        val params = MyHttpParams()
        params.put("param", dataObj.toJSONString())
        MyHttpUtils.queryVoltagePHDChart(tag, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String?) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val bean = JSONObject.parseObject(entity.data, MultiLineChartEntityNew::class.java)
                    phdData.value = bean
                } else {
                    phdData.value = null
                }
            }

            override fun onFailure(strMsg: String?) {
                phdData.value = null
            }

        })
    }

    val czlData = MutableLiveData<MultiLineChartEntityNew>()

    /**
     * Same devtfid-and-time request as the voltage charts, sent to queryCZLChart; any error clears
     * czlData to null.
     */
    fun loadCZLData(tag: Context, devtfid: Int) {
        val dataObj = JSONObject()
        dataObj["devtfid"] = devtfid
        dataObj["time"] = time.value

        val params = MyHttpParams()
        params.put("param", dataObj.toJSONString())
        MyHttpUtils.queryCZLChart(tag, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String?) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val bean = JSONObject.parseObject(entity.data, MultiLineChartEntityNew::class.java)
                    czlData.value = bean
                } else {
                    czlData.value = null
                }
            }

            override fun onFailure(strMsg: String?) {
                czlData.value = null
            }

        })
    }
}
