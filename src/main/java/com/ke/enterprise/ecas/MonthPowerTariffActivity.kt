/*
 * Shows one month's electricity tariff figures and a bar chart of tariff amounts for the
 * enterprise of the current UserEntity. loadData and loadBarData are separate requests. Both are
 * keyed on the first day of currentDate's month, so currentDate must already be set from the
 * "time" extra in initView before either runs. initData starts both requests, and each month
 * picked in the popup picker starts them again. A server error or network failure goes to
 * loadDataFailed, which writes the na_num text into the figures (type 1) or resets the chart to
 * twelve zero bars (type 2). All chart data passes through setBarData.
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
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.ecas.EcasTariffPowerBarEntity
import com.ke.enterprise.entity.ecas.EcasTariffPowerEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.ChartAxisUtil
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.XAxisValueFormatter
import com.ke.enterprise.widget.NumberIncreaseTextView
import com.ke.enterprise.widget.TbHbTextView
import ke.core.activity.BaseActivity
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams
import java.text.SimpleDateFormat
import java.util.Date

class MonthPowerTariffActivity : BaseActivity(R.layout.activity_month_power_tariff,R.id.month_power_tariff_title) {

    /**
     * One pattern serves both the title-bar label and the request key: a month formats as
     * year-month, and "-01" is appended to make the ymd value.
     */
    private var monthFormat = SimpleDateFormat("yyyy-MM")

    /**
     * Null until initView reads the intent extra; selectDate and both loaders format or
     * dereference it, so they rely on it being set first.
     */
    private var currentDate: Date? = null

    /**
     * v!! throws if a click ever arrives without a view; only the back area and the date area are
     * handled.
     */
    override fun widgetClick(v: View?) {
        when(v!!.id) {
            R.id.elec_tariff_analysis_title_bar_back_rl->closeActivity(this)
            R.id.elec_tariff_analysis_title_bar_date_ll->{
                selectDate()
            }
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.elec_tariff_analysis_title_bar_back_rl).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.elec_tariff_analysis_title_bar_date_ll).setOnClickListener(this)
    }

    override fun initData() {
        findViewById<TextView>(R.id.elec_tariff_analysis_title_bar_title_tv).text = getString(R.string.month_power_tariff)
        loadData()
        loadBarData()
    }

    override fun initView() {
        // The unchecked cast throws if the "time" extra is missing or is not a Date.
        currentDate = intent.getSerializableExtra("time") as Date
        findViewById<TextView>(R.id.elec_tariff_analysis_title_bar_date_tv).text =  monthFormat.format(currentDate)
        initBarChart()
    }

    /**
     * System back takes the same path as the title-bar back area.
     */
    override fun onBackPressed() {
        closeActivity(this)
    }

    private fun selectDate() {
        // The picker opens on the month currently shown. A chosen date replaces currentDate,
        // relabels the title bar and repeats both requests, so figures and chart always refer to
        // the same month.
        val monthPickerDialog = PopupDatePicker(this, 1, object : PopupDatePicker.MyOnDateSetListener {
            override fun onDateSet(date: Date?) {
                currentDate = date
                findViewById<TextView>(R.id.elec_tariff_analysis_title_bar_date_tv).text =  monthFormat.format(currentDate)
                loadData()
                loadBarData()
            }
        }, currentDate!!)
        monthPickerDialog.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // The body is a JSON object serialized into the single "param" field; the bar request
        // builds its own but spells the enterprise key "enterpriseId".
        val param = JSONObject()
        val userEntity = UserEntity.getInstance()
        param.put("enterpriseid", userEntity.enterpriseid)
        param.put("ymd", "${monthFormat.format(currentDate)}-01")
        val params = MyHttpParams()
        params.put("param", param.toJSONString())
        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val response = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // Only errorCode 0 fills the figures; any other code shows the same placeholders
                // as a network failure and logs errorInfo.
                if (response.errorCode == 0) {
                    val data = JSONObject.parseObject(response.data, EcasTariffPowerEntity::class.java)
                    // The unit label is read from the animated view right after startAnim receives
                    // this value, so value and unit are set together.
                    findViewById<NumberIncreaseTextView>(R.id.month_power_tariff_month_tariff_tv).let {
                        it.startAnim(data!!.cosf_money) // 本月电价
                        findViewById<TextView>(R.id.month_power_tariff_month_tariff_unit_tv).text = it.getDfUnit()
                    }
                    findViewById<TbHbTextView>(R.id.month_power_tariff_month_ratio_tv).startAnim(data.HB_Month) // 本月电价环比
                    findViewById<TbHbTextView>(R.id.month_power_tariff_month_value_tv).startAnim(data.TB_Month) // 本月电价同比
                    findViewById<NumberIncreaseTextView>(R.id.month_power_tariff_year_tariff_tv).let {
                        it.startAnim(data.year_cosf_money) // 本年电价
                        findViewById<TextView>(R.id.month_power_tariff_year_tariff_unit_tv).text = it.getDfUnit()
                    }
                    findViewById<TbHbTextView>(R.id.month_power_tariff_year_ratio_tv).startAnim(data.HB_Year) // 本年电价环比
                    // Power factors are shown as plain text without animation; the month shows
                    // avg_cosf and the year shows year_min_cosf.
                    findViewById<TextView>(R.id.month_power_tariff_month_factor_tv).text = data.avg_cosf.toString() // 本月功率因数
                    findViewById<TextView>(R.id.month_power_tariff_year_factor_tv).text = data.year_min_cosf.toString() // 本年功率因数
                } else {
                    loadDataFailed(1)
                    Log.i("Error", response.errorInfo)
                }
            }
            // Network failures clear the figures but do not touch the chart, which has its own
            // request and fallback.
            override fun onFailure(strMsg: String) {
                loadDataFailed(1)
                Log.i("Error", resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getPowerEnergyTariff(this, params, callBack)
    }

    /**
     * 初始化图表
     */
    private fun initBarChart() {
        // Called once from initView. It switches off zoom, drag and pinch, asks the x axis for up
        // to 12 labels one unit apart, and gives the left axis 6 unforced labels until real data
        // fixes its range.
        val mChart = findViewById<BarChart>(R.id.month_power_tariff_bar_chart)
        mChart.setDrawBarShadow(false)
        mChart.setDrawValueAboveBar(true) // 数据显示在bar上方
        mChart.description.isEnabled = false // 描述
        mChart.setMaxVisibleValueCount(60) // 如果条数少于该值显示数据
        mChart.setPinchZoom(false) // 禁止缩放
        mChart.isDragEnabled = false // 禁止拖动
        mChart.setScaleEnabled(false) // 禁止缩放
        mChart.setDrawGridBackground(false) // 有无背景
        val xAxis = mChart.xAxis
        xAxis.setDrawGridLines(false) // 刻度值对应设置好的坐标位置是否显示灰色背景线
        xAxis.granularity = 1f // 缩放时控制标签间的差距，单位为x轴的刻度
        xAxis.labelCount = 12 // 尽最大可能绘制的标签数量
        xAxis.textColor = Color.BLACK // 标签字体颜色
        xAxis.axisLineColor = resources.getColor(R.color.textColorPrimary) // 坐标轴颜色

        val leftAxis = mChart.axisLeft
        leftAxis.setLabelCount(6, false) // 尽最大可能绘制的标签数量
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        // Leaves 15 percent of the axis range free above the tallest bar.
        leftAxis.spaceTop = 15f
        leftAxis.textColor = Color.BLACK
        leftAxis.axisLineColor = Color.TRANSPARENT

        // 隐藏右侧Y轴
        val rightAxis = mChart.axisRight
        rightAxis.isEnabled = false

        val mLegend = mChart.legend
        mLegend.isEnabled = false

        mChart.invalidate()
        // Twelve zero bars at x = 1..12 give the chart a data set from the start, so every later
        // setBarData call updates it instead of building a new one.
        val yVals = ArrayList<BarEntry>()
        for (i in 1..12) {
            yVals.add(BarEntry(i.toFloat(), 0f))
        }
        setBarData(yVals)
    }

    /**
     * 设置柱状图数据
     */
    private fun setEnergyBarData(list: ArrayList<EcasTariffPowerBarEntity>) {
        // Real bars sit at x = 0..n-1, one per list item, and XAxisValueFormatter receives each
        // item's ymd in the same order.
        val yVals = ArrayList<BarEntry>()
        if (list.size > 0) {
            val order = arrayOfNulls<String>(list.size)
            for (i in list.indices) {
                order[i] = list[i].ymd
            }
            // Both bounds start at 0, so the axis range always includes zero: amounts 3, 5, 8 give
            // max 8 and min 0, and amounts -2, -4 give max 0 and min -4.
            var max = 0.0
            var min = 0.0
            for (i in list.indices) {
                val value = list[i].money.toFloat()
                yVals.add(BarEntry(i.toFloat(), value))
                if (list[i].money.toDouble() > max) {
                    max = list[i].money.toDouble()
                }
                if (list[i].money.toDouble() < min) {
                    min = list[i].money.toDouble()
                }
            }
            val mChart = findViewById<BarChart>(R.id.month_power_tariff_bar_chart)
            val xAxis = mChart.xAxis
            xAxis.valueFormatter = XAxisValueFormatter(order)

            // 计算最大值最小值
            val result = ChartAxisUtil.gfGetMaxMin(max, min, false)
            val leftAxis = mChart.axisLeft
            leftAxis.axisMinimum = result[1].toFloat()
            leftAxis.axisMaximum = result[0].toFloat()
            val labelCount = (result[0] - result[1]) / result[2]
            mChart.axisLeft.setLabelCount(labelCount.toInt() + 1, true)
        } else {
            // Mirrors loadDataFailed(2): month labels are dropped and twelve zero bars are shown.
            findViewById<BarChart>(R.id.month_power_tariff_bar_chart).xAxis.valueFormatter = null
            for (i in 1..12) {
                yVals.add(BarEntry(i.toFloat(), 0f))
            }
        }
        setBarData(yVals)
        // 设置动画
        val mChart = findViewById<BarChart>(R.id.month_power_tariff_bar_chart)
        // The animation runs after the new values are in place, so it plays the fresh bars.
        mChart.animateXY(1500, 1500)
    }

    /**
     * 设置图表数据
     */
    private fun setBarData(values: ArrayList<BarEntry>) {
        // Bar width depends on how many entries there are: 1–3 gives 0.1, 4–12 gives 0.6, and any
        // other count, including 0, gives 0.9. Twelve monthly bars therefore get 0.6.
        val setSize = values.size
        val mChart = findViewById<BarChart>(R.id.month_power_tariff_bar_chart)
        // Once a data set exists, its values are replaced in place. The data object and the chart
        // are both notified so axes and bar widths are recomputed.
        if (mChart.data != null && mChart.data.dataSetCount > 0) {
            val set1 = mChart.data.getDataSetByIndex(0) as BarDataSet
            set1.values = values
            val data = mChart.data
            if (1 <= setSize && 3 >= setSize) {
                data.barWidth = 0.1f
            } else if (4 <= setSize && 12 >= setSize) {
                data.barWidth = 0.6f
            } else {
                data.barWidth = 0.9f
            }
            mChart.data.notifyDataChanged()
            mChart.notifyDataSetChanged()
        } else {
            // First build only: one data set with an empty label and a single colour, with value
            // text turned off by default.
            val set1 = BarDataSet(values, "")
            set1.setValueTextColor(resources.getColor(R.color.textColorPrimary))
            set1.setDrawIcons(false)

            val colors = IntArray(1)
            colors[0] = resources.getColor(R.color.colorPrimary)
            set1.setColors(*colors)

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val barData = BarData(dataSets)
            barData.setDrawValues(false) // 默认不显示y值
            barData.setValueTextSize(8f)
            // 自定义当数据量较小时 barWidth
            if (1 <= setSize && 3 >= setSize) {
                barData.barWidth = 0.1f
            } else if (4 <= setSize && 12 >= setSize) {
                barData.barWidth = 0.6f
            } else {
                barData.barWidth = 0.9f
            }

            // Assigning the data does not animate; setEnergyBarData starts its animation after
            // this call.
            mChart.data = barData
        }
    }

    /**
     * 加载图表数据
     */
    private fun loadBarData() {
        val param = JSONObject()
        val userEntity = UserEntity.getInstance()
        param.put("enterpriseId", userEntity.enterpriseid)
        param.put("ymd", "${monthFormat.format(currentDate)}-01")
        val params = MyHttpParams()
        params.put("param", param.toJSONString())
        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val response = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (response.errorCode == 0) {
                    // An empty list counts as a failure and resets the chart. The cast expects the
                    // parsed list to be an ArrayList.
                    val list = JSONArray.parseArray(response.data, EcasTariffPowerBarEntity::class.java)
                    if (list.size <= 0) {
                        loadDataFailed(2)
                    }else{
                        setEnergyBarData(list as ArrayList<EcasTariffPowerBarEntity>)
                    }
                } else {
                    // Server errors and network failures both fall back to the zero-bar chart and
                    // log the reason.
                    loadDataFailed(2)
                    Log.i("Error", response.errorInfo)
                }
            }
            override fun onFailure(strMsg: String) {
                loadDataFailed(2)
                Log.i("Error", resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getPowerEnergyTariffBar(this, params, callBack)
    }

    /**
     * 数据加载失败
     */
    private fun loadDataFailed(dateType: Int) {
        // 1 resets the tariff figures and 2 resets the chart; any other value does nothing.
        when (dateType) {
            1 -> {    // 电价数据
                findViewById<NumberIncreaseTextView>(R.id.month_power_tariff_month_tariff_tv).text = getString(R.string.na_num)
                findViewById<TbHbTextView>(R.id.month_power_tariff_month_ratio_tv).text = getString(R.string.na_num)
                findViewById<TbHbTextView>(R.id.month_power_tariff_month_value_tv).text = getString(R.string.na_num)
                findViewById<NumberIncreaseTextView>(R.id.month_power_tariff_year_tariff_tv).text = getString(R.string.na_num)
                findViewById<TbHbTextView>(R.id.month_power_tariff_year_ratio_tv).text = getString(R.string.na_num)
                findViewById<TextView>(R.id.month_power_tariff_month_factor_tv).text = getString(R.string.na_num)
                findViewById<TextView>(R.id.month_power_tariff_year_factor_tv).text = getString(R.string.na_num)
            }
            2 -> {    // 柱状图
                // Dropping the formatter keeps month labels from an earlier response off the
                // placeholder bars.
                findViewById<BarChart>(R.id.month_power_tariff_bar_chart).xAxis.valueFormatter = null

                val yVals = ArrayList<BarEntry>()
                for (i in 1..12) {
                    yVals.add(BarEntry(i.toFloat(), 0f))
                }
                setBarData(yVals)
            }
        }
    }
}
