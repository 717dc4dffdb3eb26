/*
 * Loads event data for the current enterprise or for one distribution room and publishes it
 * through LiveData: paged AI alarms, real-time event lists and their counts. Each loader sends its
 * fields as one JSON "param" value through MyHttpUtils and parses the data of any reply whose
 * errorCode is 0. The list loaders post null for an empty list, an error code or a failed request.
 * The count loaders post only on success, so their last value stays after a failure. The
 * enterprise and room event lists share one request counter, so only the most recently started of
 * them can deliver a result.
 */
package com.ke.enterprise.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.RealEventEntity
import com.ke.enterprise.entity.home.AIAlarmEntity
import com.ke.enterprise.entity.scada.AlarmCountEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class EventViewModel : ViewModel() {

    /**
     * Holds only the latest page, because each call replaces the value instead of appending to it.
     */
    val aiAlarmData = MutableLiveData<ArrayList<AIAlarmEntity>>()
    /**
     * aiFlag is true after the last AI alarm response had errorCode 0, even if it was empty. It is
     * false after an error code or a failed request. In those two cases aiAlarmData is set to null,
     * so its observers run and read the failure from aiFlag.
     */
    var aiFlag = true

    /*实时事件列表*/
    val realEventData = MutableLiveData<ArrayList<RealEventEntity>>()
    val realEventCountData = MutableLiveData<AlarmCountEntity>()
    // 最近一次实时事件请求序号（含配电室），旧类别迟到的结果不再发出
    private var realEventRequestId = 0

    /*配电室实时事件、事件计数*/
    val disRealEventData = MutableLiveData<ArrayList<RealEventEntity>>()
    val disRealEventCountData = MutableLiveData<AlarmCountEntity>()

    /*AI告警数据*/
    fun loadAIAlarmData(tag: Context, modeId: Int, bottomId: Int) {
        val jsonObject = JSONObject()
        jsonObject["enterpriseid"] = UserEntity.getInstance().enterpriseid
        // The energy-alarm tab asks with no task (modeId -1) for its own service, 2.
        jsonObject["service_type"] = if (modeId == -1) 2 else 1
        // taskid is sent only for a real task. Example: modeId 5 gives service_type 1 with taskid
        // 5, while -1 gives service_type 2 and no taskid.
        if (modeId != -1) {
            jsonObject["taskid"] = modeId
        }
        // bottomId and the fixed pageSize of 10 are passed through as given; this method keeps no
        // paging state of its own.
        jsonObject["bottomId"] = bottomId
        jsonObject["pageSize"] = 10

        val myHttpParams = MyHttpParams()
        myHttpParams.put("param", jsonObject.toJSONString())
        val myHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val data = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (data.errorCode == 0) {
                    val json = data.data
                    val liveDatas = JSONArray.parseArray(json, AIAlarmEntity::class.java)
                    // Set before aiAlarmData is assigned, because LiveData hands the new value to
                    // active observers straight away and they read aiFlag at that moment.
                    aiFlag = true
                    if (liveDatas == null || liveDatas.size <= 0) {
                        aiAlarmData.value = null
                        return
                    }
                    aiAlarmData.value = liveDatas as ArrayList<AIAlarmEntity>
                } else {
                    aiFlag = false
                    aiAlarmData.value = null
                    Log.i("Error", data.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                aiFlag = false
                aiAlarmData.value = null
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getAIAlarm(tag, myHttpParams, myHttpCallBack)
    }

    /*实时事件、事件计数*/
    fun loadRealEventData(tag: Context, modeId: Int){
        // Each call takes a new number from the counter it shares with loadDisRealEvent, and a
        // reply whose number is no longer the latest is dropped. Example: this call takes 1 and
        // loadDisRealEvent then takes 2, so the reply for 1 is ignored even though it is for a
        // different list.
        val requestId = ++realEventRequestId
        val jsonObject = JSONObject()
        // Here the enterprise id goes under the key "enterprise", not "enterpriseid" as in
        // loadAIAlarmData.
        jsonObject["enterprise"] = UserEntity.getInstance().enterpriseid
        jsonObject["type"] = modeId
        val myHttpParams = MyHttpParams()
        myHttpParams.put("param", jsonObject.toJSONString())
        val myHttpCallBack = object : MyHttpCallBack(){
            override fun onSuccess(result: String) {
                // The check comes before parsing, so a stale reply neither posts nor clears
                // realEventData.
                if (requestId != realEventRequestId) return
                val data = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (data.errorCode == 0) {
                    val liveDatas = JSONArray.parseArray(data.data, RealEventEntity::class.java)
                    if (liveDatas != null && liveDatas.size > 0) {
                        realEventData.value = liveDatas as ArrayList<RealEventEntity>
                    } else {
                        realEventData.value = null
                    }
                } else {
                    realEventData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                if (requestId != realEventRequestId) return
                realEventData.value = null
            }
        }
        MyHttpUtils.queryEvent(tag, myHttpParams, myHttpCallBack)
    }

    /**
     * There is no request id here, so count replies are applied in the order they arrive, and an
     * error code or a failure leaves realEventCountData unchanged.
     */
    fun loadRealEventCount(tag: Context){
        val jsonObject = JSONObject()
        jsonObject["enterprise"] = UserEntity.getInstance().enterpriseid
        val myHttpParams = MyHttpParams()
        myHttpParams.put("param", jsonObject.toJSONString())
        val myHttpCallBack = object : MyHttpCallBack(){
            override fun onSuccess(result: String) {
                val data = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (data.errorCode == 0){
                    val alarmCountEntity = JSONObject.parseObject(data.data, AlarmCountEntity::class.java)
                    realEventCountData.value = alarmCountEntity
                }
            }

            override fun onFailure(strMsg: String) {
            }
        }
        MyHttpUtils.queryEventCount(tag, myHttpParams, myHttpCallBack)
    }

    /*配电室实时事件、事件计数*/
    fun loadDisRealEvent(tag: Context, roomId: Int, type: Int) {
        // Shares the counter with loadRealEventData, so starting a room request also silences any
        // pending enterprise request, and the reverse.
        val requestId = ++realEventRequestId
        val jsonObject = JSONObject()
        jsonObject["roomid"] = roomId
        jsonObject["type"] = type
        val myHttpParams = MyHttpParams()
        myHttpParams.put("param", jsonObject.toJSONString())
        val myHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                if (requestId != realEventRequestId) return
                val data = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (data.errorCode == 0) {
                    val liveDatas = JSONArray.parseArray(data.data, RealEventEntity::class.java)
                    if (liveDatas != null && liveDatas.size > 0) {
                        disRealEventData.value = liveDatas as ArrayList<RealEventEntity>
                    } else {
                        disRealEventData.value = null
                    }
                } else {
                    disRealEventData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                if (requestId != realEventRequestId) return
                disRealEventData.value = null
            }
        }
        MyHttpUtils.queryDistributionEvent(tag, myHttpParams, myHttpCallBack)
    }

    /**
     * Like loadRealEventCount, only a reply with errorCode 0 updates disRealEventCountData; in
     * every other case nothing is posted or logged.
     */
    fun loadDisRealEventCount(tag: Context, roomId: Int){
        val jsonObject = JSONObject()
        jsonObject["roomid"] = roomId
        val myHttpParams = MyHttpParams()
        myHttpParams.put("param", jsonObject.toJSONString())
        val myHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val data = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (data.errorCode == 0) {
                    val alarmCountEvent =
                        JSONObject.parseObject(data.data, AlarmCountEntity::class.java)
                    disRealEventCountData.value = alarmCountEvent
                }
            }

            override fun onFailure(strMsg: String) {
            }

        }
        MyHttpUtils.queryDistributionEventCount(tag, myHttpParams, myHttpCallBack)
    }
}
