/*
 * Shows a month's base tariff for the current enterprise in four parts: summary figures, a pie
 * breakdown, a spinner of items, and a bar chart for the selected item. initView reads the month
 * from the "time" extra, sets up both charts with twelve zero bars and requests the spinner items,
 * and initData requests the summary and pie data. Choosing a spinner item stores its id in
 * transformerId and loads the bars, and picking a new month reloads the summary, pie and bars.
 * Every request builds its "ymd" from currentDate, and failed loads fall back to placeholder text
 * or zero bars through loadDataFailed.
 */
package com.ke.enterprise.ecas

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.ecas.EcasTariffBaseBarEntity
import com.ke.enterprise.entity.ecas.EcasTariffBaseEntity
import com.ke.enterprise.entity.ecas.EcasTariffBasePieEntity
import com.ke.enterprise.entity.ecas.EcasTariffBaseTransEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.ChartAxisUtil
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.utils.XAxisValueFormatter
import com.ke.enterprise.widget.NumberIncreaseTextView
import com.ke.enterprise.widget.TbHbTextView
import java.text.SimpleDateFormat
import java.util.Date
import ke.core.activity.BaseActivity
import ke.core.manager.FontManager
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class MonthBaseTariffActivity : BaseActivity(R.layout.activity_month_base_tariff, R.id.month_base_tariff_title_bar) {

    /**
     * The selected month. It is null until initView sets it, and loadData, loadPieData and
     * loadBarData all format it, so they must not run before initView.
     */
    private var currentDate: Date? = null
    /**
     * Gives year and month only. The requests append "-01", so they always ask for the first day
     * of the selected month.
     */
    private var monthFormat = SimpleDateFormat("yyyy-MM")
    /**
     * Items for the spinner. loadSpinner replaces this reference outright, and initSpinner then
     * builds a new adapter around it, because the adapter keeps the list it was given.
     */
    var list: ArrayList<EcasTariffBaseTransEntity> = ArrayList()
    /**
     * Sent as "transformerId" in the bar request. It stays -1 until the spinner reports a
     * selection, so a month change before any selection requests bars for -1.
     */
    private var transformerId = -1

    /**
     * Handles the two title-bar views registered in initListener. v!! throws if a null view is
     * passed.
     */
    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.elec_tariff_analysis_title_bar_back_rl -> {
                closeActivity(this)
            }
            R.id.elec_tariff_analysis_title_bar_date_ll -> {
                selectDate()
            }
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.elec_tariff_analysis_title_bar_back_rl)
            .setOnClickListener(this)

        findViewById<LinearLayout>(R.id.elec_tariff_analysis_title_bar_date_ll)
            .setOnClickListener(this)

        findViewById<Spinner>(R.id.month_base_tariff_spinner)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The id comes from SpinnerAdapter.getItemId, so it is the entity's own id rather
                // than the row position. It started as an Int, so toInt loses nothing.
                transformerId = id.toInt()

                loadBarData()
            }

        }
    }

    /**
     * Only the summary and pie requests start here. The bar request waits for the spinner's
     * selection callback.
     */
    override fun initData() {
        findViewById<TextView>(R.id.elec_tariff_analysis_title_bar_title_tv)
            .text = getString(R.string.month_base_tariff)

        loadData()

        loadPieData()
    }

    override fun initView() {
        // The cast throws if the extra is missing, because a null value cannot be cast to the
        // non-null Date.
        currentDate = intent.getSerializableExtra("time") as Date

        findViewById<TextView>(R.id.elec_tariff_analysis_title_bar_date_tv).text = monthFormat.format(currentDate)

        // Both charts are configured before any response arrives. initBarChart also gives the bar
        // chart its BarData, which setBarData later reuses.
        initPieChart()
        initBarChart()

        loadSpinner()
    }

    /**
     * Back goes through closeActivity, the same as the title-bar back button.
     */
    override fun onBackPressed() {
        closeActivity(this)
    }

    /**
     * Opens a centred date picker seeded with currentDate, which must already be set because of
     * the !!.
     */
    private fun selectDate() {
        val popupDatePicker = PopupDatePicker(this, 1, object : PopupDatePicker.MyOnDateSetListener {
            override fun onDateSet(date: Date?) {
                currentDate = date

                findViewById<TextView>(R.id.elec_tariff_analysis_title_bar_date_tv).text = monthFormat.format(currentDate)

                // All three views are reloaded for the new month. The spinner list is not, because
                // its request carries no date.
                loadData()

                loadPieData()

                loadBarData()
            }
        }, currentDate!!)

        popupDatePicker.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    /**
     * Requests the summary figures. The enterprise id and ymd are wrapped in one JSON string sent
     * under "param".
     */
    private fun loadData()
    {
        val param = JSONObject()

        param["enterpriseid"] = UserEntity.getInstance().enterpriseid
        param["ymd"] = "${monthFormat.format(currentDate)}-01"

        val params = MyHttpParams()

        params.put("param", param.toJSONString())

        val myHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(response: String?) {
                // The response is parsed twice: the envelope first, then its data string into the
                // entity. An errorCode of 0 is the only success case.
                val result = JSONObject.parseObject(response!!, HttpResponseEntity::class.java)

                if (result.errorCode == 0)
                {
                    val data:EcasTariffBaseEntity = JSONObject.parseObject(result.data!!, EcasTariffBaseEntity::class.java)

                    // Each unit label copies its number view's dfUnit, read after startAnim has
                    // received the new amount.
                    findViewById<NumberIncreaseTextView>(R.id.month_base_tariff_month_tariff_tv).startAnim(data.base_money)
                    findViewById<TextView>(R.id.month_base_tariff_month_tariff_unit_tv).text = findViewById<NumberIncreaseTextView>(R.id.month_base_tariff_month_tariff_tv).dfUnit

                    findViewById<TbHbTextView>(R.id.month_base_tariff_month_ratio_tv).startAnim(data.HB_Month)
                    findViewById<TbHbTextView>(R.id.month_base_tariff_month_value_tv).startAnim(data.TB_Month)

                    findViewById<NumberIncreaseTextView>(R.id.month_base_tariff_year_tariff_tv).startAnim(data.year_base_money)
                    findViewById<TextView>(R.id.month_base_tariff_year_tariff_unit_tv).text = findViewById<NumberIncreaseTextView>(R.id.month_base_tariff_year_tariff_tv).dfUnit

                    findViewById<TbHbTextView>(R.id.month_base_tariff_year_ratio_tv).startAnim(data.HB_Year)
                }
                else
                {
                    // A non-zero errorCode and a transport failure both end in the same
                    // placeholder text.
                    loadDataFailed(1)

                    Log.i("Error",result.errorInfo)
                }
            }

            override fun onFailure(strMsg: String?) {
                loadDataFailed(1)

                Log.i("Error",resources.getString(R.string.load_failed))
            }
        }

        MyHttpUtils.getBaseEnergyTariff(this,params,myHttpCallBack)
    }

    /**
     * Slice values are shown as percentages of the total. Of the two setTransparentCircleColor
     * calls, the later white one is the one that remains.
     */
    private fun initPieChart() {
        findViewById<PieChart>(R.id.month_base_tariff_pie_chart).setUsePercentValues(true)
        findViewById<PieChart>(R.id.month_base_tariff_pie_chart).description.isEnabled = false
        findViewById<PieChart>(R.id.month_base_tariff_pie_chart).dragDecelerationFrictionCoef = 0.95f
        findViewById<PieChart>(R.id.month_base_tariff_pie_chart).setTransparentCircleColor(Color.TRANSPARENT)
        findViewById<PieChart>(R.id.month_base_tariff_pie_chart).holeColor = Color.WHITE
        findViewById<PieChart>(R.id.month_base_tariff_pie_chart).isDrawHoleEnabled = true
        findViewById<PieChart>(R.id.month_base_tariff_pie_chart).setTransparentCircleColor(Color.WHITE)
        findViewById<PieChart>(R.id.month_base_tariff_pie_chart).holeRadius = 40f
        // Slice labels are not drawn, so the right-hand vertical legend below carries each entry's
        // name and amount.
        findViewById<PieChart>(R.id.month_base_tariff_pie_chart).setDrawSliceText(false)
        findViewById<PieChart>(R.id.month_base_tariff_pie_chart).centerText = ""
        findViewById<PieChart>(R.id.month_base_tariff_pie_chart).setCenterTextColor(Color.BLACK)

        val l = findViewById<PieChart>(R.id.month_base_tariff_pie_chart).legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.setDrawInside(false)
        l.formSize = 13f
        l.textSize = 13f
        l.xEntrySpace = 10f
        l.yEntrySpace = 5f
        l.yOffset = 0f

        findViewById<PieChart>(R.id.month_base_tariff_pie_chart).setExtraOffsets(5f, 5f, 5f, 5f)
        // Rotation and tap highlighting are off, so the pie stays fixed.
        findViewById<PieChart>(R.id.month_base_tariff_pie_chart).isRotationEnabled = false
        findViewById<PieChart>(R.id.month_base_tariff_pie_chart).isHighlightPerTapEnabled = false
    }

    private fun setPieChartData(list: ArrayList<EcasTariffBasePieEntity>?) {
        // Only lists of two or more entries are drawn. One entry or none leaves the chart's
        // previous data in place, and loadPieData hides the container for them.
        if (list != null && list.size > 1)
        {
            val entries = java.util.ArrayList<PieEntry>()

            // Each entry's value is the money as a float, and its label is the name, two spaces,
            // then the amount joined from the two parts numberWithUnit returns. The entity itself
            // rides along as the entry's data.
            for (i in 0 until list.size) {
                // With percent values on, amounts 300 and 100 give slices of 75% and 25%.
                entries.add(PieEntry(list[i].money.toFloat(),"${list[i].name}  ${MyUtils.numberWithUnit(list[i].money,getString(R.string.yuan)).let { it[0] + it[1] }}",list[i]))
            }

            val dataSet = PieDataSet(entries, "")

            dataSet.setDrawIcons(false)
            dataSet.sliceSpace = 1f
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 5f
            // The list is built from a copy of MyUtils.colors. If there are more entries than
            // colors, the chart library reuses colors in order.
            dataSet.colors = MyUtils.colors.copyOf().toMutableList()

            val data = PieData(dataSet)

            data.setValueFormatter(PercentFormatter())
            data.setValueTextSize(18f)
            // The colour's alpha is 00, so the percentage labels are drawn fully transparent and
            // the slices show no text.
            data.setValueTextColor(Color.parseColor("#00ffffff"))
            data.setValueTypeface(FontManager.getInstance().getENTypeface())

            findViewById<PieChart>(R.id.month_base_tariff_pie_chart).setData(data)
            findViewById<PieChart>(R.id.month_base_tariff_pie_chart).invalidate()
            findViewById<PieChart>(R.id.month_base_tariff_pie_chart).animateY(1600)
        }
    }

    /**
     * Sends the same parameters as loadData to the percentage endpoint, and only this method
     * changes the pie container's visibility.
     */
    private fun loadPieData()
    {
        val param = JSONObject()

        param["enterpriseid"] = UserEntity.getInstance().enterpriseid
        param["ymd"] = "${monthFormat.format(currentDate)}-01"

        val params = MyHttpParams()

        params.put("param", param.toJSONString())

        val myHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(response: String?) {
                val result = JSONObject.parseObject(response!!, HttpResponseEntity::class.java)

                if (result.errorCode == 0)
                {
                    val data:List<EcasTariffBasePieEntity> = JSONArray.parseArray(result.data!!, EcasTariffBasePieEntity::class.java)

                    // The container hides when the list has fewer than two entries and shows
                    // otherwise, as setPieChartData skips lists shorter than two.
                    if (data.size <= 1)
                    {
                        findViewById<LinearLayout>(R.id.month_base_tariff_ll).visibility = View.GONE
                    }
                    else
                    {
                        findViewById<LinearLayout>(R.id.month_base_tariff_ll).visibility = View.VISIBLE
                    }

                    // The cast works only if parseArray returns an ArrayList.
                    setPieChartData(data as ArrayList<EcasTariffBasePieEntity>)
                }
                else
                {
                    // On error or failure the container is hidden, and the chart keeps whatever
                    // data it last had.
                    findViewById<LinearLayout>(R.id.month_base_tariff_ll).visibility = View.GONE

                    Log.i("Error",result.errorInfo)
                }
            }

            override fun onFailure(strMsg: String?) {
                findViewById<LinearLayout>(R.id.month_base_tariff_ll).visibility = View.GONE

                Log.i("Error",resources.getString(R.string.load_failed))
            }
        }

        MyHttpUtils.getBaseEnergyTariffPercent(this,params,myHttpCallBack)
    }

    /**
     * Builds a fresh adapter from the current list, so it must run after loadSpinner assigns that
     * list.
     */
    private fun initSpinner() {
        val spinnerAdapter = SpinnerAdapter(this,list,R.layout.spinner_show,R.layout.item_spinner,R.id.item_spinner_name_tv)

        findViewById<Spinner>(R.id.month_base_tariff_spinner).adapter = spinnerAdapter
    }

    /**
     * Sends only the enterprise id, so the item list does not depend on the month and loads once,
     * from initView.
     */
    private fun loadSpinner()
    {
        val param = JSONObject()

        param["enterpriseid"] = UserEntity.getInstance().enterpriseid

        val params = MyHttpParams()

        params.put("param", param.toJSONString())

        val myHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(response: String?) {
                val result = JSONObject.parseObject(response!!, HttpResponseEntity::class.java)

                if (result.errorCode == 0)
                {
                    val data:List<EcasTariffBaseTransEntity> = JSONArray.parseArray(result.data!!, EcasTariffBaseTransEntity::class.java)

                    list = data as ArrayList<EcasTariffBaseTransEntity>

                    initSpinner()
                }
                else
                {
                    // On error no adapter is set, so no selection fires and the bar chart keeps
                    // its zero placeholder.
                    Log.i("Error",result.errorInfo)
                }
            }

            override fun onFailure(strMsg: String?) {
                Log.i("Error",resources.getString(R.string.load_failed))
            }
        }

        MyHttpUtils.getBaseEnergyTariffTrans(this,params,myHttpCallBack)
    }

    private fun initBarChart() {
        findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart)
            .setDrawBarShadow(false)

        findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart)
            .setDrawValueAboveBar(true)

        findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart)
            .description.isEnabled = false

        findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart)
            .setMaxVisibleValueCount(60)

        findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart)
            .setPinchZoom(false)

        findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart)
            .isDragEnabled = false

        findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart)
            .isScaleEnabled = false

        findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart)
            .setDrawGridBackground(false)

        // Granularity 1 with up to 12 labels gives at most one label per whole x value, which
        // suits twelve months or twelve indexed bars.
        val xAxis = findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        xAxis.setLabelCount(12,false)
        xAxis.textColor = Color.BLACK
        xAxis.axisLineColor = resources.getColor(R.color.textColorPrimary)

        val leftAxis = findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).axisLeft
        // These axis settings hold only until setEnergyBarData replaces the minimum, maximum and
        // label count for real data.
        leftAxis.setLabelCount(6, false)
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.spaceTop = 15f
        leftAxis.axisMinimum = 0f
        leftAxis.textColor = Color.BLACK
        leftAxis.axisLineColor = Color.TRANSPARENT

        val rightAxis = findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).axisRight
        rightAxis.isEnabled = false

        findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart)
            .legend.isEnabled = false

        findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).invalidate()

        // Placeholder bars sit at x 1 to 12 with height 0. On this first call the chart has no
        // data, so setBarData takes its creating branch.
        val values = java.util.ArrayList<BarEntry>()

        for (i in 1..12) {
            values.add(BarEntry(i.toFloat(), 0f))
        }

        setBarData(values)
    }

    /**
     * Turns one bar response into chart entries, scales the left axis from the largest amount, and
     * animates the result.
     */
    private fun setEnergyBarData(list: ArrayList<EcasTariffBaseBarEntity>)
    {
        val yVals = java.util.ArrayList<BarEntry>()

        // An empty list gives the same twelve zero bars as the placeholder.
        if (list.size <= 0)
        {
            for (i in 1..12) {
                yVals.add(BarEntry(i.toFloat(), 0f))
            }
        }
        else
        {
            // max starts at 0, so if every amount is negative the axis is scaled from 0.
            var max = 0.0
            var min = 0.0

            // Bar x positions are 0-based indices into this array of ymd strings, which the x-axis
            // formatter receives for its labels.
            val value = Array<String> (list.size) {
                list[it].ymd
            }

            for (i in 0 until list.size)
            {
                // Real bars start at x 0, while the placeholder bars start at x 1.
                yVals.add(BarEntry(i.toFloat(), list[i].money.toFloat()))

                if (list[i].money.toDouble() > max)
                {
                    max = list[i].money.toDouble()
                }

                if (list[i].money.toDouble() < min)
                {
                    min = list[i].money.toDouble()
                }
            }

            with(findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).xAxis)
            {
                valueFormatter = XAxisValueFormatter(value)
            }

            // Element 0 of the result becomes the axis maximum, element 1 the minimum and element
            // 2 the step. For example, a result of 500, 0, 100 gives num 5 and six forced labels
            // at 0, 100, and so on up to 500.
            val result = ChartAxisUtil.gfGetMaxMin(max,0.0,false)

            with(findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).axisLeft)
            {
                axisMinimum = result[1].toFloat()
                axisMaximum = result[0].toFloat()

                val num = (result[0] - result[1]) / result[2]

                // Forcing the count spaces the labels evenly across the range. If the range is not
                // a whole number of steps, toInt drops the remainder.
                findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).axisLeft.setLabelCount(num.toInt() + 1, true)
            }
        }

        setBarData(yVals)

        findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).animateXY(1500, 1500)
    }

    /**
     * The first call creates the chart's BarData, and later calls swap values into the existing
     * dataset. Either way the bar width follows the entry count: 2 entries give 0.1, 12 give 0.6,
     * and 0 or 13 or more give 0.9.
     */
    private fun setBarData(yVals: java.util.ArrayList<BarEntry>) {
        val length = yVals.size

        if (findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).data != null && findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).data.dataSetCount > 0) {
            val set1 = findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).data.getDataSetByIndex(0) as com.github.mikephil.charting.data.BarDataSet
            // Replacing values in place keeps the colour and text settings made when the dataset
            // was created.
            set1.values = yVals

            // 根据数据长度设置柱形的宽度比例
            when (length)
            {
                in 1..3 ->
                    findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).data.barWidth =
                            0.1f
                in 4..12 ->
                    findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).data.barWidth =
                            0.6f
                else ->
                    findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).data.barWidth =
                            0.9f
            }

            // Both notifications are needed so the data and then the chart recompute their ranges
            // for the new values. Without them the old bounds would remain.
            findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).data.notifyDataChanged()
            findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart).notifyDataSetChanged()

        } else {
            val set1: com.github.mikephil.charting.data.BarDataSet

            set1 = com.github.mikephil.charting.data.BarDataSet(yVals, "")

            // One colour is given, so every bar is drawn in colorPrimary.
            set1.valueTextColor = resources.getColor(R.color.textColorPrimary)
            set1.setDrawIcons(false)
            set1.setColors(*intArrayOf(resources.getColor(R.color.colorPrimary)))

            val dataSets = java.util.ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet>()
            dataSets.add(set1)

            val data = com.github.mikephil.charting.data.BarData(dataSets)
            data.setDrawValues(true)
            data.setValueTextSize(8f)

            // 根据数据长度设置柱形的宽度比例
            when (length)
            {
                in 1..3 ->
                    data.barWidth = 0.1f
                in 4..12 ->
                    data.barWidth = 0.6f
                else ->
                    data.barWidth = 0.9f
            }

            findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.month_base_tariff_bar_chart)
                .setData(data)
        }
    }

    /**
     * Requests the bars for the selected item and month. This request spells its key
     * "enterpriseId", and each endpoint's key spelling is kept as it stands.
     */
    private fun loadBarData()
    {
        val param = JSONObject()

        param["enterpriseId"] = UserEntity.getInstance().enterpriseid
        param["transformerId"] = transformerId
        param["ymd"] = "${monthFormat.format(currentDate)}-01"

        val params = MyHttpParams()

        params.put("param", param.toJSONString())

        val myHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(response: String?) {
                val result = JSONObject.parseObject(response!!, HttpResponseEntity::class.java)

                if (result.errorCode == 0)
                {
                    val data:List<EcasTariffBaseBarEntity> = JSONArray.parseArray(result.data!!, EcasTariffBaseBarEntity::class.java)

                    // An empty list is treated like a failure and resets the chart to zero bars.
                    if (data.size <= 0)
                    {
                        loadDataFailed(2)
                    }
                    else
                    {
                        setEnergyBarData(data as ArrayList<EcasTariffBaseBarEntity>)
                    }
                }
                else
                {
                    loadDataFailed(2)

                    Log.i("Error",result.errorInfo)
                }
            }

            override fun onFailure(strMsg: String?) {
                loadDataFailed(2)

                Log.i("Error",resources.getString(R.string.load_failed))
            }
        }

        MyHttpUtils.getBaseEnergyTariffBar(this,params,myHttpCallBack)
    }

    /**
     * Type 1 resets the summary views to the na_num text, and type 2 resets the bar chart to
     * twelve zero bars. Any other value does nothing.
     */
    private fun loadDataFailed(type:Int)
    {
        when (type)
        {
            1 ->
            {
                // Setting the text directly replaces whatever startAnim last showed.
                findViewById<NumberIncreaseTextView>(R.id.month_base_tariff_month_tariff_tv).text = getString(R.string.na_num)

                findViewById<TbHbTextView>(R.id.month_base_tariff_month_ratio_tv).text = getString(R.string.na_num)
                findViewById<TbHbTextView>(R.id.month_base_tariff_month_value_tv).text = getString(R.string.na_num)

                findViewById<NumberIncreaseTextView>(R.id.month_base_tariff_year_tariff_tv).text = getString(R.string.na_num)

                findViewById<TbHbTextView>(R.id.month_base_tariff_year_ratio_tv).text = getString(R.string.na_num)
            }
            2 ->
            {
                val values = java.util.ArrayList<BarEntry>()

                for (i in 1..12) {
                    values.add(BarEntry(i.toFloat(), 0f))
                }

                setBarData(values)
            }
        }
    }

    /**
     * Adapts the item list for the spinner. getItemId returns each entity's id, which reaches
     * onItemSelected as its id argument. The list reference is fixed at construction, so a new
     * list needs a new adapter.
     */
    inner class SpinnerAdapter(private val mContext:Context,private val mList:List<EcasTariffBaseTransEntity>,resource:Int,dropResource:Int,textViewResourceId:Int) : BaseAdapter() {
        private var mInflater:LayoutInflater = LayoutInflater.from(mContext)

        /**
         * mResource is the layout for the closed spinner and mDropDownResource is the layout for
         * dropdown rows. Both must contain the mFieldId TextView.
         */
        private val mResource = resource
        private var mDropDownResource = dropResource
        private val mFieldId = textViewResourceId

        override fun getCount(): Int {
            return mList.size
        }

        override fun getItem(position: Int): EcasTariffBaseTransEntity {
            return mList[position]
        }

        override fun getItemId(position: Int): Long {
            return mList[position].id.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createViewFromResource(mInflater,position,convertView,parent,mResource)
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // parent!! throws if the spinner passes a null parent.
            return createViewFromResource(mInflater,position,convertView,parent!!,mDropDownResource)
        }

        /**
         * Reuses convertView when one is given and otherwise inflates the layout without attaching
         * it to parent. Either way it writes the item's name into the mFieldId TextView.
         */
        private fun createViewFromResource(
            inflater: LayoutInflater,
            position: Int,
            convertView: View?,
            parent: ViewGroup,
            resource: Int
        ): View {
            val view: View

            val text: TextView

            if (convertView == null) {
                view = inflater.inflate(resource, parent, false)
            } else {
                view = convertView
            }

            text = view.findViewById(mFieldId)

            val item = getItem(position)
            text.text = item.name

            return view
        }
    }
}
