/*
 * Loads the current user's enterprise load pattern and its load curve for one day and publishes
 * each through LiveData. Both loaders send the enterprise id from the UserEntity singleton and the
 * current time value as one JSON "param" value. When a reply's errorCode is 0, its data is parsed
 * into the target type; an error code or a failed request posts null instead.
 */
package com.ke.enterprise.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.LoadPatternEntity
import com.ke.enterprise.entity.chart.MultiLineChartEntityNew
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class ELPViewModel : ViewModel() {

    /**
     * Day to query, formatted with MyUtils.ymdFormatter and set to today on creation. Both loaders
     * read it when called, so set it first to ask for another day.
     */
    val time = MutableLiveData<String>()
    val loadPatternData = MutableLiveData<LoadPatternEntity>()
    val lineData = MutableLiveData<MultiLineChartEntityNew>()

    init {
        time.value = MyUtils.ymdFormatter.format(System.currentTimeMillis())
    }

    fun loadData(tag : Context){
        val jsonObject = JSONObject()
        jsonObject["enterpriseid"] = UserEntity.getInstance().enterpriseid
        jsonObject["time"] = time.value
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())
        val myHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(t: String?) {
                val httpEntity = JSONObject.parseObject(t, HttpResponseEntity::class.java)
                if (httpEntity.errorCode == 0) {
                    val enterpriseLPEntity = JSONObject.parseObject(httpEntity.data, LoadPatternEntity::class.java)
                    loadPatternData.value = enterpriseLPEntity
                } else {
                    loadPatternData.value = null
                }
            }

            override fun onFailure(strMsg: String?) {
                loadPatternData.value = null
                // Only the load-pattern failure is logged, with the request's message;
                // loadLineData posts null without logging.
                Log.i("Transformer", strMsg)
            }
        }
        MyHttpUtils.queryEnterpriseLoadPattern(tag, params, myHttpCallBack)
    }

    fun loadLineData(tag : Context){
        val jsonObject = JSONObject()
        jsonObject["enterpriseid"] = UserEntity.getInstance().enterpriseid
        jsonObject["time"] = time.value
        val myHttpParams = MyHttpParams()
        myHttpParams.put("param", jsonObject.toJSONString())
        val myHttpCallBack = object : MyHttpCallBack(){
            override fun onSuccess(t: String?) {
                val responseEntity = JSONObject.parseObject(t, HttpResponseEntity::class.java)
                if (responseEntity.errorCode == 0){
                    val multiLineChartEntity = JSONObject.parseObject(responseEntity.data, MultiLineChartEntityNew::class.java)
                    lineData.value = multiLineChartEntity
                } else {
                    lineData.value = null
                }

            }

            override fun onFailure(strMsg: String?) {
                lineData.value = null
            }
        }
        // The request body matches loadData's but goes through a different MyHttpUtils call, and
        // each reply updates only its own LiveData.
        MyHttpUtils.queryEnterTodayYesterdayLoad(tag, myHttpParams, myHttpCallBack)
    }


}
