/*
 * Shows peak, flat and valley energy analysis as a pie chart, a range bar chart and a day/month
 * bar chart, all fed from JFPGViewModel LiveData. Clicks and the date picker only write LiveData
 * values (time, pieDateType, barDateType). Observers on those values start the loads, and
 * observers on the results (pieData, pieEntity, barYVals, bar2YVals) draw the charts and legends.
 * initView must assign jfpgViewModel before initData or widgetClick use it, since both dereference
 * the lateinit field.
 */
package com.ke.enterprise.app

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ke.enterprise.R
import com.ke.enterprise.popup.PopupDatePickerNew
import com.ke.enterprise.utils.BarChartUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.utils.PieChartUtils
import com.ke.enterprise.viewmodel.JFPGViewModel
import ke.core.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_peak_valley_analysis.*
import java.util.Date

class EcasPeakValleyActivity : BaseActivity(R.layout.activity_peak_valley_analysis) {
    private lateinit var jfpgViewModel: JFPGViewModel
    /**
     * Null until initData seeds it with the current time; selectDate dereferences it with !!, so
     * opening the picker before initData throws.
     */
    private var currentDate: Date? = null
    /**
     * Filled in initView in layout order (day, week, month, quarter, year), so index 0 is the day
     * button.
     */
    private val pieTypeList: ArrayList<TextView> = ArrayList()
    private val dateTypeList: ArrayList<Button> = ArrayList()

    override fun initConfig() {
        setTitleViewID(R.id.peak_valley_analysis_title)
        setStatusBarDarkFont(true)
    }

    /**
     * Each branch only sets a LiveData value and updates the highlight; the matching observer in
     * initData does the reload.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.peak_valley_pie_day -> {
                // These type codes ("day", "week", "mon", "season", "year") are handed to the view
                // model unchanged, so they must match what it expects.
                jfpgViewModel.pieDateType.value = "day"
                selectPieType(findViewById(R.id.peak_valley_pie_day))
            }
            R.id.peak_valley_pie_week -> {
                jfpgViewModel.pieDateType.value = "week"
                selectPieType(findViewById(R.id.peak_valley_pie_week))
            }
            R.id.peak_valley_pie_month -> {
                jfpgViewModel.pieDateType.value = "mon"
                selectPieType(findViewById(R.id.peak_valley_pie_month))
            }
            R.id.peak_valley_pie_quarter -> {
                jfpgViewModel.pieDateType.value = "season"
                selectPieType(findViewById(R.id.peak_valley_pie_quarter))
            }
            R.id.peak_valley_pie_year -> {
                jfpgViewModel.pieDateType.value = "year"
                selectPieType(findViewById(R.id.peak_valley_pie_year))
            }
            R.id.elec_analysis_day_btn -> {
                jfpgViewModel.barDateType.value = "day"
                selectDateType(findViewById(R.id.elec_analysis_day_btn))
            }
            R.id.elec_analysis_month_btn -> {
                jfpgViewModel.barDateType.value = "mon"
                selectDateType(findViewById(R.id.elec_analysis_month_btn))
            }
            R.id.title_toolbar_with_date_back_rl -> { // 返回
                closeActivity(this)
            }
            R.id.title_toolbar_with_date_date_ll -> { // 选择日期
                selectDate()
            }
        }
    }

    /**
     * Only views registered here reach widgetClick; a new button also needs a branch there.
     */
    override fun initListener() {
        title_toolbar_with_date_back_rl.setOnClickListener(this)
        title_toolbar_with_date_date_ll.setOnClickListener(this)
        peak_valley_pie_day.setOnClickListener(this)
        peak_valley_pie_week.setOnClickListener(this)
        peak_valley_pie_month.setOnClickListener(this)
        peak_valley_pie_quarter.setOnClickListener(this)
        peak_valley_pie_year.setOnClickListener(this)

        elec_analysis_day_btn.setOnClickListener(this)
        elec_analysis_month_btn.setOnClickListener(this)
    }

