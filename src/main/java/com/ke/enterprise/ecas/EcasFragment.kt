/*
 * Drives a dashboard screen of enterprise energy and electricity-charge figures: it sets up one
 * pie chart and two bar charts, then fires five independent HTTP requests keyed by the logged-in
 * user's enterpriseid. Each request's success callback parses the common response wrapper with
 * fastjson and, only when errorCode is 0, pushes the parsed entity into animated counters or a
 * chart; errors and failures are only logged. The bar charts are seeded with twelve zero-height
 * bars at setup, so later loads go through the update-in-place path of their setter. The tariff
 * response is kept in a field and handed to the tariff-analysis screen when its link is tapped.
 */
package com.ke.enterprise.ecas

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.ke.enterprise.R
import com.ke.enterprise.app.ElectricityTariffAnalysisActivity
import com.ke.enterprise.app.ProjectEnergyAnalysisActivity
import com.ke.enterprise.app.TypeEnergyAnalysisActivity
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.ecas.EcasBarEntity
import com.ke.enterprise.entity.ecas.EcasEntity
import com.ke.enterprise.entity.ecas.EcasPieEntity
import com.ke.enterprise.entity.ecas.EcasTariffEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.utils.XAxisValueFormatter
import java.text.SimpleDateFormat
import java.util.Date
import ke.core.fragment.BaseFragment
import ke.core.manager.FontManager
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams
import kotlinx.android.synthetic.main.fragment_ecas.*

class EcasFragment : BaseFragment(R.layout.fragment_ecas) {
    // Produces the year-month-day string sent as "ymd" by loadTariffData; SimpleDateFormat is not
    // thread-safe, so it should stay confined to the thread that calls loadTariffData.
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd")
    // Set in initData just before the loads; loadTariffData formats it, so it must be non-null
    // before that call.
    private var currentDate: Date? = null
    // Null until a tariff load succeeds, then overwritten by each successful load; widgetClick
    // passes whatever it holds at tap time.
    private var entity: EcasTariffEntity? = null

    // Registers the fragment as the listener of the four links; widgetClick branches on exactly
    // these ids, so a new link needs an entry in both places.
    override fun initListener() {
        fragment_ecas_elec_tariff_analysis_tv.setOnClickListener(this)
        fragment_ecas_elec_more_tv.setOnClickListener(this)
        fragment_ecas_project_more_tv.setOnClickListener(this)
        fragment_ecas_sub_more_tv.setOnClickListener(this)
    }

    // The date is captured first because loadTariffData reads it; the five requests are started
    // back to back, so their callbacks may arrive in any order and each only touches its own views
    // or chart.
    override fun initData() {
        currentDate = Date(System.currentTimeMillis())
        loadData()
        loadTariffData()
        loadPieData()
        loadBarData()
        loadHorizontalBarData()
    }

    override fun widgetClick(view: View?) {
        // Ids not listed fall through the when and do nothing.
        when (view!!.id) {
            R.id.fragment_ecas_project_more_tv -> {
                openActivity(ProjectEnergyAnalysisActivity::class.java)
            }
            R.id.fragment_ecas_sub_more_tv -> {
                openActivity(TypeEnergyAnalysisActivity::class.java)
            }
            R.id.fragment_ecas_elec_more_tv -> {
                openActivity(ElectricityAnalysisActivity::class.java)
            }
            R.id.fragment_ecas_elec_tariff_analysis_tv -> {
                val bundle = Bundle()
                // A tap before the tariff request succeeds puts null under "ecasEntity".
                bundle.putSerializable("ecasEntity", entity)
                openActivity(ElectricityTariffAnalysisActivity::class.java, bundle)
            }
        }
    }

    // Only configures the three charts; the pie gets data only from loadPieData, while both bar
    // charts also receive placeholder bars here.
    override fun initView() {
        initPieChart()
        initBarChart()
        initHorizontalBarChart()
    }

