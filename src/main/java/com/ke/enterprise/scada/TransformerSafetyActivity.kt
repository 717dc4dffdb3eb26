/*
 * Shows one day of three-phase transformer readings on a single line chart, with four tabs: load
 * rate, voltage, current and temperature. initView reads the transformer id and a color palette.
 * initData marks the first tab, configures the chart, sets today's date and loads load-rate data.
 * A tab click or a date chosen in the picker updates curType and/or curDate, then calls the
 * matching loader. Each loader posts devtfid and the formatted date, wraps the A, B and C phase
 * series as MultMinLineChartEntity items, and passes them to setLineData only if its request is
 * still the latest. curType is shared state: the axis formatter and setLineData read it when they
 * run, so it must be set before a load starts.
 */
package com.ke.enterprise.scada

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.MultMinLineChartEntity
import com.ke.enterprise.entity.transformer.SafetyDLChartEntity
import com.ke.enterprise.entity.transformer.SafetyDYChartEntity
import com.ke.enterprise.entity.transformer.SafetyFZLChartEntity
import com.ke.enterprise.entity.transformer.SafetyWDChartEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.utils.ChartAxisUtil
import com.ke.enterprise.utils.LoadingManager
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import java.text.SimpleDateFormat
import java.util.Date
import ke.core.activity.BaseActivity
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class TransformerSafetyActivity : BaseActivity(R.layout.activity_transformer_safety, R.id.transformer_safety_title, 0), View.OnClickListener, PopupDatePicker.MyOnDateSetListener {

    /**
     * One formatter serves both the visible date label and the request's "time" value, so the
     * label always matches the day requested.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Holds the four tab layouts in the order they are added in initData. setTabSelected compares
     * each one by identity against the clicked layout.
     */
    private var tabList: ArrayList<RelativeLayout>? = null
    /**
     * Eight palette colors. Series i uses colors[i] for its line, point and fill colors.
     */
    private var colors: IntArray? = null
    /**
     * The four type codes are only compared against curType. curType is never assigned any value
     * other than one of these four.
     */
    private val threeParseLoadRate = 100//三相负载率
    private val threeParseVoltage = 101//电压
    private val threeParseCurrent = 102//电流
    private val threeParseTemperature = 103//温度
    /**
     * This is read when the chart runs, not when it is captured. The axis label lambda checks it
     * on every label draw, and setLineData checks it to choose the Y range.
     */
    private var curType = threeParseLoadRate//当前查看的类型
    /**
     * Stays null until initData runs. setDateText and the date picker dereference it with !!, so
     * neither may run before initData.
     */
    private var curDate: Date? = null//当前时间
    /**
     * Each loader increments this and keeps its own copy. When a response arrives, the copy is
     * compared with the current value, so only the most recently started request redraws the
     * chart.
     */
    private var requestSeq = 0

    /**
     * Sent unchanged as the "devtfid" request field. It is -1 when the intent carries no
     * "TransformerId" extra.
     */
    private var devtfid: Int = 0
    private var inflater: LayoutInflater? = null

    override fun onBackPressed() {
        closeActivity(this)
    }

    override fun initView() {
        devtfid = intent.getIntExtra("TransformerId", -1)
        inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The order matters. setLineData picks the color for series i by index, so the first three
        // entries become the A, B and C phase colors.
        colors = intArrayOf(resources.getColor(R.color.system1), resources.getColor(R.color.system2), resources.getColor(R.color.system3), resources.getColor(R.color.system4), resources.getColor(R.color.system5), resources.getColor(R.color.system6), resources.getColor(R.color.system7), resources.getColor(R.color.system8))
    }

    override fun initData() {
        val titleBarTitleTV = findViewById<TextView>(R.id.title_bar_title_tv)
        titleBarTitleTV.text = getString(R.string.transformer_safety)
        tabList = ArrayList()
        tabList?.add(findViewById(R.id.transformer_safety_three_parse_load_rate_rl))
        tabList?.add(findViewById(R.id.transformer_safety_three_parse_voltage_rl))
        tabList?.add(findViewById(R.id.transformer_safety_three_parse_current_rl))
        tabList?.add(findViewById(R.id.transformer_safety_three_parse_temperature_rl))
        // Selecting the first tab here matches curType's default of load rate. Otherwise the
        // highlighted tab and the loaded data would disagree.
        tabList!![0].isSelected = true
        // The chart is configured before any request goes out, so the first response lands on a
        // chart that already has its axes, legend and formatter set.
        initLineChart()

        // curDate must be set before setDateText and loadFZLData, because both read it as
        // non-null.
        curDate = Date(System.currentTimeMillis())//当前日期
        setDateText()
        loadFZLData()//加载负载率数据
    }

    /**
     * Handles every registered click. Each tab branch returns early if its layout is already
     * selected, so tapping the active tab sends no request. Otherwise it sets curType first, then
     * updates the selection, then loads, because setLineData and the axis formatter depend on
     * curType.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.title_bar_back_rl -> closeActivity(this)
            R.id.transformer_safety_three_parse_load_rate_rl -> {//三相负载率
                val rl = findViewById<RelativeLayout>(R.id.transformer_safety_three_parse_load_rate_rl)
                if (rl.isSelected) {
                    return
                }
                curType = threeParseLoadRate
                setTabSelected(findViewById(R.id.transformer_safety_three_parse_load_rate_rl))
                loadFZLData()
            }
            R.id.transformer_safety_three_parse_voltage_rl -> {//电压
                val rl = findViewById<RelativeLayout>(R.id.transformer_safety_three_parse_voltage_rl)
                if (rl.isSelected) {
                    return
                }
                curType = threeParseVoltage
                setTabSelected(findViewById(R.id.transformer_safety_three_parse_voltage_rl))
                loadDYData()
            }
            R.id.transformer_safety_three_parse_current_rl -> {//电流
                val rl = findViewById<RelativeLayout>(R.id.transformer_safety_three_parse_current_rl)
                if (rl.isSelected) {
                    return
                }
                curType = threeParseCurrent
                setTabSelected(findViewById(R.id.transformer_safety_three_parse_current_rl))
                loadDLData()
            }
            R.id.transformer_safety_three_parse_temperature_rl -> {//温度
                val rl = findViewById<RelativeLayout>(R.id.transformer_safety_three_parse_temperature_rl)
                if (rl.isSelected) {
                    return
                }
                curType = threeParseTemperature
                setTabSelected(findViewById(R.id.transformer_safety_three_parse_temperature_rl))
                loadWDData()
            }
            R.id.transformer_safety_time_ll -> {//日期选择
                // The picker opens on the currently shown date. The chosen date comes back through
                // onDateSet.
                val datePopup = PopupDatePicker(this@TransformerSafetyActivity, 0, this, curDate!!)
                datePopup.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
            }
        }
    }

    override fun initListener() {
        // Registers this activity as the listener for the back button, the four tabs and the date
        // row. All of them are dispatched through widgetClick.
        findViewById<RelativeLayout>(R.id.title_bar_back_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.transformer_safety_three_parse_load_rate_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.transformer_safety_three_parse_voltage_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.transformer_safety_three_parse_current_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.transformer_safety_three_parse_temperature_rl).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.transformer_safety_time_ll).setOnClickListener(this)
    }

    private fun setDateText() {
        val tv = findViewById<TextView>(R.id.transformer_safety_time_tv)
        // Throws if curDate is still null, so this only runs after initData or after a date has
        // been chosen.
        tv.text = dateFormatter.format(curDate!!)
    }

    /**
     * Configures the chart once. Dragging, scaling and pinch zoom are disabled, X labels sit at
     * the bottom without grid lines, and only the left axis is shown, with grid lines. It then
     * routes a placeholder series through setLineData.
     */
    private fun initLineChart() {
        findViewById<LineChart>(R.id.transformer_safety_line_chart).description.isEnabled = false
        findViewById<LineChart>(R.id.transformer_safety_line_chart).setTouchEnabled(true)
        findViewById<LineChart>(R.id.transformer_safety_line_chart).isDragEnabled = false//是否可以拖拽
        findViewById<LineChart>(R.id.transformer_safety_line_chart).setScaleEnabled(false)//是否启用缩放
        findViewById<LineChart>(R.id.transformer_safety_line_chart).setPinchZoom(false)//是否x和Y轴同时缩放
        findViewById<LineChart>(R.id.transformer_safety_line_chart).setDrawGridBackground(false)//是否绘制网格背景
        findViewById<LineChart>(R.id.transformer_safety_line_chart).setMaxHighlightDistance(300f)//点选高亮的动作距离图表边界多远时触发
        val xAxis = findViewById<LineChart>(R.id.transformer_safety_line_chart).xAxis
        xAxis.setDrawGridLines(false)
        xAxis.textColor = resources.getColor(R.color.textColorPrimary)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.axisLineColor = resources.getColor(R.color.textColorPrimary)
        val leftAxis = findViewById<LineChart>(R.id.transformer_safety_line_chart).axisLeft
        leftAxis.textColor = resources.getColor(R.color.textColorPrimary)
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.setDrawGridLines(true)
        leftAxis.axisLineColor = resources.getColor(R.color.textColorPrimary)
        // Runs for each left-axis label at draw time. Load rate gets one decimal plus a percent
        // sign, for example 40.0 gives "40.0%". Voltage, current and temperature get the same
        // one-decimal text without a unit.
        leftAxis.valueFormatter = IAxisValueFormatter { value, axis ->
            if (curType == threeParseLoadRate) {//三相负载率
                return@IAxisValueFormatter MyUtils.getDF1DotString(value.toDouble()) + "%"
            } else if (curType == threeParseVoltage) {//电压
                return@IAxisValueFormatter MyUtils.getDF1DotString(value.toDouble())
            } else if (curType == threeParseCurrent) {//电流
                return@IAxisValueFormatter MyUtils.getDF1DotString(value.toDouble())
            } else if (curType == threeParseTemperature) {//温度
                return@IAxisValueFormatter MyUtils.getDF1DotString(value.toDouble())
            }
            MyUtils.getDF1DotString(value.toDouble())
        }
        findViewById<LineChart>(R.id.transformer_safety_line_chart).axisRight.isEnabled = false
        //显示图例
        findViewById<LineChart>(R.id.transformer_safety_line_chart).legend.isEnabled = true
        //图例文字颜色
        findViewById<LineChart>(R.id.transformer_safety_line_chart).legend.textColor = resources.getColor(R.color.textColorPrimary)
        findViewById<LineChart>(R.id.transformer_safety_line_chart).invalidate()
        // The placeholder is a single default entity, sent through the same path as loaded data.
        // What gets drawn depends on what getInitLineData returns for an entity whose data was
        // never set.
        val initData = ArrayList<MultMinLineChartEntity>()
        val item = MultMinLineChartEntity()
        initData.add(item)
        setLineData(initData)
    }

    /**
     * Builds one LineDataSet per series. It reuses the chart's existing set at the same index when
     * there is one, otherwise it creates a styled new set. It tracks the overall max and min
     * across all points, sets the left-axis range by curType, then installs a fresh LineData and
     * animates it.
     */
    private fun setLineData(lineDatas: ArrayList<MultMinLineChartEntity>?) {
        val dataSets = java.util.ArrayList<LineDataSet>()
        // An empty list leaves the chart unchanged. A null list throws on the !! dereference.
        if (lineDatas!!.size == 0) {
            return
        }
        // Both values start at 0, so zero is always inside the range. For example, voltages from
        // 220 to 235 give min 0 and max 235.
        var max = 0.0
        var min = 0.0
        for (i in lineDatas.indices) {
            // One series with no points abandons the whole update: sets already built are dropped
            // and the chart is cleared.
            if (lineDatas[i].getInitLineData()!!.size == 0) {
                findViewById<LineChart>(R.id.transformer_safety_line_chart).clear()
                return
            }
            val values = java.util.ArrayList<Entry>()
            val xAxis = findViewById<LineChart>(R.id.transformer_safety_line_chart).xAxis
            xAxis.setDrawGridLines(false)
            // The X label count comes from the first series' point count and is set again on each
            // pass. With 24 points it asks for 24 labels, but because force is false the chart may
            // show fewer.
            xAxis.setLabelCount(lineDatas[0].getInitLineData()!!.size, false)
            for (index in lineDatas[i].getInitLineData()!!.indices) {
                val entity = lineDatas[i].getInitLineData()!![index]
                val value = Entry()
                // X is the position in the list, not a time. Point 0 is the first reading
                // returned.
                value.x = index.toFloat()
                value.y = entity.data.toFloat()

                if (entity.data > max) {
                    max = entity.data//最大值
                }
                if (entity.data < min) {
                    min = entity.data//最小值
                }

                // The source entity stays attached to the Entry, so highlight or marker code can
                // read it later.
                value.data = entity
                values.add(value)
            }
            var set: LineDataSet? = null
            // When the chart already holds a set at this index, that set keeps its original
            // styling and color. Only its values and label are replaced, and the chart is told its
            // data changed.
            if (findViewById<LineChart>(R.id.transformer_safety_line_chart).data != null) {
                val data = findViewById<LineChart>(R.id.transformer_safety_line_chart).data
                if (data.dataSetCount > i) {
                    set = findViewById<LineChart>(R.id.transformer_safety_line_chart).data.getDataSetByIndex(i) as LineDataSet
                    set!!.values = values
                    set!!.label = lineDatas[i].name
                    findViewById<LineChart>(R.id.transformer_safety_line_chart).data.notifyDataChanged()
                    findViewById<LineChart>(R.id.transformer_safety_line_chart).notifyDataSetChanged()
                }
            }
            // A new set is created only when no existing set could be reused. colors[i] requires i
            // to stay below eight.
            if (set == null) {
                set = LineDataSet(values, lineDatas[i].name)
                set.mode = LineDataSet.Mode.HORIZONTAL_BEZIER//线条样式
                set.cubicIntensity = 0.2f//贝塞尔曲线强度
                set.setDrawCircles(false)//是否绘制点实心圆
                set.setDrawFilled(true)//是否填充颜色
                set.lineWidth = 1.8f//折线的宽度
                set.circleRadius = 4f//点的半径
                set.setCircleColor(colors!![i])//点的颜色
                set.highLightColor = Color.rgb(244, 117, 117)//点击后高亮线的颜色
                set.color = colors!![i]//折线的颜色
                set.fillColor = colors!![i]//填充颜色
                // Alpha 0 makes the enabled fill fully transparent, so only the line itself is
                // visible.
                set.fillAlpha = 0//透明度
                set.setDrawHorizontalHighlightIndicator(false)
                set.setDrawVerticalHighlightIndicator(false)
            }

            dataSets.add(set!!)
        }
        // Load rate uses a fixed scale from 0 to 100. Six forced labels give 0, 20, 40, 60, 80 and
        // 100.
        if (curType == threeParseLoadRate) {//三相负载率
            findViewById<LineChart>(R.id.transformer_safety_line_chart).axisLeft.axisMinimum = 0f
            findViewById<LineChart>(R.id.transformer_safety_line_chart).axisLeft.axisMaximum = 100f
            findViewById<LineChart>(R.id.transformer_safety_line_chart).axisLeft.setLabelCount(6, true)
        } else if (curType == threeParseVoltage || curType == threeParseCurrent || curType == threeParseTemperature) {//电压  电流  温度
            // The result array is used as maximum at [0], minimum at [1] and step at [2]. The
            // label count is (max - min) / step + 1. For example, 250, 0 and 50 give 6 labels.
            val ds = ChartAxisUtil.gfGetMaxMin(max, min, false)
            findViewById<LineChart>(R.id.transformer_safety_line_chart).axisLeft.axisMinimum = ds[1].toFloat()
            findViewById<LineChart>(R.id.transformer_safety_line_chart).axisLeft.axisMaximum = ds[0].toFloat()
            val count = (ds[0] - ds[1]) / ds[2]
            findViewById<LineChart>(R.id.transformer_safety_line_chart).axisLeft.setLabelCount(count.toInt() + 1, true)
        }

        // A new LineData replaces the chart's data every time, including sets that were reused.
        // Series beyond the third are not added, because the when statement only covers sizes up
        // to three.
        val data = LineData()
        when (dataSets.size) {
            0 -> return
            1 -> data.addDataSet(dataSets[0])
            2 -> {
                data.addDataSet(dataSets[0])
                data.addDataSet(dataSets[1])
            }
            3 -> {
                data.addDataSet(dataSets[0])
                data.addDataSet(dataSets[1])
                data.addDataSet(dataSets[2])
            }
        }
        data.setValueTextSize(9f)//设置显示值的文字大小
        data.setDrawValues(false)//不绘制线上文本
        findViewById<LineChart>(R.id.transformer_safety_line_chart).data = data
        // Every update replays a 2000 ms animation on both axes.
        findViewById<LineChart>(R.id.transformer_safety_line_chart).animateXY(2000, 2000)//显示的时候是按照动画显示出来的
    }

    /**
     * Besides moving the highlight, this resets the date to today. Switching tabs therefore drops
     * any date picked earlier, and the next load requests today.
     */
    private fun setTabSelected(rl: RelativeLayout) {
        for (i in tabList!!.indices) {
            tabList!![i].isSelected = tabList!![i] === rl
        }
        curDate = Date(System.currentTimeMillis())
        setDateText()////设置时间文本(初始化时是当前时间)
    }

    /**
     * Keeps the current tab and reloads it for the chosen date, dispatching on curType the same
     * way the tab clicks do.
     */
    override fun onDateSet(date: Date?) {
        curDate = date
        setDateText()
        if (curType == threeParseLoadRate) {//三相负载率
            loadFZLData()
        } else if (curType == threeParseVoltage) {//电压
            loadDYData()
        } else if (curType == threeParseCurrent) {//电流
            loadDLData()
        } else if (curType == threeParseTemperature) {//温度
            loadWDData()
        }
    }

    /**
     * The failure view and the chart take turns: one is shown and the other hidden. onStart clears
     * the failure state before each request.
     */
    private fun isFailShow(isFail: Boolean) {
        if (isFail) {
            findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
            findViewById<LineChart>(R.id.transformer_safety_line_chart).visibility = View.GONE
        } else {
            findViewById<View>(R.id.loading_failed).visibility = View.GONE
            findViewById<LineChart>(R.id.transformer_safety_line_chart).visibility = View.VISIBLE
        }
    }

    /*****************************加载三相负载率信息**********************************/
    private fun loadFZLData() {
        // Captured before the request. A later tab switch or date change increments requestSeq,
        // which makes this response stale.
        val seq = ++requestSeq
        val param = JSONObject()
        param["devtfid"] = devtfid
        // The date sent uses the same format as the date label. The whole object is sent as a JSON
        // string under the single key "param".
        param["time"] = dateFormatter.format(curDate)
        val params = MyHttpParams()
        params.put("param", param.toJSONString())
        val httpBack = object : MyHttpCallBack() {
            // Runs as the request starts, so a failure view left from an earlier request is hidden
            // and the chart shown again.
            override fun onStart() {
                super.onStart()
                isFailShow(false)
            }

            override fun onSuccess(t: String) {
                // The response is an envelope. errorCode 0 means success, and its data field is
                // parsed a second time into the load-rate entity.
                val fzlRes = JSONObject.parseObject(t, HttpResponseEntity::class.java)
                if (fzlRes.errorCode == 0) {//加载三相负载率信息成功
                    val fzlData = JSONObject.parseObject(fzlRes.data, SafetyFZLChartEntity::class.java)
                    val fzlChartData = ArrayList<MultMinLineChartEntity>()
                    val ia = MultMinLineChartEntity()
                    ia.name = "A相负载"
                    ia.data = fzlData.getInitIaData()
                    fzlChartData.add(ia)
                    val ib = MultMinLineChartEntity()
                    ib.name = "B相负载"
                    ib.data = fzlData.getInitIbData()
                    fzlChartData.add(ib)
                    val ic = MultMinLineChartEntity()
                    ic.name = "C相负载"
                    ic.data = fzlData.getInitIcData()
                    fzlChartData.add(ic)
                    // Only the latest request draws. A stale response skips setLineData but still
                    // dismisses loading below.
                    if (seq == requestSeq) setLineData(fzlChartData)
                } else {//加载三相负载率信息失败
                    // A non-zero errorCode shows the failure view and hides the chart.
                    isFailShow(true)
                }
                LoadingManager.dismissLoading()
            }

            override fun onFailure(strMsg: String) {
                // Transport failures dismiss loading and show the failure view, the same as an
                // error code.
                LoadingManager.dismissLoading()
                isFailShow(true)
            }
        }
        // The load-rate request goes to its own endpoint. The other three tabs use their own
        // MyHttpUtils methods.
        MyHttpUtils.loadCurrentFZLChart(this, params, httpBack)
    }
    /*****************************加载三相负载率信息**********************************/

    /*****************************加载三相电压信息**********************************/
    private fun loadDYData() {
        // Same flow as the load-rate loader, but for phase voltages. It takes its own sequence
        // number from the shared counter.
        val seq = ++requestSeq
        val param = JSONObject()
        param["devtfid"] = devtfid
        param["time"] = dateFormatter.format(curDate)
        val params = MyHttpParams()
        params.put("param", param.toJSONString())
        val httpBack = object : MyHttpCallBack() {
            override fun onStart() {
                super.onStart()
                isFailShow(false)
            }

            override fun onSuccess(t: String) {
                val fzlRes = JSONObject.parseObject(t, HttpResponseEntity::class.java)
                if (fzlRes.errorCode == 0) {//加载三相电压信息成功
                    // The envelope's data field is parsed as the voltage entity, whose Va, Vb and
                    // Vc series become the A, B and C lines.
                    val fzlData = JSONObject.parseObject(fzlRes.data, SafetyDYChartEntity::class.java)
                    val fzlChartData = ArrayList<MultMinLineChartEntity>()
                    val ia = MultMinLineChartEntity()
                    ia.name = "A相电压"
                    ia.data = fzlData.getInitVaData()
                    fzlChartData.add(ia)
                    val ib = MultMinLineChartEntity()
                    ib.name = "B相电压"
                    ib.data = fzlData.getInitVbData()
                    fzlChartData.add(ib)
                    val ic = MultMinLineChartEntity()
                    ic.name = "C相电压"
                    ic.data = fzlData.getInitVcData()
                    fzlChartData.add(ic)
                    // A voltage response that arrives after a newer request was started is
                    // discarded here.
                    if (seq == requestSeq) setLineData(fzlChartData)
                } else {//加载三相电压信息失败
                    isFailShow(true)
                }
                LoadingManager.dismissLoading()
            }

            override fun onFailure(strMsg: String) {
                LoadingManager.dismissLoading()
                isFailShow(true)
            }
        }
        // Sends the voltage request to the voltage endpoint.
        MyHttpUtils.loadThreeParseDYChart(this, params, httpBack)
    }
    /*****************************加载三相电压信息**********************************/

    /*****************************加载三相电流信息**********************************/
    private fun loadDLData() {
        // Same flow as the other loaders, for phase currents. It shares the counter, so any newer
        // request makes this one stale.
        val seq = ++requestSeq
        val param = JSONObject()
        param["devtfid"] = devtfid
        param["time"] = dateFormatter.format(curDate)
        val params = MyHttpParams()
        params.put("param", param.toJSONString())
        val httpBack = object : MyHttpCallBack() {
            override fun onStart() {
                super.onStart()
                isFailShow(false)
            }

            override fun onSuccess(t: String) {
                val fzlRes = JSONObject.parseObject(t, HttpResponseEntity::class.java)
                if (fzlRes.errorCode == 0) {//加载三相电流信息成功
                    val fzlData = JSONObject.parseObject(fzlRes.data, SafetyDLChartEntity::class.java)
                    val fzlChartData = ArrayList<MultMinLineChartEntity>()
                    val ia = MultMinLineChartEntity()
                    ia.name = "A相电流"
                    // The current entity's Ia, Ib and Ic series become the three lines. Their axis
                    // range comes from the max and min, not the fixed 0 to 100.
                    ia.data = fzlData.getInitIaData()
                    fzlChartData.add(ia)
                    val ib = MultMinLineChartEntity()
                    ib.name = "B相电流"
                    ib.data = fzlData.getInitIbData()
                    fzlChartData.add(ib)
                    val ic = MultMinLineChartEntity()
                    ic.name = "C相电流"
                    ic.data = fzlData.getInitIcData()
                    fzlChartData.add(ic)
                    // Only drawn if no newer request has started since this one.
                    if (seq == requestSeq) setLineData(fzlChartData)
                } else {//加载三相电流信息失败
                    isFailShow(true)
                }
                LoadingManager.dismissLoading()
            }

            override fun onFailure(strMsg: String) {
                LoadingManager.dismissLoading()
                isFailShow(true)
            }
        }
        MyHttpUtils.loadThreeParseDLChart(this, params, httpBack)
    }
    /*****************************加载三相电流信息**********************************/

    /*****************************加载三相温度信息**********************************/
    private fun loadWDData() {
        // Same flow as the other loaders, for phase temperatures.
        val seq = ++requestSeq
        val param = JSONObject()
        param["devtfid"] = devtfid
        param["time"] = dateFormatter.format(curDate)
        val params = MyHttpParams()
        params.put("param", param.toJSONString())
        val httpBack = object : MyHttpCallBack() {
            override fun onStart() {
                super.onStart()
                isFailShow(false)
            }

            override fun onSuccess(t: String) {
                val fzlRes = JSONObject.parseObject(t, HttpResponseEntity::class.java)
                if (fzlRes.errorCode == 0) {//加载三相温度信息成功
                    val fzlData = JSONObject.parseObject(fzlRes.data, SafetyWDChartEntity::class.java)
                    val fzlChartData = ArrayList<MultMinLineChartEntity>()
                    val ia = MultMinLineChartEntity()
                    ia.name = "A相温度"
                    // The temperature entity's Ta, Tb and Tc series become the A, B and C lines.
                    ia.data = fzlData.getInitTaData()
                    fzlChartData.add(ia)
                    val ib = MultMinLineChartEntity()
                    ib.name = "B相温度"
                    ib.data = fzlData.getInitTbData()
                    fzlChartData.add(ib)
                    val ic = MultMinLineChartEntity()
                    ic.name = "C相温度"
                    ic.data = fzlData.getInitTcData()
                    fzlChartData.add(ic)
                    // A stale temperature response is discarded here, just like in the other three
                    // loaders.
                    if (seq == requestSeq) setLineData(fzlChartData)
                } else {//加载三相温度信息失败
                    isFailShow(true)
                }
                LoadingManager.dismissLoading()
            }

            override fun onFailure(strMsg: String) {
                LoadingManager.dismissLoading()
                isFailShow(true)
            }
        }
        // Sends the temperature request to the temperature endpoint.
        MyHttpUtils.loadCurrentWDChart(this, params, httpBack)
    }
    /*****************************加载三相温度信息**********************************/
}
