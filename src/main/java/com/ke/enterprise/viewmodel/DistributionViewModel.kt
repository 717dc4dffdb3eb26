/*
 * Fetches distribution-room data over HTTP and publishes each kind of result into its own
 * MutableLiveData for the UI to observe. Every loader follows the same steps. It builds a fastjson
 * JSONObject, wraps its string form as the single "param" entry of MyHttpParams, and hands an
 * anonymous MyHttpCallBack to one MyHttpUtils endpoint. The callback parses the reply as
 * HttpResponseEntity, treats errorCode 0 as success and deserializes the data field into the
 * target entity type; in most loaders every other outcome publishes null. The shared time value
 * starts as today's date, and the chart and paged loaders read it when they build the request, so
 * callers must set it before calling them.
 */
package com.ke.enterprise.viewmodel

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.entity.chart.MultiLineChartEntityNew
import com.ke.enterprise.entity.scada.DistributionDetailEntity
import com.ke.enterprise.entity.scada.DistributionListEntity
import com.ke.enterprise.entity.scada.LineLoadEntity
import com.ke.enterprise.entity.scada.SwitchStateEntity
import com.ke.enterprise.entity.scada.VoltageGoodRatioEntity
import com.ke.enterprise.entity.transformer.TransformerYCEntity
import com.ke.enterprise.entity.transformer.TransformerYXEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils

import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

/**
 * Because each callback assigns LiveData.value, which Android only allows on the main thread,
 * MyHttpUtils must deliver onSuccess and onFailure on that thread. Every loader takes the Context
 * as tag and passes it straight to MyHttpUtils; the paged and voltage-ratio loaders also use it
 * for toasts.
 */
class DistributionViewModel : ViewModel() {
    /**
     * Holds a date string produced by MyUtils.ymdFormatter. Seven loaders copy its current value
     * into the request, and no method here changes it after init. Changing it does not refetch
     * anything; the caller must call the loaders again.
     */
    val time = MutableLiveData<String>()

    /**
     * A null value stands for an error code, a network failure or an empty list alike, so
     * observers cannot tell these apart.
     */
    val disListData = MutableLiveData<ArrayList<DistributionListEntity>?>()
    val disDetailData = MutableLiveData<DistributionDetailEntity?>()
    val lineChartData = MutableLiveData<MultiLineChartEntityNew?>()
    val facLineChartData = MutableLiveData<MultiLineChartEntityNew?>()
    val volLineChartData = MutableLiveData<MultiLineChartEntityNew?>()
    /**
     * Only loadBranchData writes this, and it never sets null, unlike the other loaders.
     */
    val branchData = MutableLiveData<ArrayList<ModePopEntity>?>()
    val tpuData = MutableLiveData<MultiLineChartEntityNew?>()

    /**
     * This and the next four lists collapse empty results to null before publishing.
     */
    val ssData = MutableLiveData<ArrayList<SwitchStateEntity>?>()
    val vgData = MutableLiveData<ArrayList<VoltageGoodRatioEntity>?>()
    val llData = MutableLiveData<ArrayList<LineLoadEntity>?>()
    val ycRealData = MutableLiveData<ArrayList<TransformerYCEntity>?>()
    val yxRealData = MutableLiveData<ArrayList<TransformerYXEntity>?>()

    /**
     * Set to true when the last non-empty page held fewer rows than the page size of 5. Error and
     * empty replies do not reset it, so it keeps its previous value after a failed page.
     */
    var ssFlag = false
    var llFlag = false

    init {
        // Gives time a value at construction, so chart requests made before any date is picked
        // still carry today's date.
        time.value = MyUtils.ymdFormatter.format(System.currentTimeMillis())
    }

