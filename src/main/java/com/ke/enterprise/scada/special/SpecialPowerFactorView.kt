/*
 * A Android panel that shows one day of power factor readings for a room as a line chart, with
 * three tabs that switch between high voltage side, low voltage side and outgoing line data.
 * Construction inflates the layout, styles the chart, seeds it with two default series, sets the
 * high voltage tab and starts the first request. Each tab click or date pick updates lineType or
 * currentDate and then calls loadLineChart. That request's success callback hands the parsed
 * series to setLineData, which redraws the chart.
 */
package com.ke.enterprise.scada.special

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.MinLineChartEntity
import com.ke.enterprise.entity.scada.ScadaFunChartEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.utils.ChartAxisUtil
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import java.text.SimpleDateFormat
import java.util.Date
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class SpecialPowerFactorView(private val mContext: Activity, private val roomId: Int) : LinearLayout(mContext), View.OnClickListener {

    private lateinit var mView: View
    private lateinit var dateLL: LinearLayout
    private lateinit var dateTv: TextView
    private lateinit var lineChart: LineChart
    private lateinit var hVoltageLL: LinearLayout
    private lateinit var hVoltageV: View
    private lateinit var lVoltageLL: LinearLayout
    private lateinit var lVoltageV: View
    private lateinit var powerLL: LinearLayout
    private lateinit var powerV: View
    /**
     * Sent as "dataType" in every request; it is assigned only in initData, to 13, so every tab
     * and date uses the same value.
     */
    private var dataType = 0
    private var lineType = 0  //10,高压侧功率因数；12,低压功率因数；13,出线功率因数
    /**
     * The day being shown; its yyyy-MM-dd text is both the date label and the "time" field of the
     * request.
     */
    private var currentDate = Date(System.currentTimeMillis())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    init {
        initView()
    }

    /**
     * All four clickable areas share this listener. Each tab shows its own indicator view, hides
     * the other two, sets lineType and reloads at once, so the chart always matches the visible
     * indicator.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.view_special_power_factor_date_select_ll -> {
                selectDate()
            }
            R.id.view_special_power_factor_high_voltage_ll -> {  //高压侧功率因数
                hVoltageV.visibility = View.VISIBLE
                lVoltageV.visibility = View.GONE
                powerV.visibility = View.GONE
                lineType = 10
                loadLineChart()
            }
            R.id.view_special_power_factor_low_voltage_ll -> {  //低压功率因数
                hVoltageV.visibility = View.GONE
                lVoltageV.visibility = View.VISIBLE
                powerV.visibility = View.GONE
                lineType = 12
                loadLineChart()
            }
            R.id.view_special_power_factor_outgoing_ll -> {  //出线功率因数
                hVoltageV.visibility = View.GONE
                lVoltageV.visibility = View.GONE
                powerV.visibility = View.VISIBLE
                lineType = 13
                loadLineChart()
            }
        }
    }

    /**
     * Order matters: the chart is styled and given data sets before initData fires the first
     * request, so a fast response updates sets that already exist.
     */
    private fun initView() {
        mView = View.inflate(context, R.layout.view_special_analysis_power_factor, null)
        addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        dateLL = mView.findViewById(R.id.view_special_power_factor_date_select_ll)
        dateTv = mView.findViewById(R.id.view_special_power_factor_date_select_tv)
        lineChart = mView.findViewById(R.id.view_special_power_factor_linechart)
        hVoltageLL = mView.findViewById(R.id.view_special_power_factor_high_voltage_ll)
        hVoltageV = mView.findViewById(R.id.view_special_power_factor_high_voltage_v)
        lVoltageLL = mView.findViewById(R.id.view_special_power_factor_low_voltage_ll)
        lVoltageV = mView.findViewById(R.id.view_special_power_factor_low_voltage_v)
        powerLL = mView.findViewById(R.id.view_special_power_factor_outgoing_ll)
        powerV = mView.findViewById(R.id.view_special_power_factor_outgoing_v)
        initLineChart()
        initData()
        initListener()
    }

    /**
     * Default state is the high voltage tab (lineType 10) for today, loaded immediately on
     * construction.
     */
    private fun initData() {
        dateTv.text = dateFormat.format(currentDate)
        hVoltageV.visibility = View.VISIBLE
        lVoltageV.visibility = View.GONE
        powerV.visibility = View.GONE
        lineType = 10
        dataType = 13
        loadLineChart()
    }

    private fun initListener() {
        dateLL.setOnClickListener(this)
        hVoltageLL.setOnClickListener(this)
        lVoltageLL.setOnClickListener(this)
        powerLL.setOnClickListener(this)
    }

    /**
     * Picking a date keeps the current tab and only replaces currentDate before reloading.
     */
    private fun selectDate() {
        //日期选择
        val listener = object : PopupDatePicker.MyOnDateSetListener {
            override fun onDateSet(date: Date?) {
                // The picker must deliver a non-null date; a null here throws.
                currentDate = date!!
                dateTv.text = dateFormat.format(currentDate)
                loadLineChart()
            }
        }
        // mContext resolves to View's own field (android-all shows it), which holds the same activity.
        val popupDatePicker = PopupDatePicker(mContext as Activity, 0, listener, currentDate)
        popupDatePicker.showAtLocation((mContext as Activity).window.decorView, Gravity.CENTER, 0, 0)
    }

    private fun initLineChart() {
        //X轴图表及格式设置
        val description: Description = lineChart.description
        description.isEnabled = false

        lineChart.setTouchEnabled(true)
        lineChart.isDragEnabled = false
        lineChart.setScaleEnabled(false)
        lineChart.setPinchZoom(false)
        lineChart.setDrawGridBackground(false)
        lineChart.maxHighlightDistance = 300f
        val xAxis = lineChart.xAxis
        xAxis.setDrawGridLines(false)
        // This count is replaced by 23 the first time setLineData runs.
        xAxis.setLabelCount(11, false)
        xAxis.textColor = resources.getColor(R.color.textColorPrimary)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.axisLineColor = resources.getColor(R.color.testLineColor)
        // The x axis is fixed at 0 to 23 because each point's x is its position in the series
        // list, not a parsed time.
        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = 23f
        xAxis.textSize = 8f

        val leftAxis = lineChart.axisLeft
        leftAxis.textColor = resources.getColor(R.color.textColorPrimary)
        leftAxis.position =
            YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.setDrawGridLines(true)
        leftAxis.axisLineColor = resources.getColor(R.color.textColorPrimary)
        leftAxis.textSize = 8f

        val rightAxis = lineChart.axisRight
        rightAxis.isEnabled = false

        //图例格式设置
        val legend = lineChart.legend
        legend.formSize = 10f
        legend.form = Legend.LegendForm.CIRCLE
        legend.position = Legend.LegendPosition.BELOW_CHART_LEFT
        legend.textSize = 12f
        legend.textColor = Color.BLACK
        legend.xEntrySpace = 5f
        legend.yEntrySpace = 5f

        legend.isEnabled = false

        lineChart.invalidate()

        // Two default entities give the chart two styled data sets before any server data arrives;
        // later calls with the same indexes reuse those sets.
        val list = ArrayList<ScadaFunChartEntity>()
        val entity = ScadaFunChartEntity()
        list.add(entity)
        val entity1 = ScadaFunChartEntity()
        list.add(entity1)
        setLineData(list)
    }

    /**
     * Points are built from each series in order, and the left axis range comes from
     * ChartAxisUtil.gfGetMaxMin.
     */
    private fun setLineData(list: ArrayList<ScadaFunChartEntity>) {
        val lines = ArrayList<ILineDataSet>()
        // max and min start at 0, so the range passed to gfGetMaxMin always includes zero. For
        // readings from 0.85 to 0.98, max becomes 0.98 and min stays 0.
        var max = 0.0
        var min = 0.0
        for (i in 0 until list.size) {
            val values = ArrayList<Entry>()
            for (j in 0 until list[i].getInitLineData().size) {
                // Every element must be a MinLineChartEntity, or the cast throws
                // ClassCastException.
                val scadaFunChartInitEntity = list[i].getInitLineData()[j] as MinLineChartEntity
                val entity = Entry()
                entity.x = j.toFloat()
                entity.y = scadaFunChartInitEntity.data.toFloat()
                // The source entity is kept on the entry so highlight handling can reach the
                // original record.
                entity.data = scadaFunChartInitEntity
                if (scadaFunChartInitEntity.data > max) {
                    max = scadaFunChartInitEntity.data
                }
                if (scadaFunChartInitEntity.data < min) {
                    min = scadaFunChartInitEntity.data
                }
                values.add(entity)
            }
            lineChart.xAxis.setLabelCount(23, false)
            var set: LineDataSet
            // A set that already exists at this index keeps its styling, and only its values and
            // label are replaced. Styling is applied only to a set created for an index the chart
            // has not had before.
            if (lineChart.data != null && lineChart.data.dataSetCount > i) {
                set = lineChart.data.getDataSetByIndex(i) as LineDataSet
                set.values = values
                set.label = list[i].name
                lineChart.data.notifyDataChanged()
                lineChart.notifyDataSetChanged()
            } else {
                set = LineDataSet(values, list[i].name)
                set.mode = LineDataSet.Mode.LINEAR
                set.cubicIntensity = 0.2f
                set.setDrawCircles(false)
                set.setDrawFilled(true)
                set.lineWidth = 1.8f
                set.circleRadius = 4f
                // Colors are taken by series index and wrap every 12 series, so series 0 and 12
                // share a color.
                set.setCircleColor(MyUtils.colors[i % 12])
                set.highLightColor = Color.rgb(244, 117, 117)
                set.color = MyUtils.colors[i % 12]
                set.fillColor = MyUtils.colors[i % 12]
                // The fill is enabled but fully transparent, so only the line is visible.
                set.fillAlpha = 0
                set.setDrawHorizontalHighlightIndicator(false)
                set.setDrawVerticalHighlightIndicator(false)
            }
            lines.add(set)
        }
        // The result is read as [0] axis maximum, [1] axis minimum and [2] label step.
        val maxMin = ChartAxisUtil.gfGetMaxMin(max, min, false)

        //Y轴设置
        lineChart.axisLeft.axisMinimum = maxMin[1].toFloat()
        lineChart.axisLeft.axisMaximum = maxMin[0].toFloat()
        // Example: if the result is [1.0, 0.0, 0.2], then xx = 5, and the axis gets 6 evenly
        // forced labels at 0, 0.2, …, 1.0.
        val xx = (maxMin[0] - maxMin[1]) / maxMin[2]
        lineChart.axisLeft.setLabelCount(xx.toInt() + 1, true)

        // create a data object with the datasets
        val data = LineData()
        for (i in 0 until list.size) {
            data.addDataSet(lines[i])
        }
        data.setValueTextSize(9f)
        data.setDrawValues(false)
        // set data
        lineChart.data = data

        // The chart animates on every redraw, including tab switches and date changes.
        lineChart.animateXY(2000, 2000)
    }

    /**
     * 折线图时间-数据加载
     */
    private fun loadLineChart() {
        // The request body is one JSON string sent under the "param" key. It carries the room, the
        // selected tab's lineType, the fixed dataType and the chosen day.
        val jsonData = JSONObject()
        jsonData["roomid"] = roomId
        jsonData["lineType"] = lineType
        jsonData["dataType"] = dataType
        jsonData["time"] = dateFormat.format(currentDate)

        val param = MyHttpParams()
        param.put("param", jsonData.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // A non-zero errorCode and an empty list are handled the same way: one default
                // entity replaces the chart data, clearing the previous tab's or day's lines.
                if (entity.errorCode == 0) {
                    val list = JSONArray.parseArray(entity.data, ScadaFunChartEntity::class.java)
                    if (list.size > 0) {
                        // Up to one server series per index reuses an existing styled set. Any
                        // series beyond those gets a new styled set.
                        setLineData(list as ArrayList<ScadaFunChartEntity>)
                    } else {
                        val listEntity = ArrayList<ScadaFunChartEntity>()
                        val chartEntity = ScadaFunChartEntity()
                        listEntity.add(chartEntity)
                        setLineData(listEntity)
                    }
                } else {
                    val listEntity = ArrayList<ScadaFunChartEntity>()
                    val chartEntity = ScadaFunChartEntity()
                    listEntity.add(chartEntity)
                    setLineData(listEntity)
                }
            }

            // On a network failure only a toast is shown, and the chart keeps whatever it last
            // drew, which may belong to a different tab or date.
            override fun onFailure(strMsg: String) {
                MyUtils.showToast(mContext, resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
            }
        }
        // Responses are not matched to the request that caused them, so with quick tab or date
        // changes whichever response arrives last is the one drawn.
        MyHttpUtils.loadDistributionVoltageLine(mContext, param, callBack)
    }
}
