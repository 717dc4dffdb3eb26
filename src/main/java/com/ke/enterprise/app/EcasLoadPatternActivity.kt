/*
 * Shows a day's load pattern: today's max, min, average, load rate and peak-valley values, each
 * compared with yesterday, plus a line chart. initView creates the ELPViewModel and sets the date
 * label. initData then attaches observers: each new time value triggers loadData and loadLineData,
 * whose LiveData results fill the text views and the chart. Picking a date in the popup writes the
 * formatted date into time, which starts that chain again. elpViewModel is lateinit and is set in
 * initView, so initData's observers need initView to have run first.
 */
package com.ke.enterprise.app

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ke.enterprise.R
import com.ke.enterprise.entity.LoadPatternEntity
import com.ke.enterprise.popup.PopupDatePickerNew
import com.ke.enterprise.utils.LineChartUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.ELPViewModel

import java.util.Date

import ke.core.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_load_pattern.*

class EcasLoadPatternActivity : BaseActivity(R.layout.activity_load_pattern) {

    // Passed unchanged as the first argument to PopupDatePickerNew and never reassigned here.
    private var showType = 4
    // Date type last chosen in the picker, handed back so the picker reopens with it; starts as
    // "minute".
    private var selectDateType = "minute"
    // Set in initView, so the !! in selectLoadDate holds once initView has run.
    private var loadCurrentDate: Date? = null

    private lateinit var elpViewModel: ELPViewModel