    override fun initData() {
        title_toolbar_with_date_title_tv.text = getString(R.string.peak_valley_analysis)

        currentDate = Date(System.currentTimeMillis())

        // A new date reloads all three datasets, unlike the type observers below, which each
        // reload one chart.
        jfpgViewModel.time.observe(this, Observer<String> {
            title_toolbar_with_date_date_tv.text = it

            jfpgViewModel.loadPieData(this)
            jfpgViewModel.loadPeakToValleyRange(this)
            jfpgViewModel.loadDayAndMonBarData(this)
        })

        // 峰谷平饼状图日期类型
        jfpgViewModel.pieDateType.observe(this, Observer {
            // If pieDateType already holds a value, LiveData delivers it once the activity starts,
            // so this can fire a load without a click.
            jfpgViewModel.loadPieData(this)
        })

        // 峰谷平饼状图数据
        jfpgViewModel.pieData.observe(this, Observer {
            // A null result shows the empty-chart state instead of leaving stale slices.
            if (it == null) {
                PieChartUtils.noChartData(peak_valley_pie_chart)
            } else {
                peak_valley_pie_chart.data = it
                peak_valley_pie_chart.invalidate()
                // invalidate redraws with the new data, then the slices animate in over 1000 ms.
                peak_valley_pie_chart.animateY(1000)
            }
        })

        // 峰谷平饼状图实体
        jfpgViewModel.pieEntity.observe(this, Observer {
            // numberWithUnit returns the number text at index 0 and the unit at index 1, so each
            // energy value is formatted twice, once for each view.
            jfpg_total_energy.text = MyUtils.getDF1DotString(it.energy)
            jfpg_pie_legend_j.text = MyUtils.numberWithUnit(it.energy_j, getString(R.string.unit_kwh_cn))[0]
            jfpg_pie_legend_f.text = MyUtils.numberWithUnit(it.energy_f, getString(R.string.unit_kwh_cn))[0]
            jfpg_pie_legend_p.text = MyUtils.numberWithUnit(it.energy_p, getString(R.string.unit_kwh_cn))[0]
            jfpg_pie_legend_g.text = MyUtils.numberWithUnit(it.energy_g, getString(R.string.unit_kwh_cn))[0]

            jfpg_pie_legend_j_unit.text = MyUtils.numberWithUnit(it.energy_j, getString(R.string.unit_kwh_cn))[1]
            jfpg_pie_legend_f_unit.text = MyUtils.numberWithUnit(it.energy_f, getString(R.string.unit_kwh_cn))[1]
            jfpg_pie_legend_p_unit.text = MyUtils.numberWithUnit(it.energy_p, getString(R.string.unit_kwh_cn))[1]
            jfpg_pie_legend_g_unit.text = MyUtils.numberWithUnit(it.energy_g, getString(R.string.unit_kwh_cn))[1]
        })

        // 电量分析柱状图
        jfpgViewModel.barYVals.observe(this, Observer {
            if (it == null) {
                BarChartUtils.noChartData(elec_analysis_bar_chart)
            }else {
                // The range chart gets a fixed count of 23 and false for the last flag, while the
                // day/month chart below passes true.
                BarChartUtils.setBarData(
                    elec_analysis_bar_chart,
                    it, jfpgViewModel.max1, jfpgViewModel.min1, 23, MyUtils.peakValleyColors, MyUtils.peakValleyName,false
                )
            }
        })

        // 电量分析柱状图日期类型
        jfpgViewModel.barDateType.observe(this, Observer {
            // Switching day/month reloads only the lower bar chart, not the pie or range chart.
            jfpgViewModel.loadDayAndMonBarData(this)
        })

        // 电量分析日/月柱状图
        jfpgViewModel.bar2YVals.observe(this, Observer {
            if (it == null) {
                BarChartUtils.noChartData(elec_analysis_day_bar_chart)
            } else {
                // The number of bars follows str.size, so it changes with the day/month
                // choice.
                BarChartUtils.setBarData(
                    elec_analysis_day_bar_chart,
                    it,
                    jfpgViewModel.max2,
                    jfpgViewModel.min2,
                    jfpgViewModel.str.size,
                    MyUtils.peakValleyColors,
                    MyUtils.peakValleyName,
                    true
                )
            }
        })

    }

    override fun initView() {
        // Must run first in setup, because every observer and click handler goes through this
        // field.
        jfpgViewModel = ViewModelProviders.of(this).get(JFPGViewModel::class.java)

        // The custom font is applied to the total and the four legend numbers, not to their unit
        // labels.
        val typeface = Typeface.createFromAsset(assets, "fonts/AccidentalPresidency.ttf")
        jfpg_total_energy.typeface = typeface
        jfpg_pie_legend_j.typeface = typeface
        jfpg_pie_legend_f.typeface = typeface
        jfpg_pie_legend_p.typeface = typeface
        jfpg_pie_legend_g.typeface = typeface

        // 峰谷平饼状图日期类型
        listOf(peak_valley_pie_day, peak_valley_pie_week, peak_valley_pie_month, peak_valley_pie_quarter, peak_valley_pie_year).forEach {
            pieTypeList.add(it)
        }

        // Starts with the day pie button highlighted; widgetClick moves the highlight when another
        // is clicked.
        pieTypeList[0].isSelected = true

        // 日/月
        listOf(elec_analysis_day_btn, elec_analysis_month_btn).forEach {
            dateTypeList.add(it)
        }

        // Day is the default highlight for the bar type buttons.
        dateTypeList[0].isSelected = true


        // 峰谷平饼状图
        PieChartUtils.commonInitPieChart(peak_valley_pie_chart, "", false)

        BarChartUtils.commonInitBarChart(elec_analysis_bar_chart, true)
        BarChartUtils.commonInitBarChart(elec_analysis_day_bar_chart, true)
    }

    /**
     * 选择峰谷平饼状图
     */
    private fun selectPieType(v: View) {
        pieTypeList.forEach {
            // Selection is exclusive by id: the clicked view is selected and all others cleared. A
            // view not in the list leaves everything cleared.
            it.isSelected = (it.id == v.id)
        }
    }

    /**
     * 选择日/月
     */
    private fun selectDateType(v: View) {
        dateTypeList.forEach {
            it.isSelected = (it.id == v.id)
        }
    }

    /**
     * 选择日期
     */
    private fun selectDate() {
        val listener = object : PopupDatePickerNew.MyOnDateSetListener {
            override fun onDateSet(date: Date, dateType: String) {
                // Stored so the next picker opens on the last chosen date.
                currentDate = date
                // Setting time triggers its observer, which updates the title text and reloads
                // every chart.
                jfpgViewModel.time.value = MyUtils.ymdFormatter.format(date)
            }
        }

        // Relies on currentDate being non-null.
        val mDatePickerPopupWindow = PopupDatePickerNew(4, "minute", listener, currentDate!!)


        //popupWindow消失监听方法
        mDatePickerPopupWindow
            .setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    // Undoes the dimming below, whichever way the popup closes.
                    val attributes = window.attributes
                    attributes.alpha = 1.0f
                    window.attributes = attributes
                }
            })
        // The listener is attached before showing, so the 0.4 dim set here is always restored to
        // 1.0 on dismiss.
        val attributes = window.attributes
        attributes.alpha = 0.4f
        window.attributes = attributes
        // Anchored to the window's root view at the bottom with no offset.
        mDatePickerPopupWindow.showAtLocation(
            window.decorView,
            Gravity.BOTTOM,
            0,
            0
        )
    }
}