    // Percent mode makes the slices and their values relative to the sum of the four entries;
    // slice text is turned off, so the period names and amounts appear only through the right-hand
    // vertical legend, which reads each entry's label.
    private fun initPieChart() {
        fragment_ecas_pie_chart.setUsePercentValues(true)
        fragment_ecas_pie_chart.description.isEnabled = false
        fragment_ecas_pie_chart.setDragDecelerationFrictionCoef(0.95f)
        fragment_ecas_pie_chart.setTransparentCircleColor(Color.TRANSPARENT)
        fragment_ecas_pie_chart.setHoleColor(Color.WHITE)
        fragment_ecas_pie_chart.setDrawHoleEnabled(false)
        fragment_ecas_pie_chart.setDrawSliceText(false)
        val legend = fragment_ecas_pie_chart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.setDrawInside(false)
        legend.formSize = 13f
        legend.textSize = 13f
        legend.xEntrySpace = 10f
        legend.yEntrySpace = 5f
        legend.yOffset = 0f
        fragment_ecas_pie_chart.setExtraLeftOffset(5f)
        fragment_ecas_pie_chart.setExtraRightOffset(5f)
        fragment_ecas_pie_chart.setExtraTopOffset(5f)
        fragment_ecas_pie_chart.setExtraBottomOffset(5f)

        // 是否提供转身操作
        fragment_ecas_pie_chart.isRotationEnabled = false
        // 是否高亮显示
        fragment_ecas_pie_chart.isHighlightPerTapEnabled = false
    }

    // Builds four slices in fixed order from the entity's four monthly energy fields; a null
    // entity leaves the chart as it was.
    private fun setPieChartData(entity: EcasPieEntity?) {
        if (entity == null) return
        val entries = ArrayList<PieEntry>()
        val sharpValue = entity.monEnergy_j
        // Each label is the period name plus the first two elements returned by numberWithUnit
        // joined together, so the legend shows the absolute amount while the slice itself shows a
        // percentage.
        entries.add(PieEntry(sharpValue.toFloat(), "尖   " + MyUtils.numberWithUnit(sharpValue, getString(R.string.unit_kwh_cn)).let { it[0] + it[1] }))
        val peakValue = entity.monEnergy_f
        entries.add(PieEntry(peakValue.toFloat(), "峰   " + MyUtils.numberWithUnit(peakValue, getString(R.string.unit_kwh_cn)).let { it[0] + it[1] }))
        val flatValue = entity.monEnergy_p
        entries.add(PieEntry(flatValue.toFloat(), "平   " + MyUtils.numberWithUnit(flatValue, getString(R.string.unit_kwh_cn)).let { it[0] + it[1] }))
        val valleyValue = entity.monEnergy_g
        entries.add(PieEntry(valleyValue.toFloat(), "谷   " + MyUtils.numberWithUnit(valleyValue, getString(R.string.unit_kwh_cn)).let { it[0] + it[1] }))
        val dataSet = PieDataSet(entries, "")
        dataSet.setDrawIcons(false)
        dataSet.sliceSpace = 1f
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 5f

        // Colors are applied to slices in entry order, so the order of the four adds above decides
        // which period gets which color.
        dataSet.setColors(*MyUtils.colors)
        val data = PieData(dataSet)
        // Works with setUsePercentValues(true): values are already converted to percentages before
        // this formatter appends the percent sign.
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(18f)
        data.setValueTextColor(Color.parseColor("#00ffffff"))
        data.setValueTypeface(FontManager.getInstance().getENTypeface())
        fragment_ecas_pie_chart.data = data

        fragment_ecas_pie_chart.invalidate()
        // Replacing data and invalidating before animateY makes the animation run on the new
        // slices.
        fragment_ecas_pie_chart.animateY(1600)
    }

