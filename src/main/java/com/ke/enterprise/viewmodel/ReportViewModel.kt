/*
 * Fetches the enterprise's two home-page report lists, one through getHomeEscReport and one
 * through getHomeScadaReport, and exposes each through its own LiveData. Both loaders send the
 * UserEntity enterprise id as a JSON "param" and handle the reply the same way. A non-empty
 * ReportEntity list on errorCode 0 is published. An empty list, a non-zero errorCode or a request
 * failure publishes null, so observers cannot tell an empty report from an error.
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
import com.ke.enterprise.entity.home.ReportEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils

import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class ReportViewModel: ViewModel() {

    /**
     * Holds the ECAS report list, or null when the last load produced nothing to show.
     */
    val ecasReportData: MutableLiveData<ArrayList<ReportEntity>?> = MutableLiveData()
    fun loadEcasReport(tag: Context) {
        //Home页ECAS报表
        //创建请求参数JsonObject并添加参数
        val jsonObject = JSONObject()
        //用户企业id
        jsonObject["enterpriseid"] = UserEntity.getInstance().enterpriseid
        //创建请求参数MyHttpParams并添加参数
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())
        MyHttpUtils.getHomeEscReport(tag, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity: HttpResponseEntity = JSONObject.parseObject(
                    result,
                    HttpResponseEntity::class.java
                )
                if (entity.errorCode == 0) {
                    val list = JSONArray.parseArray(entity.data, ReportEntity::class.java)
                    // Returning early skips the cast and assignment below, so only a list with at
                    // least one entry is ever published.
                    if (list.size <= 0) {
                        ecasReportData.value = null
                        return
                    }
                    ecasReportData.value = list as ArrayList<ReportEntity>
                } else {
                    ecasReportData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                ecasReportData.value = null
                // The log text comes from R.string.load_failed, and the strMsg passed to the
                // callback is not logged.
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        })
    }

    /**
     * Follows the same flow and null rules as ecasReportData, but is fed from getHomeScadaReport.
     */
    val safetyReportData: MutableLiveData<ArrayList<ReportEntity>?> = MutableLiveData()
    fun loadSafetyReport(tag: Context) {
        //Home页SCADA报表
        //创建请求参数JsonObject并添加参数
        val jsonObject = JSONObject()
        //用户企业id
        jsonObject["enterpriseid"] = UserEntity.getInstance().enterpriseid
        //创建请求参数MyHttpParams并添加参数
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())
        MyHttpUtils.getHomeScadaReport(tag, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity: HttpResponseEntity = JSONObject.parseObject(
                    result,
                    HttpResponseEntity::class.java
                )
                if (entity.errorCode == 0) {
                    val list = JSONArray.parseArray(entity.data, ReportEntity::class.java)
                    // An empty SCADA list also becomes null, the same as an error reply.
                    if (list.size <= 0) {
                        safetyReportData.value = null
                        return
                    }
                    safetyReportData.value = list as ArrayList<ReportEntity>
                } else {
                    safetyReportData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                safetyReportData.value = null
                Log.i("Error", tag.resources.getString(R.string.load_failed))
            }
        })
    }
}
