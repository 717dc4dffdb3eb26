/*
 * Loads time-of-use electricity data (tip, peak, flat and valley) for the current user's
 * enterprise and a chosen date, and turns it into chart data published through LiveData. Each
 * loader builds a JSON "param" from the enterprise id and the current `time`, sends it through
 * MyHttpUtils, and on success parses a HttpResponseEntity whose data field holds the payload.
 * Minute bars take two requests in order: loadPeakToValleyRange fills sectionList with a section
 * type per minute, then starts loadBarData, which places each minute's value in the stack slot for
 * that section. Errors and failures set the matching LiveData to null and log a message.
 */
package com.ke.enterprise.viewmodel

import android.content.Context
import android.graphics.Color
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.ecas.ElecAnalysisBarEntity
import com.ke.enterprise.entity.ecas.ElecAnalysisDayBarEntity
import com.ke.enterprise.entity.ecas.ElecAnalysisRangeEntity
import com.ke.enterprise.entity.ecas.PeakValleyPieEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyApp
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils

import ke.core.manager.FontManager
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class JFPGViewModel : ViewModel() {

    /**
     * Request date shared by every loader. It starts as the current time formatted by
     * MyUtils.ymdFormatter and is read when each request is built, so set it before calling a
     * loader.
     */
    val time = MutableLiveData<String>().apply {
        value = MyUtils.ymdFormatter.format(System.currentTimeMillis())
    }
    /**
     * Null tells observers there is no pie to draw: a zero total, an error code or a failed
     * request.
     */
    val pieData = MutableLiveData<PieData>()
    val pieEntity = MutableLiveData<PeakValleyPieEntity>()
    val barYVals = MutableLiveData<ArrayList<BarEntry>>()
    val bar2YVals = MutableLiveData<ArrayList<BarEntry>>()
    /**
     * Read only by loadDayAndMonBarData. "day" selects the daily endpoint; any other value,
     * including null, selects the monthly one.
     */
    val barDateType = MutableLiveData<String>().apply {
        value = "day"
    }
    /**
     * Sent as dateType by loadPieData only.
     */
    val pieDateType = MutableLiveData<String>().apply {
        value = "day"
    }
    /**
     * Section type code per minute, by position. Only loadPeakToValleyRange writes it, clearing it
     * first, and loadBarData reads it.
     */
    private val sectionList = ArrayList<Int>()
    /**
     * max1/min1 cover the minute bars and max2/min2 the day/month bars. Each pair is reset to 0.0
     * before a scan, so max never falls below zero and min never rises above it. With all values
     * positive, min stays 0.0.
     */
    var max1 = 0.0
    var max2 = 0.0
    var min1 = 0.0
    var min2 = 0.0
    /**
     * X labels from the last day/month response, one per entity. A new array of the response's
     * size replaces it on each successful load.
     */
    var str = arrayOfNulls<String>(1)

    /**
     * Requests the pie breakdown for pieDateType and time and posts it to pieEntity and pieData.
     */
    fun loadPieData(tag: Context) {
        val obj = JSONObject()
        obj["enterpriseid"] = UserEntity.getInstance().enterpriseid
        obj["dateType"] = pieDateType.value
        obj["time"] = time.value
        val params = MyHttpParams()
        params.put("param", obj.toJSONString())
        val callback = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val baseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (baseEntity.errorCode == 0) {
                    val entity = JSONObject.parseObject(baseEntity.data, PeakValleyPieEntity::class.java)
                    // pieEntity is posted before the zero check, so observers get the totals even
                    // when pieData is cleared.
                    pieEntity.value = entity
                    if (entity == null || entity.energy == 0.0) {
                        pieData.value = null
                        return
                    }
                    // Slices go in a fixed order: tip, peak, flat, valley. setColors below assigns
                    // peakValleyColors to them by position in that same order.
                    val yVals = ArrayList<PieEntry>()
                    yVals.add(
                        PieEntry(
                            entity.energy_j.toFloat(),
                            MyApp.getAppContext().getString(R.string.tip)
                        )
                    )
                    yVals.add(
                        PieEntry(
                            entity.energy_f.toFloat(),
                            MyApp.getAppContext().getString(R.string.peak)
                        )
                    )
                    yVals.add(
                        PieEntry(
                            entity.energy_p.toFloat(),
                            MyApp.getAppContext().getString(R.string.flat)
                        )
                    )
                    yVals.add(
                        PieEntry(
                            entity.energy_g.toFloat(),
                            MyApp.getAppContext().getString(R.string.valley)
                        )
                    )
                    val dataSet = PieDataSet(yVals, "")
                    dataSet.setDrawIcons(false)
                    dataSet.sliceSpace = 1f
                    dataSet.iconsOffset = MPPointF(0f, 40f)
                    dataSet.selectionShift = 5f
                    dataSet.setColors(*MyUtils.peakValleyColors.copyOf())
                    val data = PieData(dataSet)
                    // PercentFormatter shows each slice as a share of the total, e.g. 25 of 100
                    // appears as 25 %.
                    data.setValueFormatter(PercentFormatter())
                    data.setValueTextSize(18f)
                    // An alpha of 00 makes the value text fully transparent, so slice labels are
                    // not visible even though they are still formatted.
                    data.setValueTextColor(Color.parseColor("#00ffffff"))
                    data.setValueTypeface(FontManager.getInstance().getENTypeface())
                    pieData.value = data
                } else {
                    pieData.value = null
                    Log.i("Error", baseEntity.errorInfo)
                }
            }

            // A failed request clears the chart. The message comes from the caller's resources, so
            // tag must be a live Context.
            override fun onFailure(strMsg: String) {
                pieData.value = null
                val res = tag.getResources()
                Log.i("Error", res.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.queryFGEnergyInfoByIdAndTime(tag, params, callback)
    }

    /**
     * Call this rather than loadBarData, which is private and only started from here. The
     * per-minute bars depend on sectionList being rebuilt for the same time value.
     */
    fun loadPeakToValleyRange(tag: Context) {
        val obj = JSONObject()
        obj["enterpriseid"] = UserEntity.getInstance().enterpriseid
        obj["time"] = time.value
        val params = MyHttpParams()
        params.put("param", obj.toJSONString())
        val callback = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val baseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (baseEntity.errorCode == 0) {
                    val entities = JSONArray.parseArray(
                        baseEntity.data,
                        ElecAnalysisRangeEntity::class.java
                    )
                    sectionList.clear()
                    // One section type per minute, from the previous section's end up to this one's
                    var start = 0
                    // Ranges are walked in response order, and each one covers start through endhm
                    // inclusive. For example, endhm 479 with type 3 and then endhm 599 with type 2
                    // fill indices 0–479 with 3 and 480–599 with 2. If an endhm is lower than
                    // start, the range is empty and nothing is added.
                    for (entity in entities) {
                        for (i in start..entity.endhm) {
                            sectionList.add(entity.type)
                        }
                        start = entity.endhm + 1
                    }
                    // The bar request starts only after sectionList is complete. On an error code
                    // or a failure, it is never sent and barYVals keeps its previous value.
                    loadBarData(tag)
                } else {
                    Log.i("Error", baseEntity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                val res = tag.getResources()
                Log.i("Error", res.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getFGEnergyDayMinSection(tag, params, callback)
    }

    /**
     * Builds one stacked BarEntry per minute value, with x equal to its index.
     */
    private fun loadBarData(tag: Context) {
        val obj = JSONObject()
        obj["enterpriseid"] = UserEntity.getInstance().enterpriseid
        obj["time"] = time.value
        val params = MyHttpParams()
        params.put("param", obj.toJSONString())
        val callback = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val baseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (baseEntity.errorCode == 0) {
                    val entities = JSONArray.parseArray(
                        baseEntity.data,
                        ElecAnalysisBarEntity::class.java
                    )
                    // An empty list posts null rather than an empty entry list.
                    if (entities.size <= 0) {
                        barYVals.value = null
                        return
                    }
                    val yVals = ArrayList<BarEntry>()
                    max1 = 0.0
                    min1 = 0.0
                    for (i in entities.indices) {
                        var tip = 0f
                        var peak = 0f
                        var flat = 0f
                        var valley = 0f
                        // Entry i is matched to minute i of sectionList. Codes 1, 2, 3 and 4 map
                        // to peak, flat, valley and tip. A missing index or unknown code gives
                        // type 0, so all four slots stay zero, yet the value still counts toward
                        // max1/min1.
                        val type = sectionList.getOrNull(i) ?: 0
                        when (type) {
                            1 -> {
                                peak = entities[i].data.toFloat()
                            }
                            2 -> {
                                flat = entities[i].data.toFloat()
                            }
                            3 -> {
                                valley = entities[i].data.toFloat()
                            }
                            4 -> {
                                tip = entities[i].data.toFloat()
                            }
                        }
                        // Stack order: tip, peak, flat, valley
                        yVals.add(BarEntry(i.toFloat(), floatArrayOf(tip, peak, flat, valley)))
                        // The extremes track the raw value of each minute, not the stacked sum.
                        // Only one slot is ever non-zero, so the two match unless the type is 0.
                        if (entities[i].data.toDouble() > max1) {
                            max1 = entities[i].data.toDouble()
                        }
                        if (entities[i].data.toDouble() < min1) {
                            min1 = entities[i].data.toDouble()
                        }
                    }
                    barYVals.value = yVals
                } else {
                    barYVals.value = null
                    Log.i("Error", baseEntity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                barYVals.value = null
                val res = tag.getResources()
                Log.i("Error", res.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getFGEnergyDayMinBar(tag, params, callback)
    }

    /**
     * Loads per-day or per-month stacked bars for time, choosing the endpoint with barDateType. It
     * also refreshes the str labels and max2/min2.
     */
    fun loadDayAndMonBarData(tag: Context) {
        val obj = JSONObject()
        obj["enterpriseid"] = UserEntity.getInstance().enterpriseid
        obj["time"] = time.value
        val params = MyHttpParams()
        params.put("param", obj.toJSONString())
        val callback = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val baseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (baseEntity.errorCode == 0) {
                    val entities = JSONArray.parseArray(
                        baseEntity.data,
                        ElecAnalysisDayBarEntity::class.java
                    )
                    if (entities.size <= 0) {
                        bar2YVals.value = null
                        return
                    }
                    val yVals = ArrayList<BarEntry>()
                    max2 = 0.0
                    min2 = 0.0
                    // str is rebuilt before the entries so that label i lines up with bar i.
                    str = arrayOfNulls<String>(entities.size)
                    for (i in entities.indices) {
                        str[i] = entities[i].ymd
                    }
                    for (i in entities.indices) {
                        val tip = entities[i].dl_j.toFloat()
                        val peak = entities[i].dl_f.toFloat()
                        val flat = entities[i].dl_p.toFloat()
                        val valley = entities[i].dl_g.toFloat()
                        // The x position is the ymd text parsed as a number, so ymd must be
                        // numeric; for example "15" gives x 15f. The value is non-null here only
                        // if ymd was non-null.
                        val x = str[i]!!.toFloat()
                        yVals.add(BarEntry(x, floatArrayOf(tip, peak, flat, valley)))
                        // Extremes use the sum of all four parts, because the stacked bar's height
                        // is the total. For example, 10 + 20 + 30 + 40 gives 100.
                        val total = entities[i].dl_j.toDouble() + entities[i].dl_f.toDouble() +
                                entities[i].dl_p.toDouble() + entities[i].dl_g.toDouble()
                        if (total > max2) {
                            max2 = total
                        }
                        if (total < min2) {
                            min2 = total
                        }
                    }
                    bar2YVals.value = yVals
                } else {
                    bar2YVals.value = null
                    Log.i("Error", baseEntity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                bar2YVals.value = null
                val res = tag.getResources()
                Log.i("Error", res.getString(R.string.load_failed))
            }
        }
        // Both endpoints share the same params and callback, so the response shape is parsed the
        // same way for days and months.
        if (barDateType.value == "day") {
            MyHttpUtils.getFGEnergyDayBar(tag, params, callback)
        } else {
            MyHttpUtils.getFGEnergyMonthBar(tag, params, callback)
        }
    }

}