    // Zoom, drag and scaling are all disabled, so every bar has to fit in the visible width; that
    // is why setBarData narrows bars as their count grows.
    private fun initBarChart() {
        fragment_ecas_bar_chart.setDrawBarShadow(false)
        fragment_ecas_bar_chart.setDrawValueAboveBar(true)
        fragment_ecas_bar_chart.description.isEnabled = false

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        fragment_ecas_bar_chart.setMaxVisibleValueCount(60)

        // scaling can now only be done on x- and y-axis separately
        fragment_ecas_bar_chart.setPinchZoom(false)
        fragment_ecas_bar_chart.setDragEnabled(false)
        fragment_ecas_bar_chart.setScaleEnabled(false)
        fragment_ecas_bar_chart.setDrawGridBackground(false)

        val xAxis = fragment_ecas_bar_chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        // A granularity of 1 keeps labels on whole x values, one per bar index, so the name
        // formatter is never asked for a fractional position.
        xAxis.granularity = 1f
        xAxis.labelCount = 15
        xAxis.textColor = Color.BLACK
        xAxis.axisLineColor = resources.getColor(R.color.textColorPrimary)
        val leftAxis = fragment_ecas_bar_chart.axisLeft
        leftAxis.setLabelCount(6, false)
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        // Leaves 15 percent of the axis range as empty space above the tallest bar so value labels
        // drawn above bars are not clipped.
        leftAxis.spaceTop = 15f
        leftAxis.axisMinimum = 0f // this replaces setStartAtZero(true)
        leftAxis.textColor = Color.BLACK
        leftAxis.axisLineColor = Color.TRANSPARENT
        val rightAxis = fragment_ecas_bar_chart.axisRight
        rightAxis.isEnabled = false

        //去除图例
        val legend = fragment_ecas_bar_chart.legend
        legend.isEnabled = false
        fragment_ecas_bar_chart.invalidate()
        // Twelve zero bars at x 1 to 12 give the chart a dataset before any response arrives;
        // later setBarData calls then take the reuse branch.
        val values = ArrayList<BarEntry>()
        for (i in 1..12) {
            values.add(BarEntry(i.toFloat(), 0f))
        }
        setBarData(values)
    }

    // Turns a list of named monthly values into bars; an empty list restores the twelve zero bars
    // while leaving the current x-axis formatter and label count as they were.
    private fun setEnergyBarData(list: ArrayList<EcasBarEntity>) {
        val values = ArrayList<BarEntry>()
        if (list.size <= 0) {
            for (i in 1..12) {
                values.add(BarEntry(i.toFloat(), 0f))
            }
        } else {
            // Names are collected in list order so name i belongs to the bar at x = i.
            val xVals = arrayOfNulls<String>(list.size)
            for (i in list.indices) {
                xVals[i] = list[i].name
            }
            for (i in list.indices) {
                // Real data starts at x = 0, unlike the placeholders that start at 1, so the
                // formatter's array index and the bar position line up.
                values.add(BarEntry(i.toFloat(), list[i].monEnergy.toFloat()))
            }

            //获取X轴
            val xAxis = fragment_ecas_bar_chart.xAxis
            xAxis.valueFormatter = XAxisValueFormatter(xVals) as IAxisValueFormatter
            // One label per bar; MPAndroidChart clamps label counts to the range 2 to 25, so a
            // single project still gets a count of 2 and more than 25 projects get 25.
            xAxis.labelCount = list.size
        }
        setBarData(values)
        fragment_ecas_bar_chart.animateXY(1500, 1500)
    }

