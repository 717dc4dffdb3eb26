/*
 * Builds a dashboard screen for the signed-in user's enterprise, with summary counts for
 * distribution rooms and transformers, a power or current curve, a transformer capacity pie chart
 * and a load-rate line chart. initView sets up the three charts and fills both line charts with
 * placeholder series. initData puts today's date on both date labels and starts four separate HTTP
 * requests, and each callback writes only to its own views. funType and the two dates are shared
 * state: the curve request reads functionCurrentDate and funType, the load-rate request reads
 * loadCurrentDate, and the click handlers and date pickers change these before requesting again.
 * The date pickers need initData to have run first, because they pass both dates with !!.
 */
package com.ke.enterprise.scada

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.ke.enterprise.R
import com.ke.enterprise.app.distribution.DistributionRoomListActivity
import com.ke.enterprise.app.transform.TransformerListActivity
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.MultMinLineChartEntity
import com.ke.enterprise.entity.scada.DistributionGeneralEntity
import com.ke.enterprise.entity.scada.ScadaDistributionLineChartEntity
import com.ke.enterprise.entity.transformer.TransformerCountEntity
import com.ke.enterprise.entity.transformer.TransformerEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.ChartAxisUtil
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import java.text.SimpleDateFormat
import java.util.Date
import ke.core.fragment.BaseFragment
import ke.core.manager.FontManager
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams
import kotlinx.android.synthetic.main.fragment_scada.*

//scada—大屏fragment
class ScadaFragment : BaseFragment(R.layout.fragment_scada) {

    //funType 功能功率/电流类型，0-功率（默认），1-电流
    private var funType = 0
    //functionCurrentDate 功能时间
    private var functionCurrentDate: Date? = null
    //loadCurrentDate 负载率时间
    private var loadCurrentDate: Date? = null
    //dateFormat 日期格式化
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd")


    //点击
    override fun initListener() {
        // All six views share the fragment as their listener, so each tap reaches widgetClick,
        // which tells them apart by id.
        fragment_scada_analysis_detail_tv.setOnClickListener(this)
        fragment_scada_transform_analysis_tv.setOnClickListener(this)
        fragment_scada_date_select_ll.setOnClickListener(this)
        fragment_scada_load_date_select_ll.setOnClickListener(this)
        fragment_scada_power_curve_ll.setOnClickListener(this)
        fragment_scada_voltage_curve_ll.setOnClickListener(this)
    }

    //点击事件
    override fun widgetClick(v: View?) {
        // v!! throws if the callback ever gets a null view; ids not listed here fall through to
        // the empty else branch.
        when (v!!.id) {
            //供配电房明细
            R.id.fragment_scada_analysis_detail_tv -> {
                openActivity(DistributionRoomListActivity::class.java)
            }

            //变压器分析
            R.id.fragment_scada_transform_analysis_tv -> {
                openActivity(TransformerListActivity::class.java)
            }
            //选择功能时间
            R.id.fragment_scada_date_select_ll -> selectFunctionDate()

            //选择负载率时间
            R.id.fragment_scada_load_date_select_ll -> selectLoadDate()

            //功率
            R.id.fragment_scada_power_curve_ll -> {
                // Shows the power indicator and hides the current one, then stores funType so a
                // later date change reloads the same kind of curve, and requests it again for the
                // date already selected.
                fragment_scada_power_curve_v.visibility = View.VISIBLE
                fragment_scada_voltage_curve_v.visibility = View.GONE
                funType = 0
                loadDistributionRoomChart(funType)
            }

            //电流
            R.id.fragment_scada_voltage_curve_ll -> {
                // Mirror of the power branch: funType 1 makes loadDistributionRoomChart call the
                // current endpoint instead of the power endpoint.
                fragment_scada_power_curve_v.visibility = View.GONE
                fragment_scada_voltage_curve_v.visibility = View.VISIBLE
                funType = 1
                loadDistributionRoomChart(funType)
            }

            //其他
            else -> {
            }
        }
    }

    //加载视图
    override fun initView() {
        //初始化供配电功率曲线图
        initDistributionRoomChart()
        //初始化总负载饼图
        initTransformerPieChart()
        //初始化负载率折线图
        initLoadRateLineChart()
    }

