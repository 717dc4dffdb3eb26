/*
 * Shows one distribution room's detail screen: a summary header, three navigation entries that
 * open related screens, and one LineChart that switches between power, power factor and voltage
 * curves. Clicks go through widgetClick, which sets the lineType, dataType and dateType fields,
 * relabels the date row and calls a loader. Each loader posts roomId, the formatted currentDate
 * and the mode fields as one JSON "param" string, then hands the parsed series to setLineData or
 * setFactorLineData. The date picker reads lineType to choose which loader to rerun. roomId must
 * be read in initView before initData sends the first requests.
 */
package com.ke.enterprise.scada

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.ke.enterprise.R
import com.ke.enterprise.app.distribution.DistributionRealDataActivity
import com.ke.enterprise.app.distribution.DistributionRealEventActivity
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.scada.DistributionDetailEntity
import com.ke.enterprise.entity.scada.DistributionRepairEntiy
import com.ke.enterprise.entity.scada.ScadaDistributionFactorLineChartEntity
import com.ke.enterprise.entity.scada.ScadaDistributionLineChartEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.utils.ChartAxisUtil
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import java.text.SimpleDateFormat
import java.util.Date
import ke.core.activity.BaseActivity
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

/**
 * 配电房详情
 * */
class DistributionRoomActivity : BaseActivity(R.layout.activity_distribution_room, R.id.distribution_room_title) {

    /**
     * Read from the "roomid" extra and sent as "roomid" in every request and every bundle opened
     * from this screen; it stays 0 when the extra is absent.
     */
    private var roomId = 0
    /**
     * Shown as the room title in the header once loadData succeeds; it is not part of any request.
     */
    private var roomName = ""
    private var myAdapter: MyAdapter? = null
    /**
     * Day pattern used for the date label and the "time" value of the power and voltage requests.
     */
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Month pattern used while the power factor tab is active, for the label and as the base of
     * that request's "time".
     */
    private var monthFormat = SimpleDateFormat("yyyy-MM")
    /**
     * Set in initData and replaced by each picker choice; every loader formats it, so it must be
     * non-null before any chart request or selectDate runs.
     */
    private var currentDate: Date? = null

    /**
     * Mode selector read by selectDate: 0 is the power curve, 10 power factor and 20 voltage. The
     * factor and voltage requests also send it to the server.
     */
    private var lineType = 0
    /**
     * Sent only by the factor and voltage loaders; the power curve tab leaves it unchanged because
     * loadLineChart does not send it.
     */
    private var dataType = 0
    /**
     * Passed to PopupDatePicker. It is 0 on the two tabs labelled with dateFormat and 1 on the
     * power factor tab labelled with monthFormat.
     */
    private var dateType = 0

