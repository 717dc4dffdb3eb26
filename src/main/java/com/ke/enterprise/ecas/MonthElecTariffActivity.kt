/*
 * Shows one month's electricity charges: headline month and year amounts with two ratio figures, a
 * pie chart splitting the month's amount into four parts, and a bar chart of money per period.
 * currentDate is the shared state. initView fills it from the launching intent, and the date
 * picker replaces it. Both loadData and loadBarData format it as the first day of its month.
 * loadData fills the headline views and the pie, and loadBarData fills the bar chart. Either
 * request's failure path falls back through loadDataFailed: "na" text for the headline figures, or
 * twelve zero bars for the chart.
 */
package com.ke.enterprise.ecas

import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.ecas.EcasTariffElecBarEntity
import com.ke.enterprise.entity.ecas.EcasTariffElecEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.ChartAxisUtil
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.utils.XAxisValueFormatter
import com.ke.enterprise.widget.NumberIncreaseTextView
import com.ke.enterprise.widget.TbHbTextView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import ke.core.activity.BaseActivity
import ke.core.manager.FontManager
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

/**
 * description:
 * <br></br>
 * 月用电量电费界面
 */
class MonthElecTariffActivity : BaseActivity(R.layout.activity_month_elec_tariff,
        R.id.month_elec_tariff_title, ) {
    /**
     * Must be non-null before loadData, loadBarData or selectDate run, since each formats it or
     * passes it on with !!.
     */
    private var currentDate: Date? = null
    /**
     * Formats to year and month only. Both requests append "-01" to this, so every date inside a
     * month sends the same first-of-month value.
     */
    private var monthFormat  = SimpleDateFormat("yyyy-MM")

    /**
     * Both registrations pass the activity itself, so their clicks arrive in widgetClick.
     */
    override fun initListener() {
        findViewById<RelativeLayout>(R.id.elec_tariff_analysis_title_bar_back_rl)
                .setOnClickListener(this)
        findViewById<LinearLayout>(R.id.elec_tariff_analysis_title_bar_date_ll)
                .setOnClickListener(this)
    }

    /**
     * The two requests update separate views: headline figures and pie, or bar chart. Their
     * results can be applied in either order.
     */
    override fun initData() {
        findViewById<TextView>(R.id.elec_tariff_analysis_title_bar_title_tv)
                .text = getString(R.string.month_elec_tariff)
        loadData()
        loadBarData()
    }

    override fun initView() {
        // The launching intent must carry a Date under "time"; a missing extra makes this non-null
        // cast throw.
        currentDate = intent.getSerializableExtra("time") as Date
        findViewById<TextView>(R.id.elec_tariff_analysis_title_bar_date_tv)
                .text = monthFormat.format(currentDate)
        initPieChart()
        initBarChart()
    }

    /**
     * Behaves the same as tapping the title bar's back area in widgetClick.
     */
    override fun onBackPressed() {
        closeActivity(this)
    }

    /**
     * 选择日期
     */
    private fun selectDate() {
        // On confirmation the new date is stored and shown first, then both loaders rerun so they
        // format the new month.
        val listener = object : PopupDatePicker.MyOnDateSetListener {
            override fun onDateSet(date: Date?) {
                // The picker may hand back null. That is stored as is and reaches the formatting
                // calls that follow.
                currentDate = date
                findViewById<TextView>(R.id.elec_tariff_analysis_title_bar_date_tv).text = monthFormat.format(currentDate)
                loadData()
                loadBarData()
            }
        }
        // The picker opens at the current month.
        val myPickerDialog = PopupDatePicker(this,
                1,
                listener,
                currentDate!!)
        myPickerDialog.showAtLocation(window.decorView,
                Gravity.CENTER,
                0,
                0)
    }

    override fun widgetClick(v: View?) {
        // Only the two views registered in initListener are handled; other ids fall through the
        // when with no effect.
        when (v!!.id) {
            R.id.elec_tariff_analysis_title_bar_back_rl -> closeActivity(this)
            R.id.elec_tariff_analysis_title_bar_date_ll -> selectDate()
        }
    }

    /**
     * Requests the month's headline figures and four-part breakdown. The id key is spelled
     * enterpriseid here, while loadBarData sends enterpriseId.
     */
    private fun loadData() {
        val paramObj = JSONObject()
        val user = UserEntity.getInstance()
        paramObj["enterpriseid"] = user.enterpriseid
        paramObj["ymd"] = monthFormat.format(currentDate) + "-01"

        val params = MyHttpParams()
        params.put("param",
                paramObj.toJSONString())

        val callback = object : MyHttpCallBack() {

            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // errorCode 0 marks success. Any other code is handled like a network failure,
                // except that errorInfo is also logged.
                if (entity.errorCode == 0) {
                    val tariffEntity = JSONObject.parseObject(entity.data, EcasTariffElecEntity::class.java)

                    // The !! throws if the data field parses to null.
                    findViewById<NumberIncreaseTextView>(R.id.month_elec_tariff_month_tariff_tv)
                            .startAnim(tariffEntity!!.dl_money)
                    // The unit label takes dfUnit from the view that has just been given the month
                    // amount through startAnim.
                    findViewById<TextView>(R.id.month_elec_tariff_month_tariff_unit_tv)
                            .text = findViewById<NumberIncreaseTextView>(R.id.month_elec_tariff_month_tariff_tv).dfUnit
                    findViewById<TbHbTextView>(R.id.month_elec_tariff_month_ratio_tv)
                            .startAnim(tariffEntity.HB_Month)
                    findViewById<TbHbTextView>(R.id.month_elec_tariff_month_value_tv)
                            .startAnim(tariffEntity.TB_Month)
                    findViewById<NumberIncreaseTextView>(R.id.month_elec_tariff_year_tariff_tv)
                            .startAnim(tariffEntity.year_dl_money)
                    findViewById<TextView>(R.id.month_elec_tariff_year_tariff_unit_tv)
                            .text = findViewById<NumberIncreaseTextView>(R.id.month_elec_tariff_year_tariff_tv).dfUnit
                    findViewById<TbHbTextView>(R.id.month_elec_tariff_year_ratio_tv)
                            .startAnim(tariffEntity.HB_Year)

                    // The pie is rebuilt before the visibility check, so it holds data even when
                    // its container is then hidden.
                    setPieChartData(tariffEntity)

                    // When all four parts are exactly 0.0 there is nothing to split, so the
                    // container is hidden. Any single non-zero part makes it visible again.
                    if (tariffEntity.present_dl_j == 0.0
                            && tariffEntity.present_dl_f == 0.0
                            && tariffEntity.present_dl_p == 0.0
                            && tariffEntity.present_dl_g == 0.0) {
                        findViewById<LinearLayout>(R.id.month_elec_tariff_ll).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.month_elec_tariff_ll).visibility = View.VISIBLE
                    }
                } else {
                    // Type 1 only resets the headline numbers. Hiding the container keeps a stale
                    // pie from showing next to them.
                    loadDataFailed(1)
                    findViewById<LinearLayout>(R.id.month_elec_tariff_ll).visibility = View.GONE
                    Log.i("Error", entity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                loadDataFailed(1)
                findViewById<LinearLayout>(R.id.month_elec_tariff_ll).visibility = View.GONE
                Log.i("Error",
                        resources.getString(R.string.load_failed))
            }
        }

        MyHttpUtils.getElecEnergyTariff(this, params, callback)

    }

    /**
     * 初始化饼状图
     */
    private fun initPieChart() {
        // Percent mode draws each slice's share of the total instead of its raw amount. For
        // example, parts of 30, 10, 40 and 20 show as 30, 10, 40 and 20 percent.
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).setUsePercentValues(true)
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).description.isEnabled = false
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).dragDecelerationFrictionCoef = 0.95f
        // A second call further down sets white, and that later value is the one in effect.
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).setTransparentCircleColor(Color.TRANSPARENT)
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).setHoleColor(Color.WHITE)
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).isDrawHoleEnabled = true
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).setTransparentCircleColor(Color.WHITE)
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).holeRadius = 40f
        // With slice text off, the legend is the only place the labels appear. That is why
        // setPieChartData puts the amounts into each entry label.
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).setDrawSliceText(false)
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).centerText = ""
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).setCenterTextColor(Color.BLACK)

        // The legend is stacked vertically to the right of the pie, outside the drawing area.
        val legend = findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.setDrawInside(false)
        legend.formSize = 13f
        legend.textSize = 13f
        legend.xEntrySpace = 10f
        legend.yEntrySpace = 5f
        legend.yOffset = 0f
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).setExtraLeftOffset(5f)
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).setExtraRightOffset(5f)
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).setExtraTopOffset(5f)
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).setExtraBottomOffset(5f)

        // With rotation and tap highlighting off, the pie is display only.
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).isRotationEnabled = false
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).isHighlightPerTapEnabled = false
    }

    /**
     * A null entity returns early and leaves whatever pie data was set before.
     */
    private fun setPieChartData(entity: EcasTariffElecEntity?) {
        if(entity==null){
            return
        }

        // Entry order j, f, p, g decides which color from MyUtils.colors each slice takes. The
        // label is a prefix plus the first two elements of numberWithUnit joined together.
        val entries = ArrayList<PieEntry>()
        entries.add(PieEntry(entity.present_dl_j.toFloat(),
                "尖  " + MyUtils.numberWithUnit(entity.present_dl_j, getString(R.string.yuan)).let { it[0] + it[1] }))
        entries.add(PieEntry(entity.present_dl_f.toFloat(),
                "峰  " + MyUtils.numberWithUnit(entity.present_dl_f, getString(R.string.yuan)).let { it[0] + it[1] }))
        entries.add(PieEntry(entity.present_dl_p.toFloat(),
                "平  " + MyUtils.numberWithUnit(entity.present_dl_p, getString(R.string.yuan)).let { it[0] + it[1] }))
        entries.add(PieEntry(entity.present_dl_g.toFloat(),
                "谷  " + MyUtils.numberWithUnit(entity.present_dl_g, getString(R.string.yuan)).let { it[0] + it[1] }))
        val dataSet = PieDataSet(entries, "")
        dataSet.setDrawIcons(false)
        dataSet.sliceSpace = 1f
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 5f
        dataSet.setColors(*MyUtils.colors)
        val data = PieData(dataSet)
        // PercentFormatter appends a percent sign to the share produced by percent mode.
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(18f)
        // The alpha byte 00 makes the value text fully transparent, so the percentages are set up
        // but not visible.
        data.setValueTextColor(Color.parseColor("#00ffffff"))
        data.setValueTypeface(FontManager.getInstance().getENTypeface())
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).data = data

        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).invalidate()
        // invalidate redraws at once, and animateY then replays the slices over 1600 ms.
        findViewById<PieChart>(R.id.month_elec_tariff_pie_chart).animateY(1600)
    }

    /**
     * Fixes axis styling once and seeds the chart with twelve zero bars. That first setBarData
     * call creates the BarData that later calls reuse.
     */
    private fun initBarChart() {
        findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).setDrawBarShadow(false)
        findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).setDrawValueAboveBar(true)
        findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).description.isEnabled = false

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).setMaxVisibleValueCount(60)

        // scaling can now only be done on x- and y-axis separately
        findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).setPinchZoom(false)

        // Dragging and scaling are off, so every bar stays in view at once.
        findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).isDragEnabled = false
        findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).isScaleEnabled = false
        findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).setDrawGridBackground(false)

        val xAxis = findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        // A granularity of 1 keeps x labels on whole indices, matching the integer x values given
        // to entries.
        xAxis.granularity = 1f
        xAxis.labelCount = 12
        xAxis.textColor = Color.BLACK
        xAxis.axisLineColor = resources.getColor(R.color.textColorPrimary)

        val leftAxis = findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).axisLeft
        // The initial label count is not forced. setEnergyBarData later replaces it with a forced
        // count derived from the axis range.
        leftAxis.setLabelCount(6, false)
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.spaceTop = 15f
        // Bars start at zero until setEnergyBarData sets its own minimum.
        leftAxis.axisMinimum = 0f
        leftAxis.textColor = Color.BLACK
        leftAxis.axisLineColor = Color.TRANSPARENT

        val rightAxis = findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).axisRight
        rightAxis.isEnabled = false

        findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).legend.isEnabled = false

        findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).invalidate()

        // The placeholders sit at x = 1 through 12.
        val entries = ArrayList<BarEntry>()
        for (i in 1..12) {
            entries.add(BarEntry(i.toFloat(), 0f))
        }
        setBarData(entries)
    }


    /**
     * An empty list gives the same twelve zero bars as the placeholder and leaves the axes
     * unchanged. Otherwise each item becomes one bar at a 0-based x index, labelled by its ymd
     * through XAxisValueFormatter.
     */
    private fun setEnergyBarData(entityList: ArrayList<EcasTariffElecBarEntity>) {
        val entries = ArrayList<BarEntry>()
        if (entityList.size <= 0) {
            for (i in 1..12) {
                entries.add(BarEntry(i.toFloat(), 0f))
            }
        } else {
            val xValues = Array(entityList.size) { "" } // 时间集合
            for (i in xValues.indices) {
                xValues[i] = entityList[i].ymd
            }

            /**
             * 找最大值
             */
            var max = 0.0
            // min starts at 0.0, so only negative amounts lower it. max likewise stays 0.0 unless
            // some amount is positive.
            var min = 0.0
            for (i in xValues.indices) {
                val yValue = entityList[i].money.toFloat()
                entries.add(BarEntry(i.toFloat(), yValue))
                if (entityList[i].money.toDouble() > max) {
                    max = entityList[i].money.toDouble()
                }
                if (entityList[i].money.toDouble() < min) {
                    min = entityList[i].money.toDouble()
                }
            }
            /**
             * 设置X轴值
             */
            val xAxisFormatter = XAxisValueFormatter(xValues)
            findViewById<BarChart>(R.id.month_elec_tariff_bar_chart)
                    .xAxis.valueFormatter = xAxisFormatter


            /**
             * 设置Y轴最大值最小值
             */
            val maxAndMin = ChartAxisUtil.gfGetMaxMin(max, 0.0, false)
            findViewById<BarChart>(R.id.month_elec_tariff_bar_chart)!!
                    .axisLeft.axisMinimum = maxAndMin[1].toFloat()
            findViewById<BarChart>(R.id.month_elec_tariff_bar_chart)!!
                    .axisLeft.axisMaximum = maxAndMin[0].toFloat()

            // The label count is the range divided by the step, plus one for the bottom label. For
            // example, max 500, min 0 and step 100 give 5 + 1 = 6 labels. The true flag forces
            // exactly that many.
            val labelCount = (maxAndMin[0] - maxAndMin[1]) / maxAndMin[2]
            findViewById<BarChart>(R.id.month_elec_tariff_bar_chart)!!
                    .axisLeft.setLabelCount(labelCount.toInt() + 1, true)
        }
        setBarData(entries)
        // Animating both axes also triggers the redraw after the data change.
        findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).animateXY(1500, 1500)
    }

    /**
     * If the chart already holds a data set, its entries are swapped in place, and the color and
     * text size set at first creation are kept. Otherwise a new BarData is built and attached.
     */
    private fun setBarData(vals: ArrayList<BarEntry>) {
        val size = vals.size

        if (findViewById<BarChart>(R.id.month_elec_tariff_bar_chart)
                        .data != null &&
                findViewById<BarChart>(R.id.month_elec_tariff_bar_chart)
                        .data.dataSetCount > 0) {
            val set1 = findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).data.getDataSetByIndex(0) as BarDataSet
            set1.values = vals
            // Bar width follows the entry count. For example, 3 bars get 0.1, 12 get 0.6, and 0 or
            // more than 12 get 0.9.
            if (1 <= size && 3 >= size) {
                findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).data.barWidth = 0.1f
            } else if (4 <= size && 12 >= size) {
                findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).data.barWidth = 0.6f
            } else {
                findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).data.barWidth = 0.9f
            }
            // The data object recalculates its bounds first, and only then does the chart rescan
            // them. This order lets the axes see the new values.
            findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).data.notifyDataChanged()
            findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).notifyDataSetChanged()
        } else {
            val set1 = BarDataSet(vals, "")
            set1.valueTextColor = resources.getColor(R.color.textColorPrimary)
            set1.setDrawIcons(false)
            set1.setColors(*intArrayOf(resources.getColor(R.color.colorPrimary)))
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data = BarData(dataSets)
            data.setDrawValues(true)
            data.setValueTextSize(8f)
            if (1 <= size && 3 >= size) {
                data.barWidth = 0.1f
            } else if (4 <= size && 12 >= size) {
                data.barWidth = 0.6f
            } else {
                data.barWidth = 0.9f
            }
            findViewById<BarChart>(R.id.month_elec_tariff_bar_chart).data = data
        }
    }

    /**
     * 加载bar数据
     */
    private fun loadBarData() {
        // Requests the per-period money series for the month that currentDate falls in.
        val paramObj = JSONObject()
        val user = UserEntity.getInstance()
        paramObj["enterpriseId"] = user.enterpriseid
        paramObj["ymd"] = monthFormat.format(currentDate) + "-01"
        val params = MyHttpParams()
        params.put("param",
                paramObj.toJSONString())

        val callback = object: MyHttpCallBack() {

            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val tariffList = JSONArray.parseArray(entity.data, EcasTariffElecBarEntity::class.java)
                    // An empty list goes to the failure path, so setEnergyBarData is only reached
                    // with at least one item.
                    if (tariffList.size <= 0) {
                        loadDataFailed(2)
                    } else {
                        setEnergyBarData(tariffList as ArrayList<EcasTariffElecBarEntity>)
                    }
                } else {
                    // A non-zero errorCode resets the chart and logs errorInfo.
                    loadDataFailed(2)
                    Log.i("Error", entity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                loadDataFailed(2)
                Log.i("Error",
                        resources.getString(R.string.load_failed))
            }
        }

        MyHttpUtils.getElecEnergyTariffBar(this, params, callback)
    }

    /**
     * Type 1 sets the five headline number views to the "na" string and leaves the unit labels and
     * pie as they were. Type 2 puts the twelve zero placeholder bars back. Any other value does
     * nothing.
     */
    private fun loadDataFailed(type: Int) {
        when (type) {
            1 -> {//顶部数据

                findViewById<NumberIncreaseTextView>(R.id.month_elec_tariff_month_tariff_tv)
                        .text = getString(R.string.na_num)
                findViewById<TbHbTextView>(R.id.month_elec_tariff_month_ratio_tv)
                        .text = getString(R.string.na_num)
                findViewById<TbHbTextView>(R.id.month_elec_tariff_month_value_tv)
                        .text = getString(R.string.na_num)
                findViewById<NumberIncreaseTextView>(R.id.month_elec_tariff_year_tariff_tv)
                        .text = getString(R.string.na_num)
                findViewById<TbHbTextView>(R.id.month_elec_tariff_year_ratio_tv)
                        .text = getString(R.string.na_num)
            }
            2 -> {//bar数据
                val entries = ArrayList<BarEntry>()
                for (i in 1..12) {
                    entries.add(BarEntry(i.toFloat(), 0f))
                }
                setBarData(entries)
            }
        }


    }

}