    // Bar width is a fraction of the one-unit gap between bars, chosen by count: 1 to 3 bars get
    // 0.5, 4 to 12 get 0.3, anything else, including 0, gets 0.1; for example 5 projects give 0.3,
    // and the twelve placeholders also give 0.3.
    private fun setBarData(yVals: ArrayList<BarEntry>) {
        val count = yVals.size
        val set1: BarDataSet
        // Reuses the first dataset when one exists so its colors and text settings survive a
        // refresh; only values and width change.
        if (fragment_ecas_bar_chart.data != null && fragment_ecas_bar_chart.data.dataSetCount > 0) {
            set1 = fragment_ecas_bar_chart.data.getDataSetByIndex(0) as BarDataSet
            set1.values = yVals
            if (count in 1..3) {
                fragment_ecas_bar_chart.data.barWidth = 0.5f
            } else if (count in 4..12) {
                fragment_ecas_bar_chart.data.barWidth = 0.3f
            } else {
                fragment_ecas_bar_chart.data.barWidth = 0.1f
            }
            // The data object must recompute its min and max before the chart recalculates its
            // axes, so these two notifications go in this order.
            fragment_ecas_bar_chart.data.notifyDataChanged()
            fragment_ecas_bar_chart.notifyDataSetChanged()
        } else {
            // First-time path: colors and value text come from resources, and values are drawn
            // above bars in 8-point text.
            set1 = BarDataSet(yVals, "")
            set1.valueTextColor = resources.getColor(R.color.textColorPrimary)
            set1.setDrawIcons(false)
            set1.setColors(resources.getColor(R.color.colorPrimary))
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data = BarData(dataSets)
            data.setDrawValues(true)
            data.setValueTextSize(8f)
            if (count in 1..3) {
                data.barWidth = 0.5f
            } else if (count in 4..12) {
                data.barWidth = 0.3f
            } else {
                data.barWidth = 0.1f
            }
            fragment_ecas_bar_chart.data = data
        }
    }

    // Configured the same as the first bar chart except for five left-axis labels instead of six;
    // it is seeded with twelve zero bars for the same reason.
    private fun initHorizontalBarChart() {
        fragment_ecas_horizontal_bar_chart.setDrawBarShadow(false)
        fragment_ecas_horizontal_bar_chart.setDrawValueAboveBar(true)
        fragment_ecas_horizontal_bar_chart.description.isEnabled = false

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        fragment_ecas_horizontal_bar_chart.setMaxVisibleValueCount(60)

        // scaling can now only be done on x- and y-axis separately
        fragment_ecas_horizontal_bar_chart.setPinchZoom(false)
        fragment_ecas_horizontal_bar_chart.setDragEnabled(false)
        fragment_ecas_horizontal_bar_chart.setScaleEnabled(false)
        fragment_ecas_horizontal_bar_chart.setDrawGridBackground(false)

        val xAxis = fragment_ecas_horizontal_bar_chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        xAxis.labelCount = 15
        xAxis.textColor = Color.BLACK
        xAxis.axisLineColor = resources.getColor(R.color.textColorPrimary)
        val leftAxis = fragment_ecas_horizontal_bar_chart.axisLeft
        leftAxis.setLabelCount(5, false)
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.spaceTop = 15f
        leftAxis.axisMinimum = 0f // this replaces setStartAtZero(true)
        leftAxis.textColor = Color.BLACK
        leftAxis.axisLineColor = Color.TRANSPARENT
        val rightAxis = fragment_ecas_horizontal_bar_chart.axisRight
        rightAxis.isEnabled = false

        //去除图例
        val legend = fragment_ecas_horizontal_bar_chart.legend
        legend.isEnabled = false
        fragment_ecas_horizontal_bar_chart.invalidate()
        val values = ArrayList<BarEntry>()
        for (i in 1..12) {
            values.add(BarEntry(i.toFloat(), 0f))
        }
        setHorizontalBarData(values)
    }

    // Same mapping as setEnergyBarData, applied to the second bar chart and its own x axis.
    private fun setEnergyHorizontalBarData(list: ArrayList<EcasBarEntity>) {
        val values = ArrayList<BarEntry>()
        if (list.size <= 0) {
            for (i in 1..12) {
                values.add(BarEntry(i.toFloat(), 0f))
            }
        } else {
            val xVals = arrayOfNulls<String>(list.size)
            for (i in list.indices) {
                xVals[i] = list[i].name
            }
            for (i in list.indices) {
                values.add(BarEntry(i.toFloat(), list[i].monEnergy.toFloat()))
            }

            //获取X轴
            val xAxis = fragment_ecas_horizontal_bar_chart.xAxis
            xAxis.valueFormatter = XAxisValueFormatter(xVals) as IAxisValueFormatter
            // Subject to the same 2 to 25 clamp on label count as the first bar chart.
            xAxis.labelCount = list.size
        }
        setHorizontalBarData(values)
        fragment_ecas_horizontal_bar_chart.animateXY(1500, 1500)
    }