    //加载数据
    override fun initData() {
        //初始化功能时间
        functionCurrentDate = Date(System.currentTimeMillis())
        // The label uses the same yyyy-MM-dd formatter that later builds the time request
        // parameter, so the date shown and the date requested always match.
        fragment_scada_date_select_tv.text = dateFormat.format(functionCurrentDate)

        //初始化负载率时间
        loadCurrentDate = Date(System.currentTimeMillis())
        // Both dates start at the same moment but are kept apart, so the curve and the load-rate
        // chart can each show a different day.
        fragment_scada_load_date_select_tv.text = dateFormat.format(loadCurrentDate)

        //加载供配电房总体情况
        loadDistributionGeneral()
        //加载供配电房功率曲线图
        loadDistributionRoomChart(funType)
        //加载变压器信息
        loadTransformerInfo()
        //加载负载率
        loadLoadRate()
    }

    /************************ 供配电房信息start ************************/
    /**
     * 加载供配电房总体情况
     */
    private fun loadDistributionGeneral() {
        // Every request in this fragment uses the same envelope: a JSON object holding at least
        // the enterpriseid, serialized into a single form field named param.
        val reqObj = JSONObject()
        reqObj["enterpriseid"] = UserEntity.getInstance().enterpriseid
        val params = MyHttpParams()
        params.put("param", reqObj.toJSONString())

        val httpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                // The reply is parsed in two stages: first into the HttpResponseEntity envelope,
                // then, only when errorCode is 0, its data string is parsed again into the
                // concrete entity; any other code shows the server's errorInfo as a toast.
                val responseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (responseEntity.errorCode == 0) {
                    val entity =
                        JSONObject.parseObject(responseEntity.data, DistributionGeneralEntity::class.java)
                    fragment_scada_distribution_num_tv.text = entity.totalCount.toString()
                    fragment_scada_safe_num_tv.text = entity.health_avg.toString()
                    fragment_scada_good_num_tv.text = entity.goodCount.toString()
                    fragment_scada_ordinary_num_tv.text = entity.normalCount.toString()
                    fragment_scada_bad_num_tv.text = entity.badCount.toString()
                } else
                    showToast(responseEntity.errorInfo)
            }

