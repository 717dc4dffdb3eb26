/*
 * Shows one month's electricity tariff figures for the logged-in user's enterprise: the summary
 * totals, three cost categories (base, elec, power) with two comparison values each, and a pie
 * chart of per-item energy. Each load method sends the enterprise id and the first day of the
 * selected month as a JSON string under "param", then writes the parsed response into views. On
 * error it writes placeholders instead, through loadDataFailed or by hiding the chart. The shared
 * state is currentDate. initView sets it to now, the date popup replaces it and fires all five
 * loads again, and the three detail screens receive it. The five requests run independently, so
 * their callbacks can finish in any order.
 */
package com.ke.enterprise.ecas

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.ecas.EcasTariffBaseEntity
import com.ke.enterprise.entity.ecas.EcasTariffElecEntity
import com.ke.enterprise.entity.ecas.EcasTariffEntity
import com.ke.enterprise.entity.ecas.EcasTariffPowerEntity
import com.ke.enterprise.entity.ecas.ElecTariffPieEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import java.text.SimpleDateFormat
import java.util.Date
import ke.core.activity.BaseActivity
import ke.core.manager.FontManager
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams
import kotlinx.android.synthetic.main.activity_electricity_tariff_analysis.*

class ElectricityTariffAnalysisActivity:BaseActivity(R.layout.activity_electricity_tariff_analysis, R.id.elec_tariff_analysis_title) {
    // Selected month, held as a full Date; only its year and month reach the UI and the requests.
    // It is set in initView and replaced whenever the date popup confirms a date.
    private var currentDate: Date? = null
    // Pattern for both the title-bar month text and the request prefix; the requests append "-01"
    // to it to form the first day of the month.
    private var monthFormat = SimpleDateFormat("yyyy-MM")

    // Every view registered here sends clicks to widgetClick through the activity as the listener,
    // so any id added here also needs a branch there.
    override fun initListener() {
        elec_tariff_analysis_title_bar_back_rl.setOnClickListener(this)
        elec_tariff_analysis_title_bar_date_ll.setOnClickListener(this)
        elec_tariff_analysis_month_base_ll.setOnClickListener(this)
        elec_tariff_analysis_month_elec_ll.setOnClickListener(this)
        elec_tariff_analysis_month_power_ll.setOnClickListener(this)
    }

    // Ids not matched by any branch are ignored.
    override fun widgetClick(v: View?) {
        // A null view throws here rather than falling through silently.
        when (v!!.id) {
            R.id.elec_tariff_analysis_title_bar_back_rl -> closeActivity(this)
            R.id.elec_tariff_analysis_title_bar_date_ll -> selectDate()
            R.id.elec_tariff_analysis_month_elec_ll -> {
                val bundle = Bundle()
                // The three detail screens get the same selected Date under the key "time", so
                // they open on the month shown here; Date is Serializable, which lets it go into
                // the Bundle.
                bundle.putSerializable("time", currentDate)
                openActivity(MonthElecTariffActivity::class.java, bundle)
            }
            R.id.elec_tariff_analysis_month_power_ll -> {
                val bundle = Bundle()
                bundle.putSerializable("time", currentDate)
                openActivity(MonthPowerTariffActivity::class.java, bundle)
            }
            R.id.elec_tariff_analysis_month_base_ll -> {
                val bundle = Bundle()
                bundle.putSerializable("time", currentDate)
                openActivity(MonthBaseTariffActivity::class.java, bundle)
            }
        }
    }

    // Sets the title, then fires all five requests; each request fills its own group of views when
    // it returns.
    override fun initData() {
        elec_tariff_analysis_title_bar_title_tv.text = getString(R.string.elec_tariff_analysis)
        // loadData and loadBaseData/loadElecData/loadPowerData all write the three category tariff
        // views, so whichever response arrives last sets the value shown.
        loadData()
        loadBaseData()
        loadElecData()
        loadPowerData()
        loadPieData()
    }

    // Back key closes through the same path as the title-bar back button.
    override fun onBackPressed() {
        closeActivity(this)
    }

    override fun initView() {
        // Defaults the month to the current one; selectDate and every load format this value, so
        // it must be set before they run.
        currentDate = Date(System.currentTimeMillis())
        //获取系统日期
        elec_tariff_analysis_title_bar_date_tv.text = monthFormat.format(currentDate)

        // Chart styling is applied once here; setPieChartData only replaces its data later.
        initPieChart()
    }

