/*
 * Loads a project tree and three views of one project's consumption data, and publishes each
 * result through its own LiveData for the UI to observe. queryProjectTree is the entry point. When
 * it returns a non-empty tree, it calls loadInfoData, loadPieData and loadLineData with the first
 * node's id. Each loader sends {"id": itemId} as a JSON string under the "param" key. It then
 * reads the HttpResponseEntity wrapper and treats only errorCode 0 as success. On success it
 * parses the wrapper's data string into the target entity.
 */
package com.ke.enterprise.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.TreeEntity
import com.ke.enterprise.entity.chart.MultiLineChartEntityNew
import com.ke.enterprise.entity.ecas.ProjectRankEntity
import com.ke.enterprise.entity.ecas.ProjectTypeInfoEntity
import com.ke.enterprise.entity.ecas.ProjectTypeRankEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils

import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class PEAViewModel : ViewModel() {

    /**
     * Only written on success; errors and failures leave the previous project's info in place.
     */
    val infoData = MutableLiveData<ProjectTypeInfoEntity>()
    /**
     * Null here means a failed request, a non-zero errorCode, or fewer than two ranking entries.
     */
    val listData = MutableLiveData<ArrayList<ProjectRankEntity>>()
    val lineData = MutableLiveData<MultiLineChartEntityNew>()

    val treeData = MutableLiveData<ArrayList<TreeEntity>>()


    /**
     * Unlike the other loaders, this one never clears infoData on an error code or a failure.
     */
    fun loadInfoData(tag: Context, itemId: Int) {
        val param = JSONObject().apply {
            this.put("id", itemId)
        }
        val params = MyHttpParams()
        params.put("param", param.toJSONString())
        val httpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val temp = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (temp.errorCode == 0) {
                    val itemSource = JSONObject.parseObject(temp.data, ProjectTypeInfoEntity::class.java)
                    // The value is assigned directly, which LiveData only allows on the main
                    // thread.
                    infoData.value = itemSource
                }
            }

            override fun onFailure(strMsg: String) {

            }
        }
        MyHttpUtils.getConsumeReportInfo(tag, params, httpCallBack)
    }

    fun loadPieData(tag: Context, itemId: Int) {
        val param = JSONObject().apply {
            this.put("id", itemId)
        }
        val params = MyHttpParams()
        params.put("param", param.toJSONString())
        val httpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val temp = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (temp.errorCode == 0) {
                    val itemSource =
                        JSONArray.parseArray(temp.data, ProjectTypeRankEntity::class.java)
                    // 单条数据不展示
                    if (itemSource == null || itemSource.size <= 1) {
                        listData.value = null
                        return
                    }
                    // 占比需要自己计算
                    var allNums = 0.0
                    for (index in itemSource.indices) {
                        allNums += itemSource[index].dl_zy
                    }
                    val nowList: ArrayList<ProjectRankEntity> = ArrayList()
                    // For example, dl_zy values of 30 and 70 give a total of 100, so the percents
                    // are 0.3 and 0.7.
                    if (allNums > 0) {
                        for (index in itemSource.indices) {
                            val tempPercent = itemSource[index].dl_zy / allNums
                            val nowEntity = ProjectRankEntity()
                            nowEntity.id = itemSource[index].id
                            nowEntity.name = itemSource[index].name
                            nowEntity.dl_zy = itemSource[index].dl_zy
                            nowEntity.TB_ratio = itemSource[index].TB_ratio
                            nowEntity.HB_ratio = itemSource[index].HB_ratio
                            nowEntity.percent = tempPercent
                            nowList.add(nowEntity)
                        }
                    } else {
                        for (index in itemSource.indices) {
                            val nowEntity = ProjectRankEntity()
                            nowEntity.id = itemSource[index].id
                            nowEntity.name = itemSource[index].name
                            nowEntity.dl_zy = itemSource[index].dl_zy
                            nowEntity.TB_ratio = itemSource[index].TB_ratio
                            nowEntity.HB_ratio = itemSource[index].HB_ratio
                            nowEntity.percent = 0.0
                            nowList.add(nowEntity)
                        }
                    }
                    // A new list of copied entities is published in the server's order, with
                    // percent filled in.
                    listData.value = (nowList)

                } else {
                    listData.value = (null)
                }
            }

            override fun onFailure(strMsg: String) {
                listData.value = (null)
            }
        }
        MyHttpUtils.getConsumeReportRank(tag, params, httpCallBack)
    }

    fun loadLineData(tag: Context, itemId: Int) {
        val param = JSONObject().apply {
            this.put("id", itemId)
        }
        val params = MyHttpParams()
        params.put("param", param.toJSONString())
        val httpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val temp = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (temp.errorCode == 0) {
                    val itemSource = JSONObject.parseObject(temp.data, MultiLineChartEntityNew::class.java)
                    lineData.value = itemSource
                } else {
                    lineData.value = (null)
                }
            }

            override fun onFailure(strMsg: String) {
                lineData.value = (null)
            }
        }
        MyHttpUtils.getConsumeTBChart(tag, params, httpCallBack)
    }


    /**
     * The request is scoped to the current user's enterprise, and consume_sortid is fixed at 1.
     */
    fun queryProjectTree(tag: Context) {
        val param = JSONObject().apply {
            this["enterpriseid"] = UserEntity.getInstance().enterpriseid
            this["consume_sortid"] = 1
        }
        val params = MyHttpParams()
        params.put("param", param.toJSONString())
        val httpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val temp = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (temp.errorCode == 0) {
                    val itemSource = JSONArray.parseArray(temp.data, TreeEntity::class.java)
                    if (itemSource == null || itemSource.size <= 0) {
                        treeData.value = (null)
                    } else {
                        // The tree is published before the detail requests start. All three
                        // requests use the first node's id and do not wait on each other, so
                        // infoData, listData and lineData may update in any order.
                        treeData.value = (itemSource as ArrayList<TreeEntity>)
                        loadInfoData(tag, itemSource[0].id)
                        loadPieData(tag, itemSource[0].id)
                        loadLineData(tag, itemSource[0].id)
                    }
                } else {
                    treeData.value = (null)
                }
            }

            // On a failure no detail loads are started, so the three detail LiveData keep their
            // earlier values.
            override fun onFailure(strMsg: String) {
                treeData.value = (null)
            }
        }
        MyHttpUtils.getConsumeReportTreeList(tag, params, httpCallBack)
    }


}