    // Same width rules and reuse-or-create logic as setBarData, on the second bar chart.
    private fun setHorizontalBarData(yVals: ArrayList<BarEntry>) {
        val count = yVals.size
        val set1: BarDataSet
        if (fragment_ecas_horizontal_bar_chart.data != null && fragment_ecas_horizontal_bar_chart.data.dataSetCount > 0) {
            set1 = fragment_ecas_horizontal_bar_chart.data.getDataSetByIndex(0) as BarDataSet
            set1.values = yVals
            if (count in 1..3) {
                fragment_ecas_horizontal_bar_chart.data.barWidth = 0.5f
            } else if (count in 4..12) {
                fragment_ecas_horizontal_bar_chart.data.barWidth = 0.3f
            } else {
                fragment_ecas_horizontal_bar_chart.data.barWidth = 0.1f
            }
            fragment_ecas_horizontal_bar_chart.data.notifyDataChanged()
            fragment_ecas_horizontal_bar_chart.notifyDataSetChanged()
        } else {
            set1 = BarDataSet(yVals, "")
            set1.valueTextColor = resources.getColor(R.color.textColorPrimary)
            set1.setDrawIcons(false)
            set1.setColors(resources.getColor(R.color.colorPrimary))
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data = BarData(dataSets)
            data.setDrawValues(true)
            data.setValueTextSize(8f)
            if (count in 1..3) {
                data.barWidth = 0.5f
            } else if (count in 4..12) {
                data.barWidth = 0.3f
            } else {
                data.barWidth = 0.1f
            }
            fragment_ecas_horizontal_bar_chart.data = data
        }
    }