    override fun initConfig() {
        setTitleViewID(R.id.load_pattern_title)
        setStatusBarDarkFont(true)
    }

    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.title_toolbar_with_date_back_rl -> closeActivity(this)
            R.id.title_toolbar_with_date_date_ll -> {
                selectLoadDate()
            }
        }
    }

    override fun initListener() {
        title_toolbar_with_date_back_rl.setOnClickListener(this)
        title_toolbar_with_date_date_ll.setOnClickListener(this)
        load_pattern_full_screen_iv.setOnClickListener(this)
    }

    override fun initData() {
        title_toolbar_with_date_title_tv.text = getString(R.string.load_pattern)

        // Each time value, including one set from the picker, updates the date label and reloads
        // both the summary and the chart; the loads get only the activity, not time_content.
        elpViewModel.time.observe(this, Observer<String> { time_content ->
            title_toolbar_with_date_date_tv.text = time_content
            elpViewModel.loadData(this)
            elpViewModel.loadLineData(this)
        })

        elpViewModel.loadPatternData.observe(this, Observer <LoadPatternEntity> { loadPatternEntity ->
            if (loadPatternEntity == null) {
                load_pattern_load_max_tv.text = getString(R.string.na_num)
                load_pattern_load_max_yes_tv.text = ""
                load_pattern_load_min_tv.text = getString(R.string.na_num)
                load_pattern_load_min_yes_tv.text = ""
                load_pattern_load_avg_tv.text = getString(R.string.na_num)
                load_pattern_load_avg_yes_tv.text = ""
                load_pattern_load_rate_tv.text = getString(R.string.na_num)
                load_pattern_load_rate_yes_tv.text = ""
                load_pattern_load_peak_valley_tv.text = getString(R.string.na_num)
                load_pattern_load_peak_valley_yes_tv.text = ""
            } else {
                load_pattern_load_max_tv.text = MyUtils.getDF1DotString(loadPatternEntity.maxValue_curDay)
                load_pattern_load_max_yes_tv.text = getString(R.string.compare_yesterday) + calNumber(loadPatternEntity.maxValue_curDay
                        , loadPatternEntity.maxValue_lastDay)

                load_pattern_load_min_tv.text = MyUtils.getDF1DotString(loadPatternEntity.minValue_curDay)
                load_pattern_load_min_yes_tv.text = getString(R.string.compare_yesterday) + calNumber(loadPatternEntity.minValue_curDay
                        , loadPatternEntity.minValue_lastDay)

                load_pattern_load_avg_tv.text = MyUtils.getDF1DotString(loadPatternEntity.avgValue_curDay)
                load_pattern_load_avg_yes_tv.text = getString(R.string.compare_yesterday) + calNumber(loadPatternEntity.avgValue_curDay
                        , loadPatternEntity.avgValue_lastDay)

                // Rates are scaled by 100 before formatting and comparing, e.g. 0.85 against 0.80
                // compares 85.0 with 80.0, so calNumber takes the "+" branch with 5.0, and "%" is
                // appended.
                load_pattern_load_rate_tv.text = MyUtils.getDF1DotString(loadPatternEntity.rate_curDay * 100) + "%"
                load_pattern_load_rate_yes_tv.text = getString(R.string.compare_yesterday) + calNumber(loadPatternEntity.rate_curDay * 100, loadPatternEntity.rate_lastDay * 100) + "%"

                load_pattern_load_peak_valley_tv.text = MyUtils.getDF1DotString(loadPatternEntity.dValue_curDay)
                load_pattern_load_peak_valley_yes_tv.text = getString(R.string.compare_yesterday) + calNumber(loadPatternEntity.dValue_curDay
                        , loadPatternEntity.dValue_lastDay)
            }
        })

        elpViewModel.lineData.observe(this, Observer {
            // A null line result shows the chart's no-data state instead of the previous data.
            mlcen -> if (mlcen == null) {
                        // 无数据
                        LineChartUtils.noChartData(load_pattern_linechart)
                    } else {
                        // 有数据
                        LineChartUtils.setMinLineData(load_pattern_linechart, mlcen, this)
                    }
        })
    }

    override fun initView() {
        elpViewModel = ViewModelProviders.of(this).get(ELPViewModel::class.java)

        // The current time is the initial selection that the picker opens on.
        loadCurrentDate = Date(System.currentTimeMillis())

        title_toolbar_with_date_date_tv.text = MyUtils.ymdFormatter.format(loadCurrentDate)

        // The font is read from assets on each initView call and applied to the value views,
        // including the peak-valley rate view.
        val typeFace = Typeface.createFromAsset(assets, "fonts/AccidentalPresidency.ttf")
        load_pattern_load_max_tv.typeface = typeFace
        load_pattern_load_min_tv.typeface = typeFace
        load_pattern_load_avg_tv.typeface = typeFace
        load_pattern_load_rate_tv.typeface = typeFace
        load_pattern_load_peak_valley_tv.typeface = typeFace
        load_pattern_load_peak_valley_rate_tv.typeface = typeFace

        // 初始化线状图
        LineChartUtils.commonInitLineChart(load_pattern_linechart)
    }

    // 选择时间
    private fun selectLoadDate() {
        val myOnDateSetListener = object : PopupDatePickerNew.MyOnDateSetListener {
            override fun onDateSet(date: Date, type: String) {
                // 保存全局
                loadCurrentDate = date
                selectDateType = type
                title_toolbar_with_date_date_tv.text = MyUtils.ymdFormatter.format(date)
                // Setting time fires the observer in initData, which reloads data; the label above
                // is also set there.
                elpViewModel.time.value = MyUtils.ymdFormatter.format(date)
            }
        }
        val popupMonthPicker = PopupDatePickerNew(showType, selectDateType, myOnDateSetListener, loadCurrentDate!!)
        popupMonthPicker.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val lp = window.attributes
                lp.alpha = 1.0f
                window.attributes = lp
            }
        })
        // The whole window is dimmed to 0.4 while the popup is open; the dismiss listener above
        // restores 1.0.
        val lp: WindowManager.LayoutParams = window.attributes
        lp.alpha = 0.4f // 设置透明度
        window.attributes = lp
        popupMonthPicker.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }

    // Returns a signed difference: a1=12.5, a2=10 gives "+" with 2.5, a1=8, a2=10 gives "-" with
    // 2.0, and exactly equal doubles give the flat_on string.
    private fun calNumber(a1: Double, a2:Double) :String {

        return if (a1 > a2) {
            "+${MyUtils.getDF1DotString(a1 - a2)}"
        } else if (a1 == a2) {
            getString(R.string.flat_on)
        } else {
            "-${MyUtils.getDF1DotString(a2 - a1)}"
        }
    }
}