    /**
     * Dispatches every registered click. The three navigation entries pass only roomId under
     * "roomid". The three curve tabs each show their own indicator view, hide the other two, set
     * the mode fields, rewrite the date label in the matching format and reload the chart for the
     * current date.
     */
    override fun widgetClick(v: View?) {
        when (v!!.id) {
            //实时数据
            R.id.distribution_room_real_ll -> {
                val mbundle = Bundle()
                mbundle.putInt("roomid", roomId)
                openActivity(DistributionRealDataActivity::class.java, mbundle)
            }
            //专项分析
            R.id.distribution_room_analysis_ll -> {
                val mbundle = Bundle()
                mbundle.putInt("roomid", roomId)
                openActivity(SpecialAnalysisActivity::class.java, mbundle)
            }
            //实时事件
            R.id.distribution_room_event_ll -> {
                val mbundle = Bundle()
                mbundle.putInt("roomid", roomId)
                openActivity(DistributionRealEventActivity::class.java, mbundle)
            }
            //功率曲线
            R.id.distribution_room_power_curve_ll -> {
                // Only one of the three indicator views is visible at a time, and it marks which
                // curve the shared chart shows.
                findViewById<View>(R.id.distribution_room_power_curve_v).visibility = View.VISIBLE
                findViewById<View>(R.id.distribution_room_power_factor_v).visibility = View.GONE
                findViewById<View>(R.id.distribution_room_voltage_curve_v).visibility = View.GONE
                lineType = 0
                dateType = 0
                findViewById<TextView>(R.id.distribution_room_date_select_tv).text = dateFormat.format(currentDate)
                loadLineChart()
            }
            //功率因数
            R.id.distribution_room_power_factor_ll -> {
                findViewById<View>(R.id.distribution_room_power_curve_v).visibility = View.GONE
                findViewById<View>(R.id.distribution_room_power_factor_v).visibility = View.VISIBLE
                findViewById<View>(R.id.distribution_room_voltage_curve_v).visibility = View.GONE
                // These values must match the cases in selectDate, or a later date pick would
                // reload a different curve.
                lineType = 10
                dataType = 13
                dateType = 1
                // The label switches to the month form, so a day picked earlier is shown only as
                // its month on this tab.
                findViewById<TextView>(R.id.distribution_room_date_select_tv).text = monthFormat.format(currentDate)
                loadFactorLineChart()
            }
            //电压曲线
            R.id.distribution_room_voltage_curve_ll -> {
                findViewById<View>(R.id.distribution_room_power_curve_v).visibility = View.GONE
                findViewById<View>(R.id.distribution_room_power_factor_v).visibility = View.GONE
                findViewById<View>(R.id.distribution_room_voltage_curve_v).visibility = View.VISIBLE
                // Voltage shares the day format and the setLineData layout with the power curve
                // but sends the mode fields as the factor request does.
                lineType = 20
                dataType = 4
                dateType = 0
                findViewById<TextView>(R.id.distribution_room_date_select_tv).text = dateFormat.format(currentDate)
                loadVoltageLineChart()
            }
            //返回
            R.id.title_bar_back_rl -> closeActivity(this)
            //选择日期
            R.id.distribution_room_date_select_ll -> selectDate()
        }
    }