    /**
     * 选择日期
     */
    private fun selectDate() {
        // Confirming a date updates the title and reloads every section, so all figures and the
        // chart follow the new month.
        val listener = object : PopupDatePicker.MyOnDateSetListener {
            override fun onDateSet(date: Date) {
                currentDate = date
                elec_tariff_analysis_title_bar_date_tv.text = monthFormat.format(currentDate)
                //请求数据

                loadData()
                // Same five loads as initData, in the same order; results still arrive in whatever
                // order the server answers.
                loadBaseData()
                loadElecData()
                loadPowerData()
                loadPieData()
            }
        }

        // The popup opens at the currently selected date, which relies on initView having set
        // currentDate.
        val datePicker = PopupDatePicker(this, 1, listener, currentDate!!)

        // Centred over the window's decor view, so it floats above the whole screen.
        datePicker.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    /**
     * 初始化饼状图
     */
    private fun initPieChart() {
        // With percent values on, each slice value is shown as its share of the total; for
        // energies 30 and 70 the slices read 30% and 70%.
        elec_tariff_analysis_pie_chart.setUsePercentValues(true)
        val description = elec_tariff_analysis_pie_chart.description
        description.isEnabled = false

        // High friction coefficient makes a fling slow down gradually, though rotation is turned
        // off below.
        elec_tariff_analysis_pie_chart.dragDecelerationFrictionCoef = 0.95f

        // The transparent-circle colour is set twice in this method; the later call, setting it to
        // white, is the one left in effect.
        elec_tariff_analysis_pie_chart.setTransparentCircleColor(Color.TRANSPARENT)
        elec_tariff_analysis_pie_chart.setHoleColor(Color.WHITE)
        elec_tariff_analysis_pie_chart.setDrawHoleEnabled(true)
        elec_tariff_analysis_pie_chart.setTransparentCircleColor(Color.WHITE)


        // Hole radius is a percentage of the chart radius, so half the pie is hollow and holds the
        // center text.
        elec_tariff_analysis_pie_chart.holeRadius = 50f
        // 设置是否绘制饼状图上文字
        elec_tariff_analysis_pie_chart.setDrawSliceText(false)
        // Slice text is off, so the category labels appear only in the legend at the right.
        elec_tariff_analysis_pie_chart.centerText = "分项占比"
        elec_tariff_analysis_pie_chart.setCenterTextColor(Color.BLACK)

        //Legend(图例)
        val l = elec_tariff_analysis_pie_chart.legend
        // Legend sits vertically centred on the right, outside the pie, with one entry per line.
        l.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.setDrawInside(false)
        l.formSize = 13f
        l.textSize = 13f
        l.xEntrySpace = 10f
        l.yEntrySpace = 5f
        l.yOffset = 0f

        // Small padding on every side keeps the legend and pie from touching the view edges.
        elec_tariff_analysis_pie_chart.setExtraLeftOffset(5f)
        elec_tariff_analysis_pie_chart.setExtraRightOffset(5f)
        elec_tariff_analysis_pie_chart.setExtraTopOffset(5f)
        elec_tariff_analysis_pie_chart.setExtraBottomOffset(5f)

        // 设置不可旋转
        elec_tariff_analysis_pie_chart.isRotationEnabled = false
        // 设置点击饼状图之后不凸出
        elec_tariff_analysis_pie_chart.isHighlightPerTapEnabled = false
    }

    /**
     * 设置数据
     */
    private fun setPieChartData(itemEntities: ArrayList<ElecTariffPieEntity>?) {
        // Draws only for two or more items; null, empty or single-item input leaves the previous
        // chart data untouched. loadPieData hides the view in those cases.
        if (itemEntities != null && itemEntities.size > 1) {
            val entries = ArrayList<PieEntry>()

            for (i in 0 until itemEntities.size) {
                // Each slice is sized by monEnergy; its label, used by the legend, is the item
                // name, two spaces, then the value formatted with the kWh unit string. The whole
                // item is attached as the entry's data.
                entries.add(PieEntry(itemEntities[i].monEnergy.toFloat(), itemEntities[i].name + "  " + MyUtils.numberWithUnit(itemEntities[i].monEnergy, getString(R.string.unit_kwh_cn)), itemEntities[i]))
            }

            // Empty label, so the data set adds no extra legend caption.
            val dataSet = PieDataSet(entries, "")

            dataSet.setDrawIcons(false)
            // 扇形间的间隙
            dataSet.sliceSpace = 1f
            // Icons are turned off just above, so this offset has no visible effect.
            dataSet.iconsOffset = MPPointF(0f, 40f)
            // 被点击之后的偏移量
            dataSet.selectionShift = 5f

            // 为饼状图添加颜色
            dataSet.setColors(*MyUtils.colors)

            // Slice colours come from MyUtils.colors, applied in order to the entries.
            val data = PieData(dataSet)

            val pFormat = PercentFormatter()

            // Formats each value as a percent, matching the percent mode set in initPieChart.
            data.setValueFormatter(pFormat)
            // The colour set next is parsed as #AARRGGBB with alpha 00, so the percentages on the
            // slices are fully transparent and the figures show only through legend labels.
            data.setValueTextSize(18f)
            // 设置文字颜色
            data.setValueTextColor(Color.parseColor("#00ffffff"))
            data.setValueTypeface(FontManager.getInstance().enTypeface)

            // invalidate redraws with the new data; animateY then plays the entry animation over
            // 1600 ms on every refresh.
            elec_tariff_analysis_pie_chart.data = data
            elec_tariff_analysis_pie_chart.invalidate()


            elec_tariff_analysis_pie_chart.animateY(1600)
        }
    }


    /**
     * 加载数据
     */
    private fun loadData() {
        // Builds the body shared by all loads: enterprise id from the user singleton plus the
        // month's first day, serialized and sent as the single field "param".
        val jsonObject = JSONObject()
        jsonObject.put("enterpriseid", UserEntity.getInstance().enterpriseid)
        // "ymd" holds the first day of the month, in the form yyyy-MM-01.
        jsonObject.put("ymd", monthFormat.format(currentDate) + "-01")
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())

        val httpCallBack = object : MyHttpCallBack() {//基类用法
            override fun onSuccess(result: String) {
                // Responses are wrapped: errorCode 0 means success and data holds a nested JSON
                // string, parsed in a second step.
                val httpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (httpResponseEntity.errorCode == 0) {
                    // The summary payload holds three nested objects: charge split, current month
                    // totals and current year totals.
                    val entity = JSONObject.parseObject(httpResponseEntity.data, EcasTariffEntity::class.java)
                    val chargePercentEntity = entity.elecChargePercent
                    // Category amounts are converted to Double for startAnim; the unit label is
                    // copied from the same view's dfUnit right after, so value and unit come from
                    // one call.
                    elec_tariff_analysis_month_base_tariff_tv.startAnim(chargePercentEntity.base_money.toDouble())
                    // The unit text for each animated view is set the same way throughout this
                    // file.
                    elec_tariff_analysis_month_base_tariff_unit_tv.text = elec_tariff_analysis_month_base_tariff_tv.dfUnit

                    elec_tariff_analysis_month_elec_tariff_tv.startAnim(chargePercentEntity.dl_money.toDouble())
                    elec_tariff_analysis_month_elec_tariff_unit_tv.text = elec_tariff_analysis_month_elec_tariff_tv.dfUnit

                    elec_tariff_analysis_month_power_tariff_tv.startAnim(chargePercentEntity.cosf_money.toDouble())
                    elec_tariff_analysis_month_power_tariff_unit_tv.text = elec_tariff_analysis_month_power_tariff_tv.dfUnit

                    // The month block shows the total plus two comparison figures, hB_Mon and
                    // tB_Mon, without units.
                    val monthEntity = entity.curMonTotEleCha
                    elec_tariff_analysis_month_tariff_tv.startAnim(monthEntity.monTotElcCha.toDouble())
                    elec_tariff_analysis_month_tariff_unit_tv.text = elec_tariff_analysis_month_tariff_tv.dfUnit
                    elec_tariff_analysis_month_ratio_tv.startAnim(monthEntity.hB_Mon.toDouble())
                    elec_tariff_analysis_month_value_tv.startAnim(monthEntity.tB_Mon.toDouble())

                    // The year block has only a total and the hB_Year comparison; no tB value is
                    // shown for the year.
                    val yearEntity = entity.currYearTotElcCha
                    elec_tariff_analysis_year_tariff_tv.startAnim(yearEntity.totalEleCha.toDouble())
                    elec_tariff_analysis_year_tariff_unit_tv.text = elec_tariff_analysis_year_tariff_tv.dfUnit
                    elec_tariff_analysis_year_ratio_tv.startAnim(yearEntity.hB_Year.toDouble())
                } else {
                    // Index 1 resets every view this callback fills, including the three category
                    // amounts.
                    loadDataFailed(1)

                    Log.i("Error", httpResponseEntity.errorInfo)
                }
            }

            // Transport failures and server error codes end the same way; only the log text
            // differs.
            override fun onFailure(strMsg: String) {
                loadDataFailed(1)

                Log.i("Error", resources.getString(R.string.load_failed))
            }
        }

        // The callback's view updates assume it runs on the main thread, as MyHttpCallBack is used
        // elsewhere in this file.
        MyHttpUtils.getEnergyTariff(this, params, httpCallBack)
    }