    // Requests the day, month and total energy figures and feeds each to its animated counter.
    private fun loadData() {
        val params = JSONObject()
        params["enterpriseid"] = UserEntity.getInstance().enterpriseid
        val httpParams = MyHttpParams()
        httpParams.put("param", params.toJSONString())
        // activity!! throws if the fragment is no longer attached when the load starts.
        MyHttpUtils.getEnergyById(activity!!, httpParams, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val response = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // Only errorCode 0 is treated as success; any other code logs errorInfo and leaves
                // the views unchanged.
                if (response.errorCode == 0) {
                    val ecasEntity = JSONObject.parseObject(response.data, EcasEntity::class.java)
                    fragment_ecas_day_tv.startAnim(ecasEntity.dayEnergy.toDouble())
                    // Each unit label is read from its counter after startAnim has been given the
                    // new value, and is wrapped in parentheses here but not in loadTariffData.
                    fragment_ecas_day_unit_tv.text = "(" + fragment_ecas_day_tv.dfUnit + ")"
                    fragment_ecas_month_tv.startAnim(ecasEntity.monEnergy.toDouble())
                    fragment_ecas_month_unit_tv.text = "(" + fragment_ecas_month_tv.dfUnit + ")"
                    fragment_ecas_total_tv.startAnim(ecasEntity.totalEnergy.toDouble())
                    fragment_ecas_total_unit_tv.text = "(" + fragment_ecas_total_tv.dfUnit + ")"
                } else {
                    Log.i("Error", response.errorInfo)
                }
            }

            // The failure message passed in is ignored; only a generic resource string is logged.
            override fun onFailure(strMsg: String) {
                Log.i("Error", resources.getString(R.string.load_failed))
            }
        })
    }

    // The only request that also sends a date; its result both fills the charge counters and is
    // stored in entity for the tariff screen.
    private fun loadTariffData() {
        val params = JSONObject()
        params["enterpriseid"] = UserEntity.getInstance().enterpriseid
        // Example: currentDate on the third of a month is sent as a zero-padded yyyy-MM-dd string,
        // e.g. the day part is "03".
        params["ymd"] = dayFormat.format(currentDate)
        val httpParams = MyHttpParams()
        httpParams.put("param", params.toJSONString())
        MyHttpUtils.getEnergyTariff(activity!!, httpParams, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val response = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (response.errorCode == 0) {
                    // Stored before use, so even if a later line throws, entity already holds the
                    // new response.
                    entity = JSONObject.parseObject(response.data, EcasTariffEntity::class.java)
                    val curMonTotEleCha = entity!!.curMonTotEleCha
                    val currYearTotElcCha = entity!!.currYearTotElcCha
                    // Both sub-objects are force-unwrapped, so a response missing either one
                    // throws inside the callback instead of logging an error.
                    fragment_ecas_month_total_tv.startAnim(curMonTotEleCha!!.monTotElcCha.toDouble())
                    fragment_ecas_month_total_unit_tv.text = fragment_ecas_month_total_tv.dfUnit
                    fragment_ecas_month_chain_ratio_tv.startAnim(curMonTotEleCha.HB_Mon.toDouble())
                    fragment_ecas_month_ratio_tv.startAnim(curMonTotEleCha.TB_Mon.toDouble())
                    fragment_ecas_year_total_tv.startAnim(currYearTotElcCha!!.totalEleCha.toDouble())
                    fragment_ecas_year_total_unit_tv.text = fragment_ecas_year_total_tv.dfUnit
                    fragment_ecas_year_chain_ratio_tv.startAnim(currYearTotElcCha.HB_Year.toDouble())
                } else {
                    Log.i("Error", response.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                Log.i("Error", resources.getString(R.string.load_failed))
            }
        })
    }

    // Fetches the four-period energy split and hands the parsed entity to setPieChartData.
    private fun loadPieData() {
        val params = JSONObject()
        params["enterpriseid"] = UserEntity.getInstance().enterpriseid
        val httpParams = MyHttpParams()
        httpParams.put("param", params.toJSONString())
        MyHttpUtils.getFGEnergyById(activity!!, httpParams, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val response = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (response.errorCode == 0) {
                    val ecasEntity = JSONObject.parseObject(response.data, EcasPieEntity::class.java)
                    setPieChartData(ecasEntity)
                } else {
                    Log.i("Error", response.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                Log.i("Error", resources.getString(R.string.load_failed))
            }
        })
    }

    private fun loadBarData() {
        val params = JSONObject()
        params["enterpriseid"] = UserEntity.getInstance().enterpriseid
        val httpParams = MyHttpParams()
        httpParams.put("param", params.toJSONString())
        MyHttpUtils.getProjectEnergyById(activity!!, httpParams, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val response = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (response.errorCode == 0) {
                    // fastjson returns a List; the cast to ArrayList matches the parameter type of
                    // setEnergyBarData and throws if the runtime type differs.
                    val list = JSONArray.parseArray(response.data, EcasBarEntity::class.java) as ArrayList<EcasBarEntity>
                    setEnergyBarData(list)
                } else {
                    Log.i("Error", response.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                Log.i("Error", resources.getString(R.string.load_failed))
            }
        })
    }

    // Same flow as loadBarData, but with a different endpoint, feeding the second bar chart.
    private fun loadHorizontalBarData() {
        val params = JSONObject()
        params["enterpriseid"] = UserEntity.getInstance().enterpriseid
        val httpParams = MyHttpParams()
        httpParams.put("param", params.toJSONString())
        MyHttpUtils.getPartialEnergyById(activity!!, httpParams, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val response = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (response.errorCode == 0) {
                    val list = JSONArray.parseArray(response.data, EcasBarEntity::class.java) as ArrayList<EcasBarEntity>
                    setEnergyHorizontalBarData(list)
                } else {
                    Log.i("Error", response.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                Log.i("Error", resources.getString(R.string.load_failed))
            }
        })
    }
}
