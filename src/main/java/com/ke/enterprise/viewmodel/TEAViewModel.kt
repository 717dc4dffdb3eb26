/*
 * Loads report data for a consumption type and publishes each result in its own LiveData for
 * observers. queryProjectTree drives the sequence: it fetches a tree list for the current
 * enterprise and the given type id. If that list has any nodes, it starts three further requests
 * for the first node: card info, ranked list and line chart. Every request sends its arguments as
 * one JSON string under "param" and treats the response as usable only when the envelope's
 * errorCode is 0. LiveData.value may only be set on the main thread, so the callbacks must be
 * delivered there.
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

class TEAViewModel : ViewModel() {

    /**
     * True when the tree request fails, returns a non-zero errorCode, or yields no nodes. False
     * only once at least one node has arrived.
     */
    var isEmpty = MutableLiveData<Boolean>()
    /**
     * Set only on a successful response. On failure or an error code, the previous card value
     * stays in place.
     */
    val infoData = MutableLiveData<ProjectTypeInfoEntity>()
    /**
     * Holds the ranked rows with their share of the total. Set to null on failure, on an error
     * code, or when fewer than two rows come back.
     */
    val listData = MutableLiveData<ArrayList<ProjectRankEntity>>()
    /**
     * Set to null on request failure or a non-zero errorCode, so observers can clear the chart.
     */
    val lineData = MutableLiveData<MultiLineChartEntityNew>()
    /**
     * Updated only when the tree request returns a non-empty list; otherwise the previous tree
     * remains.
     */
    val treeData = MutableLiveData<ArrayList<TreeEntity>>()

    /**
     * 获取指标卡片数据
     */
    fun loadInfoData(tag: Context, itemId: Int) {
        val json = JSONObject().apply {
            put("id", itemId)
        }
        val params = MyHttpParams().apply {
            // The id travels as a serialized JSON object inside a single "param" field, the same
            // request shape used by every loader here.
            put("param", json.toJSONString())
        }
        val o1 = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val info = JSONObject.parseObject(entity.getData(), ProjectTypeInfoEntity::class.java)
                    infoData.value = info
                }
            }

            override fun onFailure(strMsg: String) {

            }
        }
        MyHttpUtils.getTypeReportInfo(tag, params, o1)
    }

    /**
     * 获取饼图数据
     */
    fun loadPieData(tag: Context, itemId: Int) {

        val json = JSONObject().apply {
            put("id", itemId)
        }
        val params = MyHttpParams().apply {
            put("param", json.toJSONString())
        }
        val o1 = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val pieData = JSONArray.parseArray(entity.getData(), ProjectTypeRankEntity::class.java)
                    // At least two rows are required, so a single-row response publishes null
                    // exactly like an empty one.
                    if (pieData != null && pieData.size > 1) {
                        // The sum of every row's dl_zy is the denominator for each row's percent.
                        var total = 0.0
                        for (i in pieData.indices) {
                            total += pieData[i].dl_zy
                        }
                        val list = ArrayList<ProjectRankEntity>()
                        // Guards the division: with a zero total, every percent is 0.0 instead of
                        // NaN.
                        if (total > 0) {
                            for (i in pieData.indices) {
                                // For example, rows with dl_zy 30 and 10 give a total of 40, so
                                // their percent values are 0.75 and 0.25.
                                val curValue: Double = pieData[i].dl_zy.div(total)
                                list.add(ProjectRankEntity().apply {
                                    this.id = pieData[i].id
                                    this.name = pieData[i].name
                                    this.dl_zy = pieData[i].dl_zy
                                    this.TB_ratio = pieData[i].TB_ratio
                                    this.HB_ratio = pieData[i].HB_ratio
                                    this.percent = curValue
                                })
                            }
                        } else {
                            // The rows are copied unchanged, apart from percent being forced to
                            // 0.0.
                            for (i in pieData.indices) {
                                list.add(ProjectRankEntity().apply {
                                    this.id = pieData[i].id
                                    this.name = pieData[i].name
                                    this.dl_zy = pieData[i].dl_zy
                                    this.TB_ratio = pieData[i].TB_ratio
                                    this.HB_ratio = pieData[i].HB_ratio
                                    this.percent = 0.0
                                })
                            }
                        }
                        listData.value = list
                    } else {
                        listData.value = null
                    }
                } else {
                    listData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                listData.value = null
            }
        }
        MyHttpUtils.getTypeReportRank(tag, params, o1)
    }

    /**
     * 获取折线图数据
     */
    fun loadLineData(tag: Context, itemId: Int) {
        val json = JSONObject().apply {
            put("id", itemId)
        }
        val params = MyHttpParams().apply {
            put("param", json.toJSONString())
        }
        val o1 = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val line = JSONObject.parseObject(entity.getData(), MultiLineChartEntityNew::class.java)
                    lineData.value = line
                } else {
                    lineData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                lineData.value = null
            }
        }
        MyHttpUtils.getTypeTBChart(tag, params, o1);
    }

    /**
     * 获取树形列表
     */
    fun queryProjectTree(tag: Context, curType: Int) {
        val json = JSONObject().apply {
            // The enterprise id comes from the UserEntity singleton, consume_sortid is fixed at 1,
            // and only the type id varies per call.
            put("enterpriseid", UserEntity.getInstance().enterpriseid)
            put("consume_sortid", 1)
            put("consume_typeid", curType)
        }
        val params = MyHttpParams().apply {
            put("param", json.toJSONString())
        }
        val o3 = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val list = JSONArray.parseArray(entity.getData(), TreeEntity::class.java)
                    // A null or empty list only flips isEmpty. treeData and the detail LiveData
                    // keep whatever they last held.
                    if (list == null || list.size <= 0) {
                        isEmpty.value = true
                    } else {
                        isEmpty.value = false
                        // The cast relies on parseArray having produced an ArrayList.
                        treeData.setValue(list as ArrayList<TreeEntity>)
                        // The first node's id selects what the three detail requests load. Those
                        // requests run independently, and their LiveData may update in any order.
                        loadInfoData(tag, list[0].id)
                        loadPieData(tag, list[0].id)
                        loadLineData(tag, list[0].id)
                    }
                } else {
                    isEmpty.value = true
                }
            }

            override fun onFailure(strMsg: String) {
                isEmpty.value = true
            }
        }
        MyHttpUtils.getTypeReportTreeList(tag, params, o3);
    }

}