    // Base-cost section: same request body as loadData, but its own endpoint and entity; failures
    // use index 2.
    private fun loadBaseData() {
        val jsonObject = JSONObject()
        jsonObject.put("enterpriseid", UserEntity.getInstance().enterpriseid)
        jsonObject.put("ymd", monthFormat.format(currentDate) + "-01")
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())

        val httpCallBack = object : MyHttpCallBack() {//基类用法
            override fun onSuccess(result: String) {
                val httpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (httpResponseEntity.errorCode == 0) {
                    val entity = JSONObject.parseObject(httpResponseEntity.data, EcasTariffBaseEntity::class.java)
                    elec_tariff_analysis_month_base_tariff_tv.startAnim(entity.base_money)
                    elec_tariff_analysis_month_base_tariff_unit_tv.text = elec_tariff_analysis_month_base_tariff_tv.dfUnit
                    elec_tariff_analysis_month_base_value_tv.startAnim(entity.tB_Month)
                    elec_tariff_analysis_month_base_ratio_tv.startAnim(entity.hB_Month)
                } else {
                    loadDataFailed(2)

                    Log.i("Error", httpResponseEntity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                loadDataFailed(2)

                Log.i("Error", resources.getString(R.string.load_failed))
            }
        }

        // Sends the request; the callback fills the base-cost views or marks them with
        // placeholders through index 2.
        MyHttpUtils.getBaseEnergyTariff(this, params, httpCallBack)
    }


    // Elec-cost section, structured like loadBaseData; failures use index 3.
    private fun loadElecData() {
        val jsonObject = JSONObject()
        jsonObject.put("enterpriseid", UserEntity.getInstance().enterpriseid)
        jsonObject.put("ymd", monthFormat.format(currentDate) + "-01")
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())

        val httpCallBack = object : MyHttpCallBack() {//基类用法
            override fun onSuccess(result: String) {
                val httpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (httpResponseEntity.errorCode == 0) {
                    val entity = JSONObject.parseObject(httpResponseEntity.data, EcasTariffElecEntity::class.java)
                    elec_tariff_analysis_month_elec_tariff_tv.startAnim(entity.dl_money)
                    elec_tariff_analysis_month_elec_tariff_unit_tv.text = elec_tariff_analysis_month_elec_tariff_tv.dfUnit
                    elec_tariff_analysis_month_elec_value_tv.startAnim(entity.tB_Month)
                    elec_tariff_analysis_month_elec_ratio_tv.startAnim(entity.hB_Month)
                } else {
                    loadDataFailed(3)

                    Log.i("Error", httpResponseEntity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                loadDataFailed(3)

                Log.i("Error", resources.getString(R.string.load_failed))
            }
        }

        MyHttpUtils.getElecEnergyTariff(this, params, httpCallBack)
    }

    // Power-cost section, structured like loadBaseData; failures use index 4.
    private fun loadPowerData() {
        val jsonObject = JSONObject()
        jsonObject.put("enterpriseid", UserEntity.getInstance().enterpriseid)
        jsonObject.put("ymd", monthFormat.format(currentDate) + "-01")
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())

        val httpCallBack = object : MyHttpCallBack() {//基类用法
            override fun onSuccess(result: String) {
                val httpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (httpResponseEntity.errorCode == 0) {
                    val entity = JSONObject.parseObject(httpResponseEntity.data, EcasTariffPowerEntity::class.java)
                    elec_tariff_analysis_month_power_tariff_tv.startAnim(entity.cosf_money)
                    elec_tariff_analysis_month_power_tariff_unit_tv.text = elec_tariff_analysis_month_power_tariff_tv.dfUnit
                    elec_tariff_analysis_month_power_value_tv.startAnim(entity.tB_Month)
                    elec_tariff_analysis_month_power_ratio_tv.startAnim(entity.hB_Month)
                } else {
                    loadDataFailed(4)

                    Log.i("Error", httpResponseEntity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                loadDataFailed(4)

                Log.i("Error", resources.getString(R.string.load_failed))
            }
        }

        MyHttpUtils.getPowerEnergyTariff(this, params, httpCallBack)
    }

    // Pie request; unlike the others, the date goes under the key "time", not "ymd".
    private fun loadPieData() {
        val jsonObject = JSONObject()
        jsonObject.put("enterpriseid", UserEntity.getInstance().enterpriseid)
        jsonObject.put("time", monthFormat.format(currentDate) + "-01")
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())

        val httpCallBack = object : MyHttpCallBack() {//基类用法
            override fun onSuccess(result: String) {
                val httpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (httpResponseEntity.errorCode == 0) {
                    // parseArray yields a list here. An empty or single-item list hides the chart,
                    // as setPieChartData draws only two or more items; a longer one shows it.
                    val entity = JSONArray.parseArray(httpResponseEntity.data, ElecTariffPieEntity::class.java)

                    // The visibility rule matches the size check in setPieChartData, so a hidden
                    // chart and skipped data always go together.
                    if (entity.size <= 1)
                        elec_tariff_analysis_pie_chart.visibility = View.GONE
                    else
                        elec_tariff_analysis_pie_chart.visibility = View.VISIBLE

                    // Data is passed even when the list is short; setPieChartData then skips
                    // drawing and the chart stays hidden.
                    setPieChartData(entity as ArrayList<ElecTariffPieEntity>)
                } else {
                    // Errors hide the chart instead of calling loadDataFailed, because the chart
                    // has no placeholder text.
                    elec_tariff_analysis_pie_chart.visibility = View.GONE

                    Log.i("Error", httpResponseEntity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                elec_tariff_analysis_pie_chart.visibility = View.GONE

                Log.i("Error", resources.getString(R.string.load_failed))
            }
        }

        MyHttpUtils.getEnergyTariffPercent(this, params, httpCallBack)
    }

    // Fills one section's views with the na_num string: 1 summary, 2 base, 3 elec, 4 power. Any
    // other index changes nothing.
    private fun loadDataFailed(index: Int) {
        when (index) {
            // Index 1 also overwrites the three category amounts, because loadData writes them
            // too; their unit labels keep their last text.
            1 -> {
                elec_tariff_analysis_month_base_tariff_tv.text = getString(R.string.na_num)
                elec_tariff_analysis_month_elec_tariff_tv.text = getString(R.string.na_num)
                elec_tariff_analysis_month_power_tariff_tv.text = getString(R.string.na_num)

                elec_tariff_analysis_month_tariff_tv.text = getString(R.string.na_num)
                elec_tariff_analysis_month_ratio_tv.text = getString(R.string.na_num)
                elec_tariff_analysis_month_value_tv.text = getString(R.string.na_num)

                elec_tariff_analysis_year_tariff_tv.text = getString(R.string.na_num)
                elec_tariff_analysis_year_ratio_tv.text = getString(R.string.na_num)
            }
            // Index 2 touches only the base views; the summary and other categories keep their
            // values.
            2 -> {
                elec_tariff_analysis_month_base_tariff_tv.text = getString(R.string.na_num)
                elec_tariff_analysis_month_base_value_tv.text = getString(R.string.na_num)
                elec_tariff_analysis_month_base_ratio_tv.text = getString(R.string.na_num)
            }
            3 -> {
                elec_tariff_analysis_month_elec_tariff_tv.text = getString(R.string.na_num)
                elec_tariff_analysis_month_elec_value_tv.text = getString(R.string.na_num)
                elec_tariff_analysis_month_elec_ratio_tv.text = getString(R.string.na_num)
            }
            4 -> {
                elec_tariff_analysis_month_power_tariff_tv.text = getString(R.string.na_num)
                elec_tariff_analysis_month_power_value_tv.text = getString(R.string.na_num)
                elec_tariff_analysis_month_power_ratio_tv.text = getString(R.string.na_num)
            }
        }
    }
}
