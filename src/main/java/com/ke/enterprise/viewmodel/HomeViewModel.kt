/*
 * Backs the home screen by fetching several kinds of data from the server and publishing each
 * result through its own LiveData. Every load method follows the same path: it builds a JSON
 * object holding the current user's enterpriseid, sends it to the matching MyHttpUtils request,
 * and then parses the reply as an HttpResponseEntity envelope. When errorCode is 0, the envelope's
 * data string is parsed into the target entity. The callbacks assign LiveData.value directly, and
 * LiveData only allows that on the main thread. loadEnergyData also reads the time field, so time
 * must hold the wanted day before that call.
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
import com.ke.enterprise.entity.home.HomeEnergyEntity
import com.ke.enterprise.entity.home.HomeEscEntity
import com.ke.enterprise.entity.home.HomeScadaEntity
import com.ke.enterprise.entity.home.HomeSwitchEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils

import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

/**
 * Each load method is independent and can be called in any order; only aiAlarmData and energyData
 * are reset to null on failure, while the other LiveData keep their last value.
 */
class HomeViewModel : ViewModel() {
    val homeScadaData = MutableLiveData<HomeScadaEntity>()
    val homeSwitchData = MutableLiveData<ArrayList<HomeSwitchEntity>>()
    val aiAlarmData = MutableLiveData<ArrayList<AIAlarmEntity>?>()
    val realEventData = MutableLiveData<RealEventEntity>()
    val energyData = MutableLiveData<HomeEnergyEntity?>()
    /**
     * Starts as today's date formatted by ymdFormatter and is sent as the ymd parameter by
     * loadEnergyData, so posting a different date here before calling it queries that day.
     */
    val time = MutableLiveData<String>().apply { value = MyUtils.ymdFormatter.format(System.currentTimeMillis()) }