    /**
     * Routes the back button, the three navigation rows, the three curve tabs and the date row to
     * widgetClick through this activity.
     */
    override fun initListener() {
        findViewById<RelativeLayout>(R.id.title_bar_back_rl).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.distribution_room_real_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.distribution_room_analysis_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.distribution_room_event_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.distribution_room_power_curve_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.distribution_room_power_factor_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.distribution_room_voltage_curve_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.distribution_room_date_select_ll).setOnClickListener(this)
    }

    /**
     * Stamps currentDate with the current time, shows it in day format and starts the detail and
     * power curve requests. The power tab is the starting mode, which matches the default lineType
     * 0.
     */
    override fun initData() {
        findViewById<TextView>(R.id.title_bar_title_tv).text = getString(R.string.distribution_room_detail)
        currentDate = Date(System.currentTimeMillis())
        findViewById<TextView>(R.id.distribution_room_date_select_tv).text = dateFormat.format(currentDate)

        // The two requests are independent; their callbacks write to different views and may
        // arrive in either order.
        loadData()
        loadLineChart()
    }

    /**
     * Reads the launch extras and styles the chart before initData fills it, so later data only
     * replaces series on an already configured chart.
     */
    override fun initView() {
        roomId = intent.getIntExtra("roomid", 0)
        roomName = intent.getStringExtra("roomname")
        initFunLineChart()
    }

    /**
     * Back navigation goes through closeActivity, the same path as the title bar back button.
     */
    override fun onBackPressed() {
        closeActivity(this)
    }

    /**
     * Sets up the shared LineChart once: no description, touch on for highlighting but no drag,
     * scale or pinch zoom, x labels at the bottom without grid lines, a left axis with grid lines,
     * right axis off and legend on.
     */
    private fun initFunLineChart() {
        val mDescription = findViewById<LineChart>(R.id.distribution_room_linechart).description
        mDescription.isEnabled = false
        findViewById<LineChart>(R.id.distribution_room_linechart).setTouchEnabled(true)
        findViewById<LineChart>(R.id.distribution_room_linechart).isDragEnabled = false
        findViewById<LineChart>(R.id.distribution_room_linechart).setScaleEnabled(false)
        findViewById<LineChart>(R.id.distribution_room_linechart).setPinchZoom(false)
        // 背景
        findViewById<LineChart>(R.id.distribution_room_linechart).setDrawGridBackground(false)
        // 高亮最大距离
        findViewById<LineChart>(R.id.distribution_room_linechart).setMaxHighlightDistance(300f)
        // x axis
        val mXAxis = findViewById<LineChart>(R.id.distribution_room_linechart).xAxis
        // Only the y axis draws grid lines, so values are read against horizontal lines.
        mXAxis.setDrawGridLines(false)
        mXAxis.textColor = resources.getColor(R.color.textColorPrimary)
        mXAxis.position = XAxis.XAxisPosition.BOTTOM
        mXAxis.axisLineColor = resources.getColor(R.color.testLineColor)
        // 字体大小
        mXAxis.textSize = 8f
        // 设置 左-Y轴
        val mLeft = findViewById<LineChart>(R.id.distribution_room_linechart).axisLeft
        mLeft.textColor = resources.getColor(R.color.textColorPrimary)
        mLeft.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        mLeft.setDrawGridLines(true)
        mLeft.axisLineColor = resources.getColor(R.color.textColorPrimary)
        // 字体大小
        mLeft.textSize = 8f
        // 右-Y轴
        val mRight = findViewById<LineChart>(R.id.distribution_room_linechart).axisRight
        // With the right axis disabled, every series is plotted against the left axis ranges set
        // in setLineData and setFactorLineData.
        mRight.isEnabled = false
        // 设置图例
        val mLegend = findViewById<LineChart>(R.id.distribution_room_linechart).legend
        mLegend.isEnabled = true
        mLegend.textColor = resources.getColor(R.color.textColorPrimary)
        findViewById<LineChart>(R.id.distribution_room_linechart).invalidate()

        // Two default-constructed entities give the chart two styled series before any response
        // arrives. Later calls reuse those data sets by index.
        val list = ArrayList<ScadaDistributionLineChartEntity>()
        list.add(ScadaDistributionLineChartEntity())
        list.add(ScadaDistributionLineChartEntity())
        setLineData(list)
    }

    /**
     * Turns each entity into one LineDataSet of hourly points, where x is the point's index. It
     * tracks the overall max and min, then sets the left axis range and label count, and installs
     * a fresh LineData with a two-second animation on both axes.
     */
    private fun setLineData(list: ArrayList<ScadaDistributionLineChartEntity>) {
        val dataSets = ArrayList<LineDataSet>()
        // Both bounds start at 0, so the axis always contains zero. For values from 5 to 10 the
        // range handed to ChartAxisUtil is 0 to 10, and for -3 to 4 it is -3 to 4.
        var maxY = 0.0
        var minY = 0.0
        for (i in list.indices) {
            val chartData = ArrayList<Entry>()
            for (j in list[i].getInitLineData().indices) {
                val bean = list[i].getInitLineData()[j]
                val entry = Entry()
                // x is the 0-based index, matching the 0..23 axis set below. The 24th point lands
                // on 23, and any further points fall past the axis maximum.
                entry.x = j.toFloat()
                entry.y = bean.data.toFloat()
                // The raw bean rides on the entry, so highlight or marker code can read the
                // original object.
                entry.data = bean
                if (bean.data > maxY) {
                    maxY = bean.data
                }
                if (bean.data < minY) {
                    minY = bean.data
                }
                chartData.add(entry)
            }

            // Set inside the loop with the same values each pass, so an empty list leaves the x
            // axis untouched. Callers avoid that by always passing at least one entity.
            findViewById<LineChart>(R.id.distribution_room_linechart).xAxis.setLabelCount(23, false)
                findViewById<LineChart>(R.id.distribution_room_linechart).xAxis.mAxisMinimum = 0f
                findViewById<LineChart>(R.id.distribution_room_linechart).xAxis.mAxisMaximum = 23f

                var set1: LineDataSet? = null
                // When the chart already holds a set at index i, only its points and label are
                // replaced, and the style from when it was created is kept. Index i of a new
                // response reuses index i's style and colour.
                if (findViewById<LineChart>(R.id.distribution_room_linechart).data != null &&
                    findViewById<LineChart>(R.id.distribution_room_linechart).data.dataSetCount > i
                ) {
                    set1 =
                        findViewById<LineChart>(R.id.distribution_room_linechart).data.getDataSetByIndex(i) as LineDataSet
                    set1.values = chartData
                    set1.label = list[i].name
                    findViewById<LineChart>(R.id.distribution_room_linechart).data.notifyDataChanged()
                    findViewById<LineChart>(R.id.distribution_room_linechart).notifyDataSetChanged()
                } else {
                    // create a dataset and give it a type
                    set1 = LineDataSet(chartData, list[i].name)
                    // New sets get the palette colour for their index. With i % 12, the 13th
                    // series (i = 12) reuses the first series' colour.
                    set1.mode = LineDataSet.Mode.LINEAR
                    set1.cubicIntensity = 0.2f
                    set1.setDrawCircles(false)
                    set1.setDrawFilled(true)
                    set1.lineWidth = 1.8f
                    set1.circleRadius = 4f
                    set1.circleColor = MyUtils.colors!![i % 12]
                    set1.highLightColor = Color.rgb(244, 117, 117)
                    set1.color = MyUtils.colors!![i % 12]
                    set1.fillColor = MyUtils.colors!![i % 12]
                    // Fill is enabled but fully transparent, so no shaded area appears under the
                    // line.
                    set1.fillAlpha = 0
                    set1.setDrawHorizontalHighlightIndicator(false)
                    set1.setDrawVerticalHighlightIndicator(false)
                }
                dataSets.add(set1)
            }


        // 处理y轴坐标
        val maxY1 = maxY
        val minY1 = minY
        // By its use, the result holds the axis maximum at [0], the minimum at [1] and the step at
        // [2]. For example, max 100, min 0 and step 20 give a 0..100 axis.
        val minMax = ChartAxisUtil.gfGetMaxMin(maxY1, minY1, false)
        findViewById<LineChart>(R.id.distribution_room_linechart)!!.axisLeft.axisMinimum = minMax[1].toFloat()
        findViewById<LineChart>(R.id.distribution_room_linechart)!!.axisLeft.axisMaximum = minMax[0].toFloat()
        // Number of steps between the bounds; with 100, 0 and 20 that is 5, so six evenly forced
        // labels. A step of zero would make this division infinite or NaN.
        val count = (minMax[0] - minMax[1]) / minMax[2]
        findViewById<LineChart>(R.id.distribution_room_linechart)!!.axisLeft.setLabelCount(count.toInt() + 1, true)

        // A new LineData is built even when sets were reused, so the chart always shows exactly
        // list.size series. Extra sets from a longer earlier list are dropped.
        val data = LineData()
        for (i in list.indices) {
            data.addDataSet(dataSets[i])
        }
        data.setValueTextSize(9f)
        data.setDrawValues(false)
        findViewById<LineChart>(R.id.distribution_room_linechart).data = data
        findViewById<LineChart>(R.id.distribution_room_linechart).animateXY(2000, 2000)
    }

    /**
     * 设置功率因数曲线（按日）
     */
    private fun setFactorLineData(list: ArrayList<ScadaDistributionFactorLineChartEntity>) {
        // Same flow as setLineData, but for the monthly power factor series. Points sit at x = day
        // number, starting at 1, on a 1..31 axis with 15 requested labels.
        val dataSets = ArrayList<LineDataSet>()
        var maxY = 0.0
        var minY = 0.0
        for (i in list.indices) {
            val chartData = ArrayList<Entry>()
            for (j in list[i].getInitLineData().indices) {
                val bean = list[i].getInitLineData()[j]
                val entry = Entry()
                // x is shifted by one so the first element plots at day 1. A 30-element series
                // ends at x = 30 and leaves x = 31 empty.
                entry.x = (j + 1).toFloat()
                entry.y = bean.data.toFloat()
                entry.data = bean
                if (bean.data > maxY) {
                    maxY = bean.data
                }
                if (bean.data < minY) {
                    minY = bean.data
                }
                chartData.add(entry)
            }

            findViewById<LineChart>(R.id.distribution_room_linechart).xAxis.setLabelCount(15, false)
            findViewById<LineChart>(R.id.distribution_room_linechart).xAxis.mAxisMinimum = 1f
            findViewById<LineChart>(R.id.distribution_room_linechart).xAxis.mAxisMaximum = 31f

            var set1: LineDataSet? = null
            if (findViewById<LineChart>(R.id.distribution_room_linechart).data != null &&
                findViewById<LineChart>(R.id.distribution_room_linechart).data.dataSetCount > i
            ) {
                set1 =
                    findViewById<LineChart>(R.id.distribution_room_linechart).data.getDataSetByIndex(i) as LineDataSet
                set1.values = chartData
                set1.label = list[i].name
                findViewById<LineChart>(R.id.distribution_room_linechart).data.notifyDataChanged()
                findViewById<LineChart>(R.id.distribution_room_linechart).notifyDataSetChanged()
            } else {
                // create a dataset and give it a type
                set1 = LineDataSet(chartData, list[i].name)
                set1.mode = LineDataSet.Mode.LINEAR
                set1.cubicIntensity = 0.2f
                set1.setDrawCircles(false)
                set1.setDrawFilled(true)
                set1.lineWidth = 1.8f
                set1.circleRadius = 4f
                set1.circleColor = MyUtils.colors!![i % 12]
                set1.highLightColor = Color.rgb(244, 117, 117)
                set1.color = MyUtils.colors!![i % 12]
                set1.fillColor = MyUtils.colors!![i % 12]
                set1.fillAlpha = 0
                set1.setDrawHorizontalHighlightIndicator(false)
                set1.setDrawVerticalHighlightIndicator(false)
            }
            dataSets.add(set1)
        }


        // 处理y轴坐标
        val maxY1 = maxY
        val minY1 = minY
        // Same axis derivation as setLineData, so a power factor series also gets a range that
        // includes zero.
        val minMax = ChartAxisUtil.gfGetMaxMin(maxY1, minY1, false)
        findViewById<LineChart>(R.id.distribution_room_linechart)!!.axisLeft.axisMinimum = minMax[1].toFloat()
        findViewById<LineChart>(R.id.distribution_room_linechart)!!.axisLeft.axisMaximum = minMax[0].toFloat()
        val count = (minMax[0] - minMax[1]) / minMax[2]
        findViewById<LineChart>(R.id.distribution_room_linechart)!!.axisLeft.setLabelCount(count.toInt() + 1, true)

        // This replaces the chart data just as setLineData does. Switching tabs swaps the whole
        // series list while keeping set styles by index.
        val data = LineData()
        for (i in list.indices) {
            data.addDataSet(dataSets[i])
        }
        data.setValueTextSize(9f)
        data.setDrawValues(false)
        findViewById<LineChart>(R.id.distribution_room_linechart).data = data
        findViewById<LineChart>(R.id.distribution_room_linechart).animateXY(2000, 2000)
    }

    /**
     * 加载数据
     * */
    private fun loadData() {
        // Requests the room summary with only roomid and fills the header views on success. Values
        // are shown with their units appended: days, ℃, %, kW and kvar.
        val entity = JSONObject()
        entity["roomid"] = roomId

        val params = MyHttpParams()
        params.put("param", entity.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val responseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // A non-zero errorCode shows the server's errorInfo and leaves the header as it
                // was. Transport failure shows the generic load failure text.
                if (responseEntity.errorCode == 0) {
                    val data = JSONObject.parseObject(responseEntity.data, DistributionDetailEntity::class.java)

                    findViewById<TextView>(R.id.distribution_room_substname_tv).text = roomName
                    // Safe days, temperature and the other numbers are turned to text as-is, with
                    // no rounding or formatting.
                    findViewById<TextView>(R.id.distribution_room_safe_data_tv).text =
                        data.safedays.toString() + " " + getString(R.string.day)
                    findViewById<TextView>(R.id.distribution_room_equip_state_tv).text = data.status
                    findViewById<TextView>(R.id.distribution_room_temp_tv).text = data.temp.toString() + "℃"
                    findViewById<TextView>(R.id.distribution_room_hum_tv).text = data.hum.toString() + "%"
                    findViewById<TextView>(R.id.distribution_room_active_power_tv).text = data.pVal.toString() + "kW"
                    findViewById<TextView>(R.id.distribution_room_reactive_power_tv).text = data.qVal.toString() + "kvar"
                    findViewById<TextView>(R.id.distribution_room_branch_num_tv).text = data.lineCount.toString()
                    findViewById<TextView>(R.id.distribution_room_decommission_num_tv).text =
                        data.lineStopCount.toString()
                    findViewById<TextView>(R.id.distribution_room_healthy_num_tv).text =
                        data.health_index.toString()
                } else {
                    showToast(responseEntity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                showToast(resources.getString(R.string.load_failed))
            }

        }
        MyHttpUtils.loadDistributionDetail(this, params, callBack)
    }

    /**
     * 选择日期
     * */
    private fun selectDate() {
        // Opens the picker in the granularity given by dateType and starts at currentDate. That
        // requires initData to have run first, because the !! would throw on null.
        val datePicker = PopupDatePicker(this, dateType, object : PopupDatePicker.MyOnDateSetListener {
            override fun onDateSet(date: Date?) {
                // currentDate is replaced before the branch. A lineType outside 0, 10 and 20 would
                // store the date without relabelling or reloading.
                currentDate = date
                when (lineType) {
                    //power curve
                    0 -> {
                        findViewById<TextView>(R.id.distribution_room_date_select_tv).text =
                            dateFormat.format(currentDate)
                        loadLineChart()
                    }
                    //power factor
                    10 -> {
                        findViewById<TextView>(R.id.distribution_room_date_select_tv).text =
                            monthFormat.format(currentDate)
                        loadFactorLineChart()
                    }
                    //voltage
                    20 -> {
                        findViewById<TextView>(R.id.distribution_room_date_select_tv).text =
                            dateFormat.format(currentDate)
                        loadVoltageLineChart()
                    }
                }
            }
        }, currentDate!!)
        // Shown centred over the whole window through the decor view.
        datePicker.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    /**
     * 加载功率曲线
     * */
    private fun loadLineChart() {
        // Loads the power curve for the room and the day in currentDate, then draws it through
        // setLineData.
        val entity = JSONObject()
        entity["roomid"] = roomId
        // Only roomid and the day are sent here. No lineType or dataType.
        entity["time"] = dateFormat.format(currentDate)

        val params = MyHttpParams()
        params.put("param", entity.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val responseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (responseEntity.errorCode == 0) {
                    val data = JSONArray.parseArray(
                        responseEntity.data,
                        ScadaDistributionLineChartEntity::class.java
                    )
                    // An empty list still draws one default series, so the chart is cleared
                    // instead of keeping the previous day's lines.
                    if (data.size > 0) {
                        setLineData(data as ArrayList<ScadaDistributionLineChartEntity>)
                    } else {
                        val newData = ArrayList<ScadaDistributionLineChartEntity>()
                        newData.add(ScadaDistributionLineChartEntity())
                        setLineData(newData)
                    }
                } else {
                    // A non-zero errorCode is handled like an empty result, without a toast. Only
                    // a transport failure shows a message, and then the chart keeps what it showed
                    // before.
                    val newData = ArrayList<ScadaDistributionLineChartEntity>()
                    newData.add(ScadaDistributionLineChartEntity())
                    setLineData(newData)
                }
            }

            override fun onFailure(strMsg: String) {
                showToast(resources.getString(R.string.load_failed))
            }

        }
        MyHttpUtils.loadDistributionLine(this, params, callBack)
    }

    /**
     * 加载功率因数
     * */
    private fun loadFactorLineChart() {
        // Loads the power factor series for the month of currentDate and draws it on the 1..31 day
        // axis through setFactorLineData.
        val entity = JSONObject()
        entity["roomid"] = roomId
        entity["lineType"] = lineType
        entity["dataType"] = dataType
        entity["flag"] = 153
        // The request always names the first day of the selected month, so any day picked within a
        // month gives the same request.
        entity["time"] = monthFormat.format(currentDate) + "-01"

        val params = MyHttpParams()
        params.put("param", entity.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val responseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (responseEntity.errorCode == 0) {
                    val data = JSONArray.parseArray(
                        responseEntity.data,
                        ScadaDistributionFactorLineChartEntity::class.java
                    )
                    // As with the other loaders, an empty list or an error code draws one default
                    // series, and only a transport failure leaves the chart unchanged.
                    if (data.size > 0) {
                        setFactorLineData(data as ArrayList<ScadaDistributionFactorLineChartEntity>)
                    } else {
                        val newData = ArrayList<ScadaDistributionFactorLineChartEntity>()
                        newData.add(ScadaDistributionFactorLineChartEntity())
                        setFactorLineData(newData)
                    }
                } else {
                    val newData = ArrayList<ScadaDistributionFactorLineChartEntity>()
                    newData.add(ScadaDistributionFactorLineChartEntity())
                    setFactorLineData(newData)
                }
            }

            override fun onFailure(strMsg: String) {
                showToast(resources.getString(R.string.load_failed))
            }

        }
        MyHttpUtils.loadDistributionFactorLine(this, params, callBack)
    }

    /**
     * 加载电压数据
     * */
    private fun loadVoltageLineChart() {
        // Loads the voltage series for the day in currentDate, sending lineType and dataType too.
        // It reuses ScadaDistributionLineChartEntity and setLineData, so voltage is drawn on the
        // same 0..23 hourly axis as power.
        val entity = JSONObject()
        entity["roomid"] = roomId
        entity["lineType"] = lineType
        entity["dataType"] = dataType
        entity["time"] = dateFormat.format(currentDate)

        val params = MyHttpParams()
        params.put("param", entity.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val responseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (responseEntity.errorCode == 0) {
                    val data = JSONArray.parseArray(
                        responseEntity.data,
                        ScadaDistributionLineChartEntity::class.java
                    )
                    // Same fallback as the power loader: empty results and error codes draw one
                    // default series.
                    if (data.size > 0) {
                        setLineData(data as ArrayList<ScadaDistributionLineChartEntity>)
                    } else {
                        val newData = ArrayList<ScadaDistributionLineChartEntity>()
                        newData.add(ScadaDistributionLineChartEntity())
                        setLineData(newData)
                    }
                } else {
                    val newData = ArrayList<ScadaDistributionLineChartEntity>()
                    newData.add(ScadaDistributionLineChartEntity())
                    setLineData(newData)
                }
            }

            override fun onFailure(strMsg: String) {
                showToast(resources.getString(R.string.load_failed))
            }

        }
        MyHttpUtils.loadDistributionVoltageLine(this, params, callBack)
    }

    /**
     * Builds three DistributionRepairEntiy rows with identical fixed text and passes them to the
     * adapter as a linked list.
     */
    private fun loadList() {
        val list = ArrayList<DistributionRepairEntiy>()

        var entiy = DistributionRepairEntiy()
        entiy.time = "2019-11-19"
        entiy.type = "巡检"
        entiy.content = "示例公司"
        list.add(entiy)

        entiy = DistributionRepairEntiy()
        entiy.time = "2019-11-19"
        entiy.type = "巡检"
        entiy.content = "示例公司"
        list.add(entiy)

        entiy = DistributionRepairEntiy()
        entiy.time = "2019-11-19"
        entiy.type = "巡检"
        entiy.content = "示例公司"
        list.add(entiy)

        // The adapter must have been assigned before this runs, since the !! throws on null.
        myAdapter!!.setList(MyUtils.transListToLinkedList(list))
    }

    /**
     * 适配器
     * */
    inner class MyAdapter(private val context: Context) : BaseRecyclerAdapter() {

        /**
         * Binds one repair row. The holder must come from getViewHolder, and data must be a
         * DistributionRepairEntiy, or the casts throw.
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val holder = viewHolder as MyViewHolder
            val entiy = data as DistributionRepairEntiy
            holder.type!!.text = entiy.type
            holder.time!!.text = entiy.time
            holder.content!!.text = entiy.content
        }

        /**
         * Inflates the row against the parent without attaching it and caches its three text views
         * in the holder. setVHData can then fill them without further lookups.
         */
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this.context).inflate(R.layout.item_distribution_repair, parent, false)
            val holder = MyViewHolder(view!!)
            holder.type = view.findViewById(R.id.item_distribution_repair_type_tv)
            holder.time = view.findViewById(R.id.item_distribution_repair_time_tv)
            holder.content = view.findViewById(R.id.item_distribution_repair_content_tv)
            return holder
        }
    }

    /**
     * Holds the three cached text views of one repair row. They are set once in getViewHolder and
     * written on every bind.
     */
    inner class MyViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var type: TextView? = null
        var time: TextView? = null
        var content: TextView? = null
    }
}