    /**
     * Requests the room list for the enterprise id held by the UserEntity singleton, which must
     * already be populated before this is called.
     */
    fun loadList(tag: Context) {
        val json = JSONObject()
        json["enterpriseid"] = UserEntity.getInstance().enterpriseid

        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                // Only errorCode 0 counts as success. Any other code falls to the else branch and
                // is logged with errorInfo.
                val entity: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    // The parsed list is cast to ArrayList to match the LiveData type. An empty
                    // array is then published as null, the same as an error.
                    val data: ArrayList<DistributionListEntity>? =
                        JSONArray.parseArray(entity.data, DistributionListEntity::class.java) as ArrayList<DistributionListEntity>?
                    if (!data.isNullOrEmpty())
                        disListData.value = data
                    else
                        disListData.value = null

                } else {
                    disListData.value = null
                    Log.i("DistributionList", entity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                disListData.value = null
                Log.i("DistributionList", strMsg)
            }
        }
        MyHttpUtils.loadDistributionList(tag, params, callBack)
    }

    /**
     * Sends only roomid, so the detail request does not depend on time.
     */
    fun loadData(tag: Context, id: Int) {
        val json = JSONObject()
        json["roomid"] = id

        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    // The whole data field is mapped onto a single DistributionDetailEntity, not a
                    // list.
                    val data = JSONObject.parseObject(entity.data, DistributionDetailEntity::class.java)
                    disDetailData.value = data
                } else {
                    // Server errors publish null without logging; only the network-failure path
                    // logs, under the tag "trans".
                    disDetailData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                disDetailData.value = null
                Log.i("trans", strMsg)
            }
        }
        MyHttpUtils.loadDistributionDetail(tag, params, callBack)
    }

    /**
     * Reads time.value once, when the request is built. If time changes while the request is in
     * flight, the result still belongs to the earlier date.
     */
    fun loadLineChart(tag: Context, id: Int) {
        val json = JSONObject()
        json["roomid"] = id
        json["time"] = time.value

        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val data = JSONObject.parseObject(entity.data, MultiLineChartEntityNew::class.java)
                    lineChartData.value = data
                } else {
                    lineChartData.value = null
                }
            }

            // Failures publish null silently, with no log or toast.
            override fun onFailure(strMsg: String) {
                lineChartData.value = null
            }
        }
        MyHttpUtils.loadDistributionLine(tag, params, callBack)
    }

    /**
     * Same flow as loadLineChart, plus lineType and dataType. It also sends flag as a fixed 153 on
     * every call, and no other loader sends a flag key.
     */
    fun loadFactorLineChart(tag: Context, id: Int, lineType: Int, dataType: Int) {
        val json = JSONObject()
        json["roomid"] = id
        json["lineType"] = lineType
        json["dataType"] = dataType
        json["flag"] = 153
        json["time"] = time.value

        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val data = JSONObject.parseObject(entity.data, MultiLineChartEntityNew::class.java)
                    facLineChartData.value = data
                } else {
                    facLineChartData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                facLineChartData.value = null
            }
        }
        MyHttpUtils.loadDistributionFactorLine(tag, params, callBack)
    }

    /**
     * Mirrors loadFactorLineChart but omits the flag key and posts to the voltage-line endpoint.
     * Its result goes to volLineChartData, so the two charts do not overwrite each other.
     */
    fun loadVoltageLineChart(tag: Context, id: Int, lineType: Int, dataType: Int) {
        val json = JSONObject()
        json["roomid"] = id
        json["lineType"] = lineType
        json["dataType"] = dataType
        json["time"] = time.value

        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val data = JSONObject.parseObject(entity.data, MultiLineChartEntityNew::class.java)
                    volLineChartData.value = data
                } else {
                    volLineChartData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                volLineChartData.value = null
            }
        }
        MyHttpUtils.loadDistributionVoltageLine(tag, params, callBack)
    }

    /**
     * Sends only roomid. An empty or failed result publishes null, with no toast or log.
     */
    fun loadYCRealData(tag: Context, id: Int) {
        val json = JSONObject()
        json["roomid"] = id

        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val data: ArrayList<TransformerYCEntity>? =
                        JSONArray.parseArray(entity.data, TransformerYCEntity::class.java) as ArrayList<TransformerYCEntity>?
                    if (!data.isNullOrEmpty())
                        ycRealData.value = data
                    else
                        ycRealData.value = null
                } else {
                    ycRealData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                ycRealData.value = null
            }
        }
        MyHttpUtils.loadTransformerYCRealData(tag, params, callBack)
    }

    /**
     * Same request shape as loadYCRealData, sent to the YX endpoint and published to yxRealData.
     */
    fun loadYXRealData(tag: Context, id: Int) {
        val json = JSONObject()
        json["roomid"] = id

        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val data: ArrayList<TransformerYXEntity>? =
                        JSONArray.parseArray(entity.data, TransformerYXEntity::class.java) as ArrayList<TransformerYXEntity>?
                    if (!data.isNullOrEmpty())
                        yxRealData.value = data
                    else
                        yxRealData.value = null
                } else {
                    yxRealData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                yxRealData.value = null
            }
        }
        MyHttpUtils.loadTransformerYXRealData(tag, params, callBack)
    }

    /**
     * Sends the caller's type string under the key "types". A non-zero errorCode or a network
     * failure leaves branchData untouched, so observers keep the previous list. An empty array is
     * published as an empty list, not null.
     */
    fun loadBranchData(tag: Context, id: Int, type: String) {
        val json = JSONObject()
        json["roomid"] = id
        json["types"] = type

        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    // Declared non-null, unlike the other list loaders, so there is no
                    // empty-to-null collapse here.
                    val data: ArrayList<ModePopEntity> =
                        JSONArray.parseArray(entity.data, ModePopEntity::class.java) as ArrayList<ModePopEntity>
                    branchData.value = data
                }
            }

            override fun onFailure(strMsg: String) {
                // Logs with an empty tag, and branchData is not updated.
                Log.e("", strMsg)
            }
        }
        MyHttpUtils.loadDistributionBranch(tag, params, callBack)
    }

    /**
     * Keyed by line rather than room: id is sent as lineid together with the current time.
     */
    fun loadTPUData(tag: Context, id: Int) {
        val json = JSONObject()
        json["lineid"] = id
        json["time"] = time.value

        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val data = JSONObject.parseObject(entity.data, MultiLineChartEntityNew::class.java)
                    tpuData.value = data
                } else {
                    tpuData.value = null
                }
            }

            override fun onFailure(strMsg: String) {
                tpuData.value = null
            }
        }
        MyHttpUtils.loadDistributionThreePhaseUnbalance(tag, params, callBack)
    }


    /**
     * Loads one page of switch-state rows. id goes out as roomid and itemId as lineid. pageNo is
     * passed through unchanged, so the caller keeps track of page numbering.
     */
    fun loadSSData(tag: Context, id: Int, itemId: Int, pageNo: Int, selectDateType: String) {
        val json = JSONObject()
        json["roomid"] = id
        json["lineid"] = itemId
        json["pageNo"] = pageNo
        // Must stay equal to the 5 in the size check below. Otherwise ssFlag would misjudge
        // whether a page came back short.
        json["pageSize"] = 5  //每页数据条数
        json["time"] = time.value

        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val data: ArrayList<SwitchStateEntity>? =
                        JSONArray.parseArray(entity.data, SwitchStateEntity::class.java) as ArrayList<SwitchStateEntity>?
                    if (data.isNullOrEmpty()) {
                        ssData.value = null
                        MyUtils.showToast(tag, tag.resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
                    } else {
                        // Example: 3 rows gives 3 < 5, so ssFlag becomes true; exactly 5 rows
                        // gives false, even if no further page exists. The flag is set before the
                        // value so observers already see the updated flag.
                        ssFlag = data.size < 5
                        ssData.value = data
                    }
                } else {
                    ssData.value = null
                    // Every non-success path here shows the same load_failed toast through the
                    // Context passed in as tag.
                    MyUtils.showToast(tag, tag.resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
                }
            }

            override fun onFailure(strMsg: String) {
                ssData.value = null
                MyUtils.showToast(tag, tag.resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
            }
        }
        // Only the exact string "day" selects the month endpoint; any other value, including an
        // empty string, selects the year endpoint. For example, "day" calls
        // loadDistributionSwitchStateMonth and "month" calls loadDistributionSwitchStateYear.
        if (selectDateType != "day")
            MyHttpUtils.loadDistributionSwitchStateYear(tag, params, callBack)
        else
            MyHttpUtils.loadDistributionSwitchStateMonth(tag, params, callBack)
    }

    /**
     * Not paged: id is sent as lineid with the current time, and selectDateType only chooses the
     * endpoint.
     */
    fun loadVGData(tag: Context, id: Int, selectDateType: String) {
        val json = JSONObject()
        json["lineid"] = id
        json["time"] = time.value

        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val data: ArrayList<VoltageGoodRatioEntity>? =
                        JSONArray.parseArray(entity.data, VoltageGoodRatioEntity::class.java) as ArrayList<VoltageGoodRatioEntity>?
                    if (!data.isNullOrEmpty())
                        vgData.value = data
                    else {
                        vgData.value = null
                        MyUtils.showToast(tag, tag.resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
                    }
                } else {
                    vgData.value = null
                    MyUtils.showToast(tag, tag.resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
                }
            }

            override fun onFailure(strMsg: String) {
                vgData.value = null
                MyUtils.showToast(tag, tag.resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
            }
        }
        // The same routing as loadSSData: "day" goes to the month endpoint and everything else
        // goes to the year endpoint.
        if (selectDateType != "day")
            MyHttpUtils.loadDistributionVoltageGoodRatioYear(tag, params, callBack)
        else
            MyHttpUtils.loadDistributionVoltageGoodRatioMonth(tag, params, callBack)
    }

    /**
     * Mirrors loadSSData step for step, with line-load entities, llData and llFlag in place of the
     * switch-state ones.
     */
    fun loadLLData(tag: Context, id: Int, itemId: Int, pageNo: Int, selectDateType: String) {
        val json = JSONObject()
        json["roomid"] = id
        json["lineid"] = itemId
        json["pageNo"] = pageNo
        // Must match the 5 in the llFlag check inside the callback.
        json["pageSize"] = 5  //每页数据条数
        json["time"] = time.value

        val params = MyHttpParams()
        params.put("param", json.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val data: ArrayList<LineLoadEntity>? =
                        JSONArray.parseArray(entity.data, LineLoadEntity::class.java) as ArrayList<LineLoadEntity>?
                    if (data.isNullOrEmpty()) {
                        llData.value = null
                        MyUtils.showToast(tag, tag.resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
                    } else {
                        // True when this page held fewer than 5 rows. Like ssFlag, it is left
                        // unchanged on empty or failed replies.
                        llFlag = data.size < 5
                        llData.value = data
                    }
                } else {
                    llData.value = null
                    MyUtils.showToast(tag, tag.resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
                }
            }

            override fun onFailure(strMsg: String) {
                llData.value = null
                MyUtils.showToast(tag, tag.resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
            }
        }
        // "day" calls loadDistributionLineLoadMonth; any other value calls
        // loadDistributionLineLoadYear.
        if (selectDateType != "day")
            MyHttpUtils.loadDistributionLineLoadYear(tag, params, callBack)
        else
            MyHttpUtils.loadDistributionLineLoadMonth(tag, params, callBack)
    }
}