    /**
     * Publishes the reply's data object as a HomeScadaEntity into homeScadaData.
     */
    fun loadData(tag: Context) {
        val param = JSONObject()
        param["enterpriseid"] = UserEntity.getInstance().enterpriseid
        val httpParams = MyHttpParams()
        // The whole JSON object is serialized to one string and sent under the single key param,
        // not as separate form fields.
        httpParams.put("param", param.toJSONString())
        val httpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(s: String) {
                val entity = JSONObject.parseObject(s, HttpResponseEntity::class.java)
                // A non-zero errorCode only logs errorInfo, and homeScadaData keeps whatever it
                // held before.
                if (0 == entity.errorCode) {
                    val homeScadaEntity = JSONObject.parseObject(entity.data, HomeScadaEntity::class.java)
                    homeScadaData.value = homeScadaEntity
                } else Log.i("Error", entity.errorInfo)
            }

            override fun onFailure(strMsg: String) {
                // The callback's own message is ignored; only the localized load_failed text is
                // logged.
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getHomeScada(tag, httpParams, httpCallBack)
    }

    /**
     * Turns one HomeEscEntity into four display rows so the view gets ready-made strings and
     * colours instead of raw counts.
     */
    fun loadEscData(tag: Context) {
        val param = JSONObject()
        param["enterpriseid"] = UserEntity.getInstance().enterpriseid
        val httpParams = MyHttpParams()
        httpParams.put("param", param.toJSONString())
        val httpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(s: String) {
                val entity = JSONObject.parseObject(s, HttpResponseEntity::class.java)
                if (0 == entity.errorCode) {
                    val escEntity = JSONObject.parseObject(entity.data, HomeEscEntity::class.java)
                    // Rows are added in a fixed order (electricity, water, gas, heat), which is
                    // the order observers receive them in.
                    val homeSwitchList = ArrayList<HomeSwitchEntity>()
                    //电
                    val homeSwitchE = HomeSwitchEntity()
                    homeSwitchE.icon = tag.getString(R.string.icon_electricity)
                    // Icon text and colour are resolved from the Context's resources inside the
                    // callback, so tag must still be usable when the reply arrives.
                    homeSwitchE.iconColor = tag.resources.getColor(R.color.home_icon4)
                    homeSwitchE.meterType = tag.getString(R.string.electricity_meter)
                    homeSwitchE.meterCount = escEntity.eleMeterCount.toString()
                    // The read percent is a fraction scaled by 100 before formatting, so 0.5
                    // becomes getDF1DotString(50.0) with a literal % appended.
                    homeSwitchE.meterRate = MyUtils.getDF1DotString(escEntity.eleReadPercent * 100) + "%"
                    homeSwitchList.add(homeSwitchE)
                    //水
                    val homeSwitchW = HomeSwitchEntity()
                    homeSwitchW.icon = tag.getString(R.string.icon_water)
                    homeSwitchW.iconColor = tag.resources.getColor(R.color.home_icon5)
                    homeSwitchW.meterType = tag.getString(R.string.water_meter)
                    homeSwitchW.meterCount = escEntity.watMeterCount.toString()
                    homeSwitchW.meterRate = MyUtils.getDF1DotString(escEntity.watReadPercent * 100) + "%"
                    homeSwitchList.add(homeSwitchW)
                    //气
                    val homeSwitchG = HomeSwitchEntity()
                    homeSwitchG.icon = tag.getString(R.string.icon_gas)
                    homeSwitchG.iconColor = tag.resources.getColor(R.color.home_icon6)
                    homeSwitchG.meterType = tag.getString(R.string.gas_meter)
                    homeSwitchG.meterCount = escEntity.gasMeterCount.toString()
                    homeSwitchG.meterRate = MyUtils.getDF1DotString(escEntity.gasReadPercent * 100) + "%"
                    homeSwitchList.add(homeSwitchG)
                    //热
                    val homeSwitchH = HomeSwitchEntity()
                    homeSwitchH.icon = tag.getString(R.string.icon_heat)
                    homeSwitchH.iconColor = tag.resources.getColor(R.color.home_icon7)
                    homeSwitchH.meterType = tag.getString(R.string.heat_meter)
                    homeSwitchH.meterCount = escEntity.heatMeterCount.toString()
                    homeSwitchH.meterRate = MyUtils.getDF1DotString(escEntity.heatReadPercent * 100) + "%"
                    homeSwitchList.add(homeSwitchH)

                    // The list is only published after all four rows are built, so observers never
                    // see a partial list.
                    homeSwitchData.value = homeSwitchList
                } else Log.i("Error", entity.errorInfo)
            }

            override fun onFailure(strMsg: String) {
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getHomeEsc(tag, httpParams, httpCallBack)
    }

    /**
     * Publishes the alarm list, or null whenever there is nothing to show or the request fails.
     */
    fun loadNewAIAlarm(tag: Context) {
        val param = JSONObject()
        param["enterpriseid"] = UserEntity.getInstance().enterpriseid
        val httpParams = MyHttpParams()
        httpParams.put("param", param.toJSONString())
        val httpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(s: String) {
                val entity = JSONObject.parseObject(s, HttpResponseEntity::class.java)
                if (0 == entity.errorCode) {
                    val list = JSONArray.parseArray(entity.data, AIAlarmEntity::class.java)
                    // A null or empty list is treated like an error and posts null, so observers
                    // need only one check to hide the alarm area.
                    if (null != list && list.size > 0) {
                        aiAlarmData.value = list as ArrayList<AIAlarmEntity>
                    } else {
                        aiAlarmData.value = null
                        // This branch runs with errorCode 0, so errorInfo is logged even though
                        // the server reported success.
                        Log.i("Error", entity.errorInfo)
                    }
                } else {
                    aiAlarmData.value = null
                    Log.i("Error", entity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                // Posting null on transport failure clears any previously shown alarms.
                aiAlarmData.value = null
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getHomeAIAlarm(tag, httpParams, httpCallBack)
    }

    /**
     * Publishes the single most recent event into realEventData and leaves it untouched on any
     * error.
     */
    fun loadLastOneEvent(tag: Context) {
        val param = JSONObject()
        param["enterpriseid"] = UserEntity.getInstance().enterpriseid
        val httpParams = MyHttpParams()
        httpParams.put("param", param.toJSONString())
        val httpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(s: String) {
                val entity = JSONObject.parseObject(s, HttpResponseEntity::class.java)
                if (0 == entity.errorCode) {
                    // parseObject is the static method inherited from fastjson's JSON class, so
                    // the data is parsed as one object, not an array.
                    val eventData = JSONArray.parseObject(entity.data, RealEventEntity::class.java)
                    realEventData.value = eventData
                } else {
                    Log.i("Error", entity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.queryLastOneEvent(tag, httpParams, httpCallBack)
    }

    /**
     * Uses the same pattern as the other loaders but adds the selected day, so the result depends
     * on time at call time.
     */
    fun loadEnergyData(tag: Context) {
        val param = JSONObject()
        param["enterpriseid"] = UserEntity.getInstance().enterpriseid
        // time.value is read when the request is built; changing time afterwards does not affect a
        // request that is already running.
        param["ymd"] = time.value
        val httpParams = MyHttpParams()
        httpParams.put("param", param.toJSONString())
        val httpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(s: String) {
                val entity = JSONObject.parseObject(s, HttpResponseEntity::class.java)
                if (0 == entity.errorCode) {
                    val data = JSONObject.parseObject(entity.data, HomeEnergyEntity::class.java)
                    energyData.value = data
                } else {
                    // Null is posted on both error paths so observers can blank the energy view
                    // instead of showing figures from a previous day.
                    energyData.value = null
                    Log.i("Error", entity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                energyData.value = null
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.queryEnergyData(tag, httpParams, httpCallBack)
    }
}