            override fun onFailure(strMsg: String) {
                // On a transport failure only a generic toast appears; the five count labels keep
                // whatever text they had before.
                showToast(resources.getString(R.string.load_failed))
            }
        }
        // activity!! throws if the fragment is no longer attached when this runs.
        MyHttpUtils.loadDistributionGeneral(activity!!, params, httpCallBack)
    }

    /**
     * 初始化供配电房折线图
     */
    private fun initDistributionRoomChart() {
        // Touch stays on so values can be highlighted, while drag, scale and pinch are off, so the
        // chart view never moves; maxHighlightDistance 300f lets a tap pick the nearest point
        // within that distance.
        val chart = fragment_scada_distribution_room_linechart
        chart.description.isEnabled = false
        fragment_scada_distribution_room_linechart.setTouchEnabled(true)
        fragment_scada_distribution_room_linechart.isDragEnabled = false
        fragment_scada_distribution_room_linechart.setScaleEnabled(false)
        fragment_scada_distribution_room_linechart.setPinchZoom(false)
        fragment_scada_distribution_room_linechart.setDrawGridBackground(false)
        fragment_scada_distribution_room_linechart.maxHighlightDistance = 300f

        // x轴属性设置
        val x = fragment_scada_distribution_room_linechart.xAxis
        x.setDrawGridLines(false)
        // The x axis is fixed to 0..23 because setDistributionRoomData places each point at x
        // equal to its index; 24 points fill it exactly, and any point from index 24 on would land
        // outside the visible range.
        x.setLabelCount(23, false)
        x.textColor = resources.getColor(R.color.textColorPrimary)
        x.position = XAxis.XAxisPosition.BOTTOM
        x.textSize = 8f
        x.axisMinimum = 0f
        x.axisMaximum = 23f
        x.axisLineColor = resources.getColor(R.color.textColorPrimary)

        // y轴属性设置
        val y = fragment_scada_distribution_room_linechart.axisLeft
        y.textColor = resources.getColor(R.color.textColorPrimary)
        y.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        y.setDrawGridLines(true)
        y.textSize = 8f
        y.axisLineColor = resources.getColor(R.color.textColorPrimary)

        // y轴属性设置（其他）
        val yR = fragment_scada_distribution_room_linechart.axisRight
        // Only the left axis is scaled, by setDistributionRoomData, so the right axis is switched
        // off to avoid a second, unscaled scale.
        yR.isEnabled = false

        // 图例
        val l = fragment_scada_distribution_room_linechart.legend
        l.isEnabled = true
        l.isWordWrapEnabled = true
        l.textColor = resources.getColor(R.color.textColorPrimary)
        fragment_scada_distribution_room_linechart.invalidate()

        // Two empty entities are drawn at once so the axes and legend show before any request
        // returns; their points come from each entity's getInitLineData, and the data sets created
        // here keep their styling when later calls reuse them.
        val modesLoadLineChart: ArrayList<ScadaDistributionLineChartEntity> =
            ArrayList<ScadaDistributionLineChartEntity>()
        modesLoadLineChart.add(ScadaDistributionLineChartEntity())
        modesLoadLineChart.add(ScadaDistributionLineChartEntity())
        setDistributionRoomData(modesLoadLineChart)
    }

    /**
     * setDistributionRoomData 设置供配电房折线图数据
     *
     * @param modesLoadLineChart MutableList<ScadaDistributionLineChartEntity>:供配电房折线图数据
     */
    private fun setDistributionRoomData(modesLoadLineChart: ArrayList<ScadaDistributionLineChartEntity>) {
        // Turns each entity into one line series, tracks the overall min and max values, sets the
        // left axis from them, and then swaps in a new LineData holding the series.
        val sets = ArrayList<LineDataSet>()

        //Y轴最小值
        var minY = 0.0
        //Y轴最大值
        var maxY = 0.0

        // Both minY and maxY start at 0, so the range always includes zero: values all between 5
        // and 40 give minY 0 and maxY 40.
        for (j in modesLoadLineChart.indices) {
            val values = ArrayList<Entry>()
            for (i in 0 until modesLoadLineChart[j].getInitLineData().size) {
                val minLineChartEntity = modesLoadLineChart[j].getInitLineData()[i]
                val entry = Entry()
                entry.x = i.toFloat()
                entry.y = minLineChartEntity.data.toFloat()
                entry.data = minLineChartEntity
                if (minLineChartEntity.data > maxY) maxY = minLineChartEntity.data
                if (minLineChartEntity.data < minY) minY = minLineChartEntity.data

                values.add(entry)
            }

            // If the chart already has a series at index j, only its values and label are replaced
            // and its earlier styling is kept; otherwise a new series is created and styled.
            var set: LineDataSet
            if (fragment_scada_distribution_room_linechart.data != null &&
                fragment_scada_distribution_room_linechart.data!!.dataSetCount > j
            ) {
                set = fragment_scada_distribution_room_linechart.data!!.getDataSetByIndex(j) as LineDataSet
                set.values = values
                set.label = modesLoadLineChart[j].name
                fragment_scada_distribution_room_linechart.data!!.notifyDataChanged()
                fragment_scada_distribution_room_linechart.notifyDataSetChanged()
            } else {
                // 创建一个数据集，并给它一个类型
                set = LineDataSet(values, modesLoadLineChart[j].name)

                set.mode = LineDataSet.Mode.LINEAR
                set.cubicIntensity = 0.2f
                set.setDrawCircles(false)
                set.setDrawFilled(true)
                set.lineWidth = 1.8f
                set.circleRadius = 4f
                // Colors wrap every 12 series, so j = 12 gets the same color as j = 0.
                set.setCircleColor(MyUtils.colors[j % 12])
                set.highLightColor = Color.rgb(244, 117, 117)
                set.color = MyUtils.colors[j % 12]
                set.fillColor = MyUtils.colors[j % 12]
                set.fillAlpha = 0
                set.setDrawHorizontalHighlightIndicator(false)
                set.setDrawVerticalHighlightIndicator(false)
            }
            sets.add(set)
        }

        //y轴最小值
        val aryMinMax = ChartAxisUtil.gfGetMaxMin(maxY, minY, false)
        // gfGetMaxMin returns the axis maximum at index 0, the minimum at index 1 and the step at
        // index 2, as the lines below use them.
        fragment_scada_distribution_room_linechart.axisLeft.axisMinimum = aryMinMax[1].toFloat()
        fragment_scada_distribution_room_linechart.axisLeft.axisMaximum = aryMinMax[0].toFloat()
        // The label count is range over step plus one, and it is forced: a max of 100, a min of 0
        // and a step of 20 give 5 intervals, so 6 labels.
        val sizeHight = (aryMinMax[0] - aryMinMax[1]) / aryMinMax[2]
        fragment_scada_distribution_room_linechart.axisLeft.setLabelCount(sizeHight.toInt() + 1, true)

        // 添加数据集
        val data = LineData()
        // sets holds exactly one series per input entity, so this index always matches.
        for (i in modesLoadLineChart.indices) {
            data.addDataSet(sets[i])
        }
        // 设置数据
        data.setValueTextSize(9f)
        data.setDrawValues(false)
        // Assigning a new LineData drops any series beyond the new list's size, so a one-entity
        // reply after the two-entity seed leaves one line; animateXY then redraws it over 2
        // seconds on each axis.
        fragment_scada_distribution_room_linechart.data = data

        //刷新
        fragment_scada_distribution_room_linechart.animateXY(2000, 2000)
    }

    /**
     * 加载供配电功率曲线图
     * @param type Int：类型，0-功率，1-电流
     */
    private fun loadDistributionRoomChart(type: Int) {
        // time is functionCurrentDate in yyyy-MM-dd form, so the curve always follows the date the
        // user picked most recently.
        val reqObj = JSONObject()
        reqObj["enterpriseid"] = UserEntity.getInstance().enterpriseid
        reqObj["time"] = dateFormat.format(functionCurrentDate)
        val params = MyHttpParams()
        params.put("param", reqObj.toJSONString())

        val httpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val responseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (responseEntity.errorCode == 0) {
                    // An empty list, or a non-zero errorCode, is replaced by a single empty
                    // entity, so the chart shows one blank series instead of the previous day's
                    // lines; only a transport failure keeps the old lines and shows a toast.
                    val modesLoadLineChart =
                        JSONArray.parseArray(responseEntity.data, ScadaDistributionLineChartEntity::class.java)
                    if (modesLoadLineChart.size > 0)
                        setDistributionRoomData(modesLoadLineChart as ArrayList<ScadaDistributionLineChartEntity>)
                    else {
                        val modesLoadLineChart2: ArrayList<ScadaDistributionLineChartEntity> =
                            ArrayList<ScadaDistributionLineChartEntity>()
                        modesLoadLineChart2.add(ScadaDistributionLineChartEntity())
                        setDistributionRoomData(modesLoadLineChart2)
                    }
                } else {
                    val modesLoadLineChart: ArrayList<ScadaDistributionLineChartEntity> =
                        ArrayList<ScadaDistributionLineChartEntity>()
                    modesLoadLineChart.add(ScadaDistributionLineChartEntity())
                    setDistributionRoomData(modesLoadLineChart)
                }
            }

            override fun onFailure(strMsg: String) {
                showToast(resources.getString(R.string.load_failed))
            }
        }
        // Any type other than 0 goes to the current endpoint.
        if (type == 0)
            MyHttpUtils.loadDistributionLinePower(activity!!, params, httpCallBack)
        else
            MyHttpUtils.loadDistributionLineCurrent(activity!!, params, httpCallBack)
    }
    /************************ 供配电房信息end ************************/

    /************************ 变压器信息start ************************/
    /**
     * 加载变压器信息
     */
    private fun loadTransformerInfo() {
        // On success this fills the transformer counts, shows capacity with a kVA suffix and
        // builds the pie chart from devList, which throws if that list is absent; a non-zero
        // errorCode or a failure changes nothing and shows no message.
        val reqObj = JSONObject()
        reqObj["enterpriseid"] = UserEntity.getInstance().enterpriseid
        val params = MyHttpParams()
        params.put("param", reqObj.toJSONString())

        val httpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val responseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (responseEntity.errorCode == 0) {
                    val entity =
                        JSONObject.parseObject(responseEntity.data, TransformerCountEntity::class.java)
                    fragment_scada_transform_count_tv.text = entity.totalCount.toString()
                    fragment_scada_total_capacity_tv.text = "${entity.capacity}kVA"
                    fragment_scada_best_count_tv.text = entity.bestCount.toString()
                    fragment_scada_middle_count_tv.text = entity.economyCount.toString()
                    fragment_scada_worst_count_tv.text = entity.worstCount.toString()

                    setTransformerPieChartData(entity.devList!!)
                }
            }

            override fun onFailure(strMsg: String) {}
        }
        MyHttpUtils.getTransformerCountInfo(activity!!, params, httpCallBack)
    }

    /**
     * 加载负载率图表
     */
    private fun loadLoadRate() {
        // Same envelope as the curve request, but dated by loadCurrentDate; an empty or error
        // reply falls back to one empty series, while a failure is silent and leaves the chart as
        // it was.
        val reqObj = JSONObject()
        reqObj["enterpriseid"] = UserEntity.getInstance().enterpriseid
        reqObj["time"] = dateFormat.format(loadCurrentDate)
        val params = MyHttpParams()
        params.put("param", reqObj.toJSONString())

        val httpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val responseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (responseEntity.errorCode == 0) {
                    val modesLoadLineChart =
                        JSONArray.parseArray(responseEntity.data, MultMinLineChartEntity::class.java)
                    if (modesLoadLineChart.size > 0)
                        setLoadRateLineData(modesLoadLineChart as ArrayList<MultMinLineChartEntity>)
                    else {
                        val modesLoadLineChart2: ArrayList<MultMinLineChartEntity> =
                            ArrayList<MultMinLineChartEntity>()
                        modesLoadLineChart2.add(MultMinLineChartEntity())
                        setLoadRateLineData(modesLoadLineChart2)
                    }
                } else {
                    val modesLoadLineChart: ArrayList<MultMinLineChartEntity> = ArrayList<MultMinLineChartEntity>()
                    modesLoadLineChart.add(MultMinLineChartEntity())
                    setLoadRateLineData(modesLoadLineChart)
                }
            }

            override fun onFailure(strMsg: String) {}
        }
        MyHttpUtils.getTotalTransformerMinChart(activity!!, params, httpCallBack)
    }

    /**
     * 初始化饼图
     */
    private fun initTransformerPieChart() {
        // With percent values on, each slice is drawn as its share of the total, not its raw
        // capacity; slice text and the legend are hidden, and rotation and tap highlighting are
        // off, so the pie is display only.
        fragment_scada_total_load_piechart.setUsePercentValues(true)
        fragment_scada_total_load_piechart.description.isEnabled = false
        fragment_scada_total_load_piechart.dragDecelerationFrictionCoef = 0.95f

        fragment_scada_total_load_piechart.setTransparentCircleColor(Color.TRANSPARENT)
        fragment_scada_total_load_piechart.setHoleColor(Color.WHITE)
        fragment_scada_total_load_piechart.isDrawHoleEnabled = false
        fragment_scada_total_load_piechart.setDrawSliceText(false)

        val l = fragment_scada_total_load_piechart.legend
        l.isEnabled = false

        fragment_scada_total_load_piechart.isRotationEnabled = false
        fragment_scada_total_load_piechart.isHighlightPerTapEnabled = false
    }

    /**
     * 设置饼图数据
     * @param techniects List<TransformerEntity>:设备信息数据
     */
    private fun setTransformerPieChartData(techniects: List<TransformerEntity>) {
        // One slice per device, sized by its capacity and labelled with its name; with capacities
        // of 400 and 600, the percent formatter shows 40% and 60%.
        val entries = ArrayList<PieEntry>()
        for (i in techniects.indices)
            entries.add(PieEntry(techniects[i].capacity.toFloat(), techniects[i].name))

        val dataSet = PieDataSet(entries, "")

        dataSet.setDrawIcons(false)
        dataSet.sliceSpace = 3f
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 5f

        // Slices take MyUtils.colors in order and repeat when there are more devices than colors.
        dataSet.setColors(*MyUtils.colors)
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(18f)
        // A color with alpha 00 makes the value labels fully transparent, so the percentages are
        // formatted but never seen.
        data.setValueTextColor(Color.parseColor("#00ffffff"))
        data.setValueTypeface(FontManager.getInstance().getENTypeface())

        fragment_scada_total_load_piechart.data = data
        fragment_scada_total_load_piechart.invalidate()
    }

    /**
     * 初始化负载率折线图
     */
    private fun initLoadRateLineChart() {
        // Setup matches the curve chart except for the y axis, which here is a fixed 0..100
        // percent scale with five labels that are not forced.
        val chart = fragment_scada_load_linechart
        // 描述
        chart.description.isEnabled = false

        fragment_scada_load_linechart.setTouchEnabled(true)
        fragment_scada_load_linechart.isDragEnabled = false
        fragment_scada_load_linechart.setScaleEnabled(false)

        fragment_scada_load_linechart.setPinchZoom(false)
        fragment_scada_load_linechart.setDrawGridBackground(false)
        fragment_scada_load_linechart.maxHighlightDistance = 300f

        // x轴属性设置
        val x = fragment_scada_load_linechart.xAxis
        x.setDrawGridLines(false)
        x.setLabelCount(23, false)
        x.textSize = 8f
        x.textColor = resources.getColor(R.color.textColorPrimary)
        x.position = XAxis.XAxisPosition.BOTTOM
        x.axisLineColor = resources.getColor(R.color.textColorPrimary)
        x.axisMinimum = 0f
        x.axisMaximum = 23f

        // y轴属性设置
        val y = fragment_scada_load_linechart.axisLeft
        y.setLabelCount(5, false)
        y.textColor = resources.getColor(R.color.textColorPrimary)
        y.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        y.setDrawGridLines(true)
        y.textSize = 8f
        y.axisLineColor = resources.getColor(R.color.textColorPrimary)
        // The minimum of 0 is only the starting value: setLoadRateLineData resets it whenever a
        // series has a negative value, while the maximum stays at 100.
        y.axisMinimum = 0f
        y.axisMaximum = 100f
        // Each y label is MyUtils.getDF1DotString of the axis value with a percent sign added.
        y.valueFormatter = IAxisValueFormatter { value, _ ->
            MyUtils.getDF1DotString(value.toDouble()) + "%"
        }

        // y轴属性
        val yR = fragment_scada_load_linechart.axisRight
        yR.isEnabled = false

        // 图例
        val l = fragment_scada_load_linechart.legend
        l.isEnabled = true
        l.isWordWrapEnabled = true
        l.textColor = resources.getColor(R.color.textColorPrimary)
        fragment_scada_load_linechart.invalidate()

        //初始化
        val modesLoadLineChart: ArrayList<MultMinLineChartEntity> = ArrayList<MultMinLineChartEntity>()
        // As with the curve chart, two placeholder series give the chart axes and a legend before
        // loadLoadRate returns.
        modesLoadLineChart.add(MultMinLineChartEntity())
        modesLoadLineChart.add(MultMinLineChartEntity())
        setLoadRateLineData(modesLoadLineChart)
    }

    /**
     * 设置负载率折线图数据
     * @param modesLoadLineChart List<MultMinLineChartEntity>：折线图数据
     */
    private fun setLoadRateLineData(modesLoadLineChart: ArrayList<MultMinLineChartEntity>) {
        // Builds the series in the same way as setDistributionRoomData, but instead of computing
        // an axis range it only records whether any value is below zero.
        val sets = ArrayList<LineDataSet>()
        // 是否存在负值
        var hasNegative = false
        // hasNegative is shared across all series, so a single negative point in any series frees
        // the axis minimum for the whole chart.
        for (j in modesLoadLineChart.indices) {
            val values = ArrayList<Entry>()
            for (i in 0 until modesLoadLineChart[j].getInitLineData().size) {
                val minLineChartEntity = modesLoadLineChart[j].getInitLineData()[i]
                val entry = Entry()
                entry.x = i.toFloat()
                entry.y = minLineChartEntity.data.toFloat()
                entry.data = minLineChartEntity
                if (minLineChartEntity.data < 0) hasNegative = true
                values.add(entry)
            }
            // Same reuse rule as the curve chart: an existing series at index j keeps its style
            // and only gets new values and a label.
            var set: LineDataSet
            if (fragment_scada_load_linechart.data != null &&
                fragment_scada_load_linechart.data!!.dataSetCount > j
            ) {
                set = fragment_scada_load_linechart.data!!.getDataSetByIndex(j) as LineDataSet
                set.values = values
                set.label = modesLoadLineChart[j].name
                fragment_scada_load_linechart.data!!.notifyDataChanged()
                fragment_scada_load_linechart.notifyDataSetChanged()
            } else {
                // 创建一个数据集，并给它一个类型
                set = LineDataSet(values, modesLoadLineChart[j].name)

                set.mode = LineDataSet.Mode.LINEAR
                set.cubicIntensity = 0.2f
                set.setDrawCircles(false)
                set.setDrawFilled(true)
                set.lineWidth = 1.8f
                set.circleRadius = 4f
                set.setCircleColor(MyUtils.colors[j % 12])
                set.highLightColor = Color.rgb(244, 117, 117)
                set.color = MyUtils.colors[j % 12]
                set.fillColor = MyUtils.colors[j % 12]
                set.fillAlpha = 0
                set.setDrawHorizontalHighlightIndicator(false)
                set.setDrawVerticalHighlightIndicator(false)
            }
            sets.add(set)
        }

        // When no value is below zero the left axis is held at 0; otherwise its minimum follows the data.
        if (!hasNegative) fragment_scada_load_linechart.axisLeft.axisMinimum = 0f
        else fragment_scada_load_linechart.axisLeft.resetAxisMinimum()

        //设置 布局高度
        val l = fragment_scada_load_ll.layoutParams as LinearLayout.LayoutParams
        // Integer division grows the container by 100 for each full group of four series: 3 series
        // give 1000, 9 series give 2 × 100 + 1000 = 1200.
        l.height = modesLoadLineChart.size / 4 * 100 + 1000
        fragment_scada_load_ll.layoutParams = l

        // 添加数据集
        val data = LineData()
        // As in the curve chart, the new LineData replaces the old one, so any series beyond this
        // list's size are dropped.
        for (i in modesLoadLineChart.indices) {
            data.addDataSet(sets[i])
        }
        // 设置数据
        data.setValueTextSize(9f)
        data.setDrawValues(false)
        // Unlike the curve chart, the y axis maximum is not recomputed here, so values above 100
        // are drawn outside the fixed range.
        fragment_scada_load_linechart.data = data

        //刷新
        fragment_scada_load_linechart.animateXY(2000, 2000)
    }
    /************************ 变压器信息end ************************/

    /**
     * 选择供配电功能时间
     */
    private fun selectFunctionDate() {
        // Opens the picker centred on the window, starting from the current function date;
        // choosing a date stores it, updates the label and reloads the curve with the funType
        // already chosen.
        PopupDatePicker(activity!!, 0,
            object : PopupDatePicker.MyOnDateSetListener {
                override fun onDateSet(date: Date?) {
                    functionCurrentDate = date
                    fragment_scada_date_select_tv.text = dateFormat.format(functionCurrentDate)
                    loadDistributionRoomChart(funType)
                }
            },
            functionCurrentDate!!).showAtLocation(activity!!.window.decorView, Gravity.CENTER, 0, 0)
    }

    /**
     * 选择负载率时间
     */
    private fun selectLoadDate() {
        // Same flow for the load-rate date: it stores the date, updates its label and calls
        // loadLoadRate, leaving the curve chart and its date as they were.
        PopupDatePicker(activity!!, 0,
            object : PopupDatePicker.MyOnDateSetListener {
                override fun onDateSet(date: Date?) {
                    loadCurrentDate = date
                    fragment_scada_load_date_select_tv.text = dateFormat.format(loadCurrentDate)
                    loadLoadRate()
                }
            },
            loadCurrentDate!!).showAtLocation(activity!!.window.decorView, Gravity.CENTER, 0, 0)
    }
}
