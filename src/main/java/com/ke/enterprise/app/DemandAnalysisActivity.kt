/*
 * Shows demand figures for one transformer received through the intent: a current-month and a
 * last-month value, a line chart and a bar chart. initView must run before initData, because it
 * reads the transformer and creates the DemandViewModel. Each value posted to the view model's
 * time LiveData reloads all three datasets for the transformer's devtfid. Separate observers then
 * render each result, or a placeholder when the result is null. The date picker popup posts the
 * chosen date to time, which drives every reload after that.
 */
package com.ke.enterprise.app

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ke.enterprise.R
import com.ke.enterprise.entity.transformer.TransformerEntity
import com.ke.enterprise.popup.PopupDatePickerNew
import com.ke.enterprise.utils.BarChartUtils
import com.ke.enterprise.utils.LineChartUtils
import com.ke.enterprise.utils.MyApp
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.DemandViewModel
import ke.core.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_demand_analysis.*
import java.util.Date

class DemandAnalysisActivity : BaseActivity(R.layout.activity_demand_analysis) {
    /**
     * Assigned once in initView; initData dereferences it with !!, so it must be set by then.
     */
    private var transformEntity: TransformerEntity? = null
    private lateinit var demandViewModel: DemandViewModel

    /**
     * Starts as the current time, becomes the picker's initial date, and is replaced by each
     * picked date.
     */
    private var currentDate: Date? = null

    /**
     * showType is only passed on to the picker, while selectDateType picks the format in showDate
     * and is overwritten by the picker's result.
     */
    private var showType = 4
    private var selectDateType = "minute"

    /**
     * The bar chart gets this one color and one empty label.
     */
    var colors = intArrayOf(MyApp.getAppContext().resources.getColor(R.color.peak_valley_j))
    var labels = arrayOf("")

    override fun initConfig() {
        setTitleViewID(R.id.demand_analysis_toolbar)
        setStatusBarDarkFont(true)
    }

    override fun initView() {
        // Precondition: the intent must carry a TransformerEntity under "transformer"; the
        // non-null cast throws otherwise.
        transformEntity = intent.getSerializableExtra("transformer") as TransformerEntity
        demandViewModel = ViewModelProviders.of(this).get(DemandViewModel::class.java)

        currentDate = Date(System.currentTimeMillis())
        // selectDateType is still "minute" here, so the label uses the year-month-day format.
        demand_analysis_date_tv.text = showDate(currentDate!!)
        LineChartUtils.commonInitLineChart(demand_analysis_line_chart)
        demand_analysis_line_chart.legend.isEnabled = false
        BarChartUtils.commonInitBarChart(demand_analysis_bar_chart, false)

        val typeface = Typeface.createFromAsset(assets, "fonts/AccidentalPresidency.ttf")
        demand_analysis_cur_data_tv.typeface = typeface
        demand_analysis_cur_data_unit_tv.typeface = typeface

        demand_analysis_last_data_tv.typeface = typeface
        demand_analysis_last_data_unit_tv.typeface = typeface
    }

    override fun initData() {
        title_bar_title_tv.text = getString(R.string.demand_analysis)
        // The three loads run for the same devtfid, and their results arrive through infoData,
        // lineData and barYVals below.
        demandViewModel.time.observe(this@DemandAnalysisActivity, Observer {
            demandViewModel.loadInfoData(this@DemandAnalysisActivity, transformEntity!!.devtfid)
            demandViewModel.loadLineData(this@DemandAnalysisActivity, transformEntity!!.devtfid)
            demandViewModel.loadBarData(this@DemandAnalysisActivity, transformEntity!!.devtfid)
        })
        demandViewModel.infoData.observe(this@DemandAnalysisActivity, Observer { demandEntity ->
            run {
                // On null both values show the na string, and the unit views keep whatever text
                // they had before.
                if (demandEntity == null) {
                    demand_analysis_cur_data_tv.text = getString(R.string.na_num)
                    demand_analysis_last_data_tv.text = getString(R.string.na_num)
                } else {
                    demand_analysis_cur_data_tv.text = demandEntity.value_curMonth
                    demand_analysis_last_data_tv.text = demandEntity.value_lastMonth
                    demand_analysis_cur_data_unit_tv.text = demand_analysis_cur_data_tv.getDfUnit()
                    demand_analysis_last_data_unit_tv.text = demand_analysis_last_data_tv.getDfUnit()
                }
            }
        })
        demandViewModel.lineData.observe(this@DemandAnalysisActivity, Observer { mlcen ->
            run {
                if (mlcen == null) {
                    LineChartUtils.noChartData(demand_analysis_line_chart)
                } else {
                    LineChartUtils.setMinLineData(demand_analysis_line_chart, mlcen, this@DemandAnalysisActivity)
                }
            }
        })
        demandViewModel.barYVals.observe(this@DemandAnalysisActivity, Observer { barDataSet ->
            run {
                if (barDataSet == null) {
                    BarChartUtils.noChartData(demand_analysis_bar_chart)
                } else {
                    // max and min come from the view model alongside barYVals and set the chart's
                    // value range.
                    BarChartUtils.setBarData(demand_analysis_bar_chart, barDataSet, demandViewModel.max,
                            demandViewModel.min, 12, colors, labels,
                            true)
                }
            }
        })
    }

    override fun initListener() {
        title_bar_back_rl.setOnClickListener(this)
        demand_analysis_date_ll.setOnClickListener(this)
    }

    override fun widgetClick(v: View?) {
        // A null view would throw here, so callers must always pass the clicked view.
        when (v!!.id) {
            R.id.title_bar_back_rl -> closeActivity(this)
            R.id.demand_analysis_date_ll -> {
                selectLoadDate()
            }
        }
    }

    /**
     * 选择日期popupwindow
     */
    private fun selectLoadDate() {
        val pdpn = PopupDatePickerNew(showType, selectDateType, object : PopupDatePickerNew.MyOnDateSetListener {
            // selectDateType is assigned before showDate runs, so the label uses the newly picked
            // format; setting time last triggers the reload.
            override fun onDateSet(date: Date, dateType: String) {
                this@DemandAnalysisActivity.currentDate = date
                this@DemandAnalysisActivity.selectDateType = dateType
                demand_analysis_date_tv.text = showDate(date)
                demandViewModel.time.value = MyUtils.ymdFormatter.format(date)
            }
        }, currentDate!!)
        // Restores full opacity, undoing the dimming applied just below.
        pdpn.setOnDismissListener(PopupWindow.OnDismissListener {
            val lp = this@DemandAnalysisActivity.window.attributes
            lp.alpha = 1f
            this@DemandAnalysisActivity.window.attributes = lp
        })
        val lp = this@DemandAnalysisActivity.window.attributes
        // Dims the activity window to 40% opacity while the picker is open.
        lp.alpha = 0.4f
        this@DemandAnalysisActivity.window.attributes = lp
        pdpn.showAtLocation(this@DemandAnalysisActivity.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * 根据选择日期类型自定义显示
     */
    private fun showDate(date: Date): String {
        // Example: "day" gives the year-month format, "minute" gives year-month-day, and any other
        // type falls through to year only.
        when (selectDateType) {
            "minute" -> return MyUtils.ymdFormatter.format(date)
            "day" -> return MyUtils.ymFormatter.format(date)
        }
        return MyUtils.yFormatter.format(date)
    }
}
