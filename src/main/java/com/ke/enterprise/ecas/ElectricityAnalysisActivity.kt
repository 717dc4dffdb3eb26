/*
 * Shows one enterprise's electricity use for a chosen day: four animated totals, two circular
 * ratio gauges, an hourly stacked bar chart and a day-or-month stacked bar chart. Each bar is
 * split into sharp, peak, flat and valley parts. Every request posts the enterprise id and
 * currentDate, formatted as yyyy-MM-dd, and each callback writes straight into the views. Picking
 * a date reruns all loaders; the day and month buttons set dateType and reload only the day/month
 * chart. The hourly chart needs sectionList, so its request starts only after the tariff-period
 * reply has rebuilt that list. Gauge animation runs on the handler, which reposts its own message
 * every 10 ms until the target is reached.
 */
package com.ke.enterprise.ecas

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.ecas.EcasEntity
import com.ke.enterprise.entity.ecas.ElecAnalysisBarEntity
import com.ke.enterprise.entity.ecas.ElecAnalysisDayBarEntity
import com.ke.enterprise.entity.ecas.ElecAnalysisRangeEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.ChartAxisUtil
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.utils.XAxisValueFormatter
import com.ke.enterprise.widget.CircleNumberProgress
import com.ke.enterprise.widget.NumberIncreaseTextView
import ke.core.activity.BaseActivity
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 电量分析界面
 */
class ElectricityAnalysisActivity : BaseActivity(R.layout.activity_electricity_analysis, R.id.electricity_analysis_title) {
    /**
     * Message codes the handler dispatches on. TB is 0 and HB is 1, so the two gauge animations
     * can be queued and cancelled on the same handler without touching each other.
     */
    private val MSG_HB_UPDATE = 1
    private var MSG_TB_UPDATE = 0
    private var currentDate: Date? = null
    /**
     * This pattern fixes the layout that setCircleProgressData depends on: characters 5 and 6 hold
     * the two-digit month. The same string is sent as the "time" request field and shown in the
     * title bar.
     */
    private var dayFormat = SimpleDateFormat("yyyy-MM-dd")
    // 时间类别 0日 1月
    private var dateType: Int = 0
    // 日月曲线最近一次请求序号
    private var dayAndMonRequestId = 0
    /**
     * Holds the day button at index 0 and the month button at index 1. selectDateType toggles
     * their selected state.
     */
    private val dateTypeList = ArrayList<Button>()
    // 每小时尖峰平谷类型集合
    private val sectionList = ArrayList<Int>()

    /**
     * Each message advances one gauge by a single step. The update methods repost the same what
     * with a 10 ms delay, so one message starts a whole animation chain, and the chain ends when
     * the target is reached.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TB_UPDATE -> updateTbCircleProgress()
                MSG_HB_UPDATE -> updateHbCircleProgress()
            }
        }
    }

    /**
     * Handles clicks from the four views registered in initListener.
     */
    override fun widgetClick(v: View?) {
        when(v!!.id) {
            R.id.elec_tariff_analysis_title_bar_back_rl -> {
                closeActivity(this)
            }
            R.id.elec_tariff_analysis_title_bar_date_ll -> {
                selectDate()
            }
            R.id.elec_analysis_day_btn -> {
                // dateType must be set before selectDateType runs, because that call reloads the
                // day/month chart and the loader reads dateType to pick the endpoint.
                dateType = 0
                selectDateType(findViewById<Button>(R.id.elec_analysis_day_btn)) // 日
            }
            R.id.elec_analysis_month_btn -> {
                dateType = 1
                selectDateType(findViewById<Button>(R.id.elec_analysis_month_btn)) // 月
            }
        }
    }

    override fun initListener() {
        // The activity itself is the click listener for these views, and each id is a case in
        // widgetClick.
        findViewById<RelativeLayout>(R.id.elec_tariff_analysis_title_bar_back_rl).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.elec_tariff_analysis_title_bar_date_ll).setOnClickListener(this)
        findViewById<Button>(R.id.elec_analysis_day_btn).setOnClickListener(this)
        findViewById<Button>(R.id.elec_analysis_month_btn).setOnClickListener(this)
    }

    /**
     * Starts independent requests with no ordering between their replies. The hourly chart request
     * is not started here; it is chained from the period request because it needs sectionList.
     */
    override fun initData() {
        findViewById<TextView>(R.id.elec_tariff_analysis_title_bar_title_tv)
                .text = getString(R.string.elec_analysis)

        // 加载峰谷平时段
        loadPeakToValleyRange()

        // 初始化电量
        loadData()

        // dateType is still 0 at this point, so the first load fetches the day series.
        loadDayAndMonBarData()
    }

    override fun initView() {
        // currentDate is set here, and every loader formats it, so this must run before any
        // request. The date picker also opens on this value.
        currentDate = Date(System.currentTimeMillis())

        findViewById<TextView>(R.id.elec_tariff_analysis_title_bar_date_tv)
                .text = dayFormat.format(currentDate)

        dateTypeList.add(findViewById<Button>(R.id.elec_analysis_day_btn))
        dateTypeList.add(findViewById<Button>(R.id.elec_analysis_month_btn))
        // Marks the day button as selected to match the default dateType of 0.
        dateTypeList[0].isSelected = true

        // 初始化柱状图
        initBarChart()
        // Both charts get a zero-filled dataset now, so later updates take the reuse path in
        // setBarDate and setBarDateDayAndMon.
        initDayAndMonBarChart()
    }

    /**
     * Back goes through closeActivity, the same as the title bar back button.
     */
    override fun onBackPressed() {
        closeActivity(this)
    }

    /**
     * 选择日期
     */
    private fun selectDate() {
        // The picker opens on currentDate, which is non-null once initView has run. When a date is
        // chosen, the title and all loaders rerun with it, and the hourly chart follows from the
        // period reload.
        val selectDateWindow = PopupDatePicker(this, 0, object : PopupDatePicker.MyOnDateSetListener {
            override fun onDateSet(date: Date?) {
                currentDate = date

                findViewById<TextView>(R.id.elec_tariff_analysis_title_bar_date_tv).text = dayFormat.format(currentDate)
                loadPeakToValleyRange()
                loadData()
                loadDayAndMonBarData()
            }
        }, currentDate!!)
        selectDateWindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    /**
     * 选择时间类型
     */
    private fun selectDateType(v: View) {
        // Only the clicked button stays selected; buttons are matched by id.
        for (button in dateTypeList) {
            button.isSelected = button.id == v.id
        }
        loadDayAndMonBarData() //加载日月曲线数据
    }

    /**
     * 加载数据, 并设置控件数据
     */
    private fun loadData() {
        // The formatted date is kept so the gauge labels can take their month from the same string
        // that was requested.
        val date = dayFormat.format(currentDate)
        val jsonObject = JSONObject()
        // The request body is one JSON string under the form key "param", holding the enterprise
        // id and the date. The other loaders build the same shape.
        jsonObject["enterpriseid"] = UserEntity.getInstance()!!.enterpriseid
        jsonObject["time"] = date
        val httpParams = MyHttpParams()
        httpParams.put("param", jsonObject.toJSONString())
        val httpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val httpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // errorCode 0 means success. Any other code, or a transport failure, shows
                // placeholder text through loadDataFailed(1).
                if (httpResponseEntity.errorCode == 0) {
                    val ecasEntity = JSONObject.parseObject(httpResponseEntity.data, EcasEntity::class.java)

                    // Each total animates to its value. Its unit label is then read from the same
                    // view's dfUnit and wrapped in parentheses.
                    findViewById<NumberIncreaseTextView>(R.id.elec_analysis_yesterday_consumption_tv)
                            .startAnim(ecasEntity.dayEnergy!!.toDouble()) //更新日用电量
                    findViewById<TextView>(R.id.elec_analysis_yesterday_consumption_unit_tv).text =
                        "(" + findViewById<NumberIncreaseTextView>(R.id.elec_analysis_yesterday_consumption_tv).dfUnit + ")"
                    findViewById<NumberIncreaseTextView>(R.id.elec_analysis_month_consumption_tv)
                            .startAnim(ecasEntity.monEnergy!!.toDouble()) //更新月用电量
                    findViewById<TextView>(R.id.elec_analysis_month_consumption_unit_tv).text =
                        "(" + findViewById<NumberIncreaseTextView>(R.id.elec_analysis_month_consumption_tv).dfUnit + ")"
                    findViewById<NumberIncreaseTextView>(R.id.elec_analysis_year_consumption_tv)
                            .startAnim(ecasEntity.yearEnergy!!.toDouble()) //更新年用电量
                    findViewById<TextView>(R.id.elec_analysis_year_consumption_unit_tv).text =
                        "(" + findViewById<NumberIncreaseTextView>(R.id.elec_analysis_year_consumption_tv).dfUnit + ")"
                    findViewById<NumberIncreaseTextView>(R.id.elec_analysis_total_consumption_tv)
                            .startAnim(ecasEntity.totalEnergy!!.toDouble()) //更新总用电量
                    findViewById<TextView>(R.id.elec_analysis_total_consumption_unit_tv).text =
                        "(" + findViewById<NumberIncreaseTextView>(R.id.elec_analysis_total_consumption_tv).dfUnit + ")"

                    // The ratios arrive as strings and are parsed to floats in
                    // setCircleProgressData.
                    setCircleProgressData(date, ecasEntity.HB_ratio!!, ecasEntity.TB_ratio!!) //设置同比、环比进度条数据
                } else {
                    loadDataFailed(1)
                    Log.i("Error", httpResponseEntity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                loadDataFailed(1)
                Log.i("Error", resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getEnergyById(this, httpParams, httpCallBack)
    }

    /**
     * 更新同比圆形进度
     */
    private fun updateTbCircleProgress() {
        // Runs one animation step for the tb gauge, moving the current value one unit toward the
        // target set in setCircleProgressData.
        val currentProgress = findViewById<CircleNumberProgress>(R.id.elec_analysis_energyprogress_tb).currentProgress //当前进度
        val otherProgress = findViewById<CircleNumberProgress>(R.id.elec_analysis_energyprogress_tb).targetProgress //目标进度
        // Non-negative targets count up from the current value and negative ones count down. The
        // boolean passed to setCurrentProgress follows the sign of the target.
        if (otherProgress >= 0) {
            // Worked example with target 35.5, starting from 0: each tick adds 1 and reposts until
            // current is 35. Then 36 < 35.5 fails, so the gauge snaps to 35.5 and no further
            // message is sent.
            val progress = if (currentProgress + 1 < otherProgress) {
                //发送延时的恢复绘制
                handler.sendEmptyMessageDelayed(MSG_TB_UPDATE, 10)
                currentProgress + 1
            } else {
                //移除延时消息
                handler.removeMessages(MSG_TB_UPDATE)
                otherProgress
            }
            findViewById<CircleNumberProgress>(R.id.elec_analysis_energyprogress_tb).setCurrentProgress(progress, true)
        } else {
            // Worked example with target -12, starting from 0: the value steps -1, -2 ... -11.
            // Then -12 > -12 fails, so the gauge snaps to -12.
            val progress = if (currentProgress - 1 > otherProgress) {
                //发送延时的恢复绘制
                handler.sendEmptyMessageDelayed(MSG_TB_UPDATE, 10)
                currentProgress - 1
            } else {
                handler.removeMessages(MSG_TB_UPDATE)
                otherProgress
            }
            findViewById<CircleNumberProgress>(R.id.elec_analysis_energyprogress_tb).setCurrentProgress(progress, false)
        }
    }

    /**
     * 更新环比圆形进度
     */
    private fun updateHbCircleProgress() {
        // Uses the same stepping as updateTbCircleProgress, applied to the hb gauge with
        // MSG_HB_UPDATE.
        val currentProgress = findViewById<CircleNumberProgress>(R.id.elec_analysis_energyprogress_hb).currentProgress //当前进度
        val otherProgress = findViewById<CircleNumberProgress>(R.id.elec_analysis_energyprogress_hb).targetProgress //目标进度
        if (otherProgress >= 0) {
            val progress = if (currentProgress + 1 < otherProgress) {
                //发送延时的恢复绘制
                handler.sendEmptyMessageDelayed(MSG_HB_UPDATE, 10)
                currentProgress + 1
            } else {
                handler.removeMessages(MSG_HB_UPDATE)
                otherProgress
            }
            findViewById<CircleNumberProgress>(R.id.elec_analysis_energyprogress_hb).setCurrentProgress(progress, true)

        } else {
            val progress = if (currentProgress - 1 > otherProgress) {
                //发送延时的恢复绘制
                handler.sendEmptyMessageDelayed(MSG_HB_UPDATE, 10)
                currentProgress - 1
            } else {
                handler.removeMessages(MSG_HB_UPDATE)
                otherProgress
            }
            findViewById<CircleNumberProgress>(R.id.elec_analysis_energyprogress_hb).setCurrentProgress(progress, false)
        }
    }

    /**
     * 设置进度条的数据
     */
    private fun setCircleProgressData(date: String, hbRate: String, tbRate: String) {
        // 月份
        val month = date.substring(5, 7).toInt().toString()

        // 开始加载动画（原来位置～目标位置）
        findViewById<CircleNumberProgress>(R.id.elec_analysis_energyprogress_tb).setCurrentProgress(0f, true) //更新同比进度
        findViewById<CircleNumberProgress>(R.id.elec_analysis_energyprogress_hb).setCurrentProgress(0f, true) //更新环比进度
        // Rates are fractions scaled to percent, so "0.125" gives a target of 12.5. Both gauges
        // were just reset to 0, so each animation runs from 0 to its target.
        findViewById<CircleNumberProgress>(R.id.elec_analysis_energyprogress_tb).setTargetProgress(tbRate.toFloat() * 100)
        findViewById<CircleNumberProgress>(R.id.elec_analysis_energyprogress_hb).setTargetProgress(hbRate.toFloat() * 100)

        /* 英语需要特殊显示 */
        if (Locale.getDefault().language.endsWith("en")) {
            // In an English locale, the label is the string resource plus " of " and a month name
            // from MyUtils.monthEn. A month part of "03" picks index 2.
            findViewById<TextView>(R.id.elec_analysis_tb_des_tv).text =
                resources.getString(R.string.tb) + " of " + MyUtils.monthEn[date.substring(5, 7).toInt() - 1]
            findViewById<TextView>(R.id.elec_analysis_hb_des_tv).text =
                resources.getString(R.string.hb) + " of " + MyUtils.monthEn[date.substring(5, 7).toInt() - 1]
        } else {
            // In other locales, the month number prefixes the label. The Int round trip drops the
            // leading zero, so "03" becomes "3".
            findViewById<TextView>(R.id.elec_analysis_tb_des_tv).text = month + resources.getString(R.string.tb)
            findViewById<TextView>(R.id.elec_analysis_hb_des_tv).text = month + resources.getString(R.string.hb)
        }

        // One message for each gauge starts its stepping chain. From then on, the update methods
        // repost themselves.
        val msg1 = Message()
        msg1.what = MSG_TB_UPDATE
        handler.sendMessage(msg1)

        val msg2 = Message()
        msg2.what = MSG_HB_UPDATE
        handler.sendMessage(msg2)
    }

    /**
     * Sets up the hourly chart with a fixed view (no drag, zoom or scale), x labels at the bottom,
     * a left axis starting at 0 and no right axis. It then seeds twelve zero bars so a dataset
     * exists before any data arrives.
     */
    private fun initBarChart() {
        findViewById<BarChart>(R.id.elec_analysis_bar_chart).setDrawBarShadow(false)
        findViewById<BarChart>(R.id.elec_analysis_bar_chart).setDrawValueAboveBar(true)

        findViewById<BarChart>(R.id.elec_analysis_bar_chart).description.isEnabled = false

        findViewById<BarChart>(R.id.elec_analysis_bar_chart).setMaxVisibleValueCount(60)
        findViewById<BarChart>(R.id.elec_analysis_bar_chart).setPinchZoom(false)

        findViewById<BarChart>(R.id.elec_analysis_bar_chart).setDragEnabled(false)
        findViewById<BarChart>(R.id.elec_analysis_bar_chart).setScaleEnabled(false)

        findViewById<BarChart>(R.id.elec_analysis_bar_chart).setDrawGridBackground(false)
        val xAxis = findViewById<BarChart>(R.id.elec_analysis_bar_chart).xAxis //x轴
        // setStaticBarData overrides these x-axis settings, setting 23 labels and a 0 to 23 range
        // for the hourly data.
        xAxis.setLabelCount(11, false) //设置X轴坐标值
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f // 最小间隔为1
        xAxis.textColor = Color.BLACK //X轴文字颜色
        xAxis.textSize = 8f //X轴文字字体大小
        xAxis.axisLineColor = resources.getColor(R.color.mainLineChartGridPrimary)
        val leftAxis = findViewById<BarChart>(R.id.elec_analysis_bar_chart).axisLeft //左侧坐标轴
        leftAxis.setLabelCount(6, false) //设置Y轴坐标值
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.spaceTop = 15f //头部间距
        leftAxis.textSize = 8f // 字体大小
        leftAxis.axisMinimum = 0f
        leftAxis.textColor = Color.BLACK
        leftAxis.axisLineColor = Color.TRANSPARENT //拿掉原表Y轴
        findViewById<BarChart>(R.id.elec_analysis_bar_chart).axisRight.isEnabled = false //拿掉原表右轴
        val l = findViewById<BarChart>(R.id.elec_analysis_bar_chart).legend
        l.formSize = 10f
        l.form = Legend.LegendForm.CIRCLE
        l.position = Legend.LegendPosition.BELOW_CHART_LEFT
        l.textSize = 12f
        l.textColor = Color.BLACK
        l.xEntrySpace = 5f
        l.yEntrySpace = 5f

        findViewById<BarChart>(R.id.elec_analysis_bar_chart).invalidate()

        val values = ArrayList<BarEntry>()
        for (i in 0..11) {
            values.add(BarEntry(i.toFloat(), floatArrayOf(0f, 0f, 0f, 0f)))
        }
        setBarDate(values)
    }

    /**
     * 设置日曲线数据
     */
    private fun setStaticBarData(list: ArrayList<ElecAnalysisBarEntity>) {
        // Turns hourly values into four-slot stacked bars; for each hour, only the slot named by
        // sectionList at the same index is filled. The slot order j, f, p, g matches the colours
        // and stackLabels set in setBarDate.
        val values = ArrayList<BarEntry>()
        var max = 0.0
        var min = 0.0

        // An empty list gives twelve zero bars. loadBarData sends empty replies to
        // loadDataFailed(2) instead, never to this method.
        if (list.size <= 0) {
            for (i in 0..11) {
                values.add(BarEntry(i.toFloat(), floatArrayOf(0f, 0f, 0f, 0f)))
            }
            max = 0.0
        } else {
            for (i in list.indices) {
                var j = 0f
                var f = 0f
                var p = 0f
                var g = 0f
                // sectionList must hold at least list.size entries; initValleyRange fills it
                // before starting the request that feeds this method. Type 1 is peak, 2 is flat, 3
                // is valley and 4 is sharp. For example, type 3 with data "4.2" gives the stack
                // [0, 0, 0, 4.2]. Any other type leaves all four slots at 0 for that hour.
                val type = sectionList[i]

                if (type != null && type == 1) {
                    // 峰
                    f = list[i].data!!.toFloat()
                } else if (type != null && type == 2) {
                    // 平
                    p = list[i].data!!.toFloat()
                } else if (type != null && type == 3) {
                    // 谷
                    g = list[i].data!!.toFloat()
                } else if (type != null && type == 4) {
                    // 尖
                    j = list[i].data!!.toFloat()
                }

                values.add(BarEntry(i.toFloat(), floatArrayOf(j, f, p, g)))

                // 求出数据最大值
                if (list[i].data!!.toDouble() > max) {
                    max = list[i].data!!.toDouble()
                }

                if (list[i].data!!.toDouble() < min) {
                    min = list[i].data!!.toDouble()
                }
            }
        }

        val xAxis = findViewById<BarChart>(R.id.elec_analysis_bar_chart).xAxis //x轴
        xAxis.setLabelCount(23, false) //设置X轴坐标值
        // The range is set on the axis fields directly, so the x axis spans hours 0 to 23.
        xAxis.mAxisMinimum = 0f
        xAxis.mAxisMaximum = 23f

        // numbers holds the rounded axis top at index 0, the bottom at 1 and the label step at 2.
        // If it returned 100, 0 and 20, the forced label count would be (100-0)/20+1 = 6, giving
        // labels at 0, 20 ... 100.
        val numbers = ChartAxisUtil.gfGetMaxMin(max, 0.0, false) // 精确等分节点
        findViewById<BarChart>(R.id.elec_analysis_bar_chart).axisLeft.axisMinimum = numbers[1].toFloat()
        findViewById<BarChart>(R.id.elec_analysis_bar_chart).axisLeft.axisMaximum = numbers[0].toFloat()

        val l = ((numbers[0] - numbers[1]) / numbers[2]).toDouble() // Y轴等分节点
        findViewById<BarChart>(R.id.elec_analysis_bar_chart).axisLeft.setLabelCount(l.toInt() + 1, true)

        // The entries are swapped in after the axis bounds are set, and then both axes animate
        // over 1500 ms.
        setBarDate(values)
        //设置动画
        findViewById<BarChart>(R.id.elec_analysis_bar_chart).animateXY(1500, 1500)
    }

    /**
     * Reuses the chart's first dataset when one exists: it replaces the entries and notifies both
     * the data and the chart so bounds are recomputed. Otherwise it builds a new dataset. In this
     * class, only the first call, from initBarChart, takes the build path.
     */
    private fun setBarDate(values: ArrayList<BarEntry>) {
        val set1: BarDataSet
        if (findViewById<BarChart>(R.id.elec_analysis_bar_chart).data != null &&
                findViewById<BarChart>(R.id.elec_analysis_bar_chart).data.dataSetCount > 0) {
            set1 = findViewById<BarChart>(R.id.elec_analysis_bar_chart).data.getDataSetByIndex(0) as BarDataSet
            set1.values = values
            (findViewById<BarChart>(R.id.elec_analysis_bar_chart).data as BarData).notifyDataChanged()
            findViewById<BarChart>(R.id.elec_analysis_bar_chart).notifyDataSetChanged()
        } else {
            set1 = BarDataSet(values, "")
            set1.setDrawIcons(false)

            // Colours and stackLabels follow the same order as the floatArrayOf slots: sharp,
            // peak, flat, valley.
            set1.setColors(resources.getColor(R.color.elec_analysis_bar_j), resources.getColor(R.color.elec_analysis_bar_f),
                resources.getColor(R.color.elec_analysis_bar_p), resources.getColor(R.color.elec_analysis_bar_g))
            set1.stackLabels = arrayOf("尖", "峰", "平", "谷")

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data = BarData(dataSets)
            // Value text is hidden; the colour and size apply only if values are drawn.
            data.setDrawValues(false)
            data.setValueTextColor(Color.BLACK)
            data.setValueTextSize(8f)
            findViewById<BarChart>(R.id.elec_analysis_bar_chart).data = data
        }
    }

    /**
     * 加载日曲线数据
     */
    private fun loadBarData() {
        // Fetches the hourly series for currentDate. It is called only from initValleyRange, so
        // sectionList has already been rebuilt when the reply is mapped.
        val jsonObject = JSONObject()
        jsonObject["enterpriseid"] = UserEntity.getInstance()!!.enterpriseid
        jsonObject["time"] = dayFormat.format(currentDate)
        val httpParams = MyHttpParams()
        httpParams.put("param", jsonObject.toJSONString())
        val httpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val httpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (httpResponseEntity.errorCode == 0) {
                    val list = JSONArray.parseArray(httpResponseEntity.data, ElecAnalysisBarEntity::class.java)
                    // An empty list and a non-zero error code both fall back to twelve zero bars.
                    if (list.size <= 0) {
                        loadDataFailed(2)
                    } else {
                        setStaticBarData(list as ArrayList<ElecAnalysisBarEntity>)
                    }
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
        MyHttpUtils.getFGEnergyDayMinBar(this, httpParams, httpCallBack)
    }

    /**
     * 初始化日月曲线
     */
    private fun initDayAndMonBarChart() {
        // Uses the same setup as initBarChart for the day/month chart, except for a 15-label x
        // axis and fifteen seeded zero bars.
        findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).setDrawBarShadow(false)
        findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).setDrawValueAboveBar(true)

        findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).description.isEnabled = false

        findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).setMaxVisibleValueCount(60)
        findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).setPinchZoom(false)

        findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).setDragEnabled(false)
        findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).setScaleEnabled(false)

        findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).setDrawGridBackground(false)
        val xAxis = findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).xAxis //x轴
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f // 最小间隔为1
        xAxis.setLabelCount(15) //设置X轴坐标值
        xAxis.textColor = Color.BLACK //X轴文字颜色
        xAxis.textSize = 8f //X轴文字字体大小
        xAxis.axisLineColor = resources.getColor(R.color.mainLineChartGridPrimary)

        val leftAxis = findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).axisLeft //左侧坐标轴
        leftAxis.setLabelCount(6, false) //设置Y轴坐标值
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.spaceTop = 15f //头部间距
        leftAxis.textSize = 8f // 字体大小
        leftAxis.axisMinimum = 0f
        leftAxis.textColor = Color.BLACK
        leftAxis.axisLineColor = Color.TRANSPARENT //拿掉原表Y轴
        findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).axisRight.isEnabled = false //拿掉原表右轴

        val l = findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).legend
        l.formSize = 10f
        l.form = Legend.LegendForm.CIRCLE
        l.position = Legend.LegendPosition.BELOW_CHART_LEFT
        l.textSize = 12f
        l.textColor = Color.BLACK
        l.xEntrySpace = 5f
        l.yEntrySpace = 5f

        findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).invalidate()

        val values = ArrayList<BarEntry>()
        for (i in 0..14) {
            values.add(BarEntry(i.toFloat(), floatArrayOf(0f, 0f, 0f, 0f)))
        }
        setBarDateDayAndMon(values)
    }

    /**
     * 设置日月曲线
     */
    private fun setDayAndMonBarData(list: ArrayList<ElecAnalysisDayBarEntity>) {
        // Each item supplies all four components, stacked as j, f, p, g. max is the stacked total;
        // for example, components 1, 2, 3 and 4 give a bar of height 10.
        val values = ArrayList<BarEntry>()
        var max = 0.0
        var min = 0.0

        if (list.size <= 0) {
            for (i in 0..14) {
                values.add(BarEntry(i.toFloat(), floatArrayOf(0f, 0f, 0f, 0f)))
            }
            max = 0.0
        } else {
            // The ymd strings go to XAxisValueFormatter, so bar i is labelled with date[i]. The
            // formatter is replaced only when data is present, so an empty list keeps the previous
            // labels.
            val date = arrayOfNulls<String>(list.size)
            // 获取日期
            for (i in 0 until list.size) {
                date[i] = list[i].ymd
            }

            for (i in list.indices) {
                values.add(BarEntry(i.toFloat(), floatArrayOf(list[i].dl_j!!.toFloat(), list[i].dl_f!!.toFloat(),
                    list[i].dl_p!!.toFloat(), list[i].dl_g!!.toFloat())))

                // 求出最大值，进行设置最大坐标
                val yValue = list[i].dl_j!!.toDouble() + list[i].dl_f!!.toDouble() + list[i].dl_p!!.toDouble() + list[i].dl_g!!.toDouble()
                if (yValue > max) {
                    max = yValue
                }

                // 求出最小值
                if (yValue < min) {
                    min = yValue
                }
            }

            val x = findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).xAxis
            x.valueFormatter = XAxisValueFormatter(date)
        }


        // The axis bounds and forced label count come from gfGetMaxMin, as in setStaticBarData,
        // here using the largest stacked total.
        val numbers = ChartAxisUtil.gfGetMaxMin(max, 0.0, false) // 精确等分节点
        findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).axisLeft.axisMinimum = numbers[1].toFloat()
        findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).axisLeft.axisMaximum = numbers[0].toFloat()

        val l = ((numbers[0] - numbers[1]) / numbers[2]).toDouble() // Y轴等分节点
        findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).axisLeft.setLabelCount(l.toInt() + 1, true)


        setBarDateDayAndMon(values)
        //设置动画
        findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).animateXY(1500, 1500)
    }

    /**
     * Uses the same reuse-or-build logic as setBarDate, applied to the day/month chart.
     */
    private fun setBarDateDayAndMon(values: ArrayList<BarEntry>) {
        val set1: BarDataSet
        if (findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).data != null &&
                findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).data.dataSetCount > 0) {
            set1 = findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).data.getDataSetByIndex(0) as BarDataSet
            set1.values = values
            (findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).data as BarData).notifyDataChanged()
            findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).notifyDataSetChanged()
        } else {
            set1 = BarDataSet(values, "")
            set1.setDrawIcons(false)

            set1.setColors(resources.getColor(R.color.elec_analysis_bar_j), resources.getColor(R.color.elec_analysis_bar_f),
                    resources.getColor(R.color.elec_analysis_bar_p), resources.getColor(R.color.elec_analysis_bar_g))
            set1.stackLabels = arrayOf("尖", "峰", "平", "谷")

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data = BarData(dataSets)
            data.setDrawValues(false)
            data.setValueTextColor(Color.BLACK)
            data.setValueTextSize(8f)
            findViewById<BarChart>(R.id.elec_analysis_day_bar_chart).data = data
        }
    }

    /**
     * 加载日月曲线数据
     */
    private fun loadDayAndMonBarData() {
        // Each call takes a new id, and both callbacks drop replies whose id is no longer the
        // latest. For example, tapping day and then month issues ids 1 and 2. If the day reply
        // arrives last, 1 != 2, so it is ignored and the chart keeps the month series.
        val requestId = ++dayAndMonRequestId
        val jsonObject = JSONObject()
        jsonObject["enterpriseid"] = UserEntity.getInstance()!!.enterpriseid
        jsonObject["time"] = dayFormat.format(currentDate)
        val httpParams = MyHttpParams()
        httpParams.put("param", jsonObject.toJSONString())
        val httpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                if (requestId != dayAndMonRequestId) return
                val httpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (httpResponseEntity.errorCode == 0) {
                    val list = JSONArray.parseArray(httpResponseEntity.data, ElecAnalysisDayBarEntity::class.java)
                    if (list.size <= 0) {
                        loadDataFailed(3)
                    } else {
                        setDayAndMonBarData(list as ArrayList<ElecAnalysisDayBarEntity>)
                    }
                } else {
                    loadDataFailed(3)
                    Log.i("Error", httpResponseEntity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                if (requestId != dayAndMonRequestId) return
                loadDataFailed(3)
                Log.i("Error", resources.getString(R.string.load_failed))
            }
        }
        // dateType picks the endpoint: 0 for the day series and 1 for the month series. The
        // request body is the same in both cases.
        if (dateType == 0) {
            MyHttpUtils.getFGEnergyDayBar(this, httpParams, httpCallBack)
        } else {
            MyHttpUtils.getFGEnergyMonthBar(this, httpParams, httpCallBack)
        }
    }

    /**
     * 加载峰谷平时段
     */
    private fun loadPeakToValleyRange() {
        // Fetches the tariff periods for currentDate. Only the success path calls initValleyRange,
        // which is what starts the hourly load, so an error code or a failed request leaves
        // sectionList and the hourly chart unchanged.
        val param = JSONObject()
        param["enterpriseid"] = UserEntity.getInstance()!!.enterpriseid
        param["time"] = dayFormat.format(currentDate)
        val httpParams = MyHttpParams()
        httpParams.put("param", param.toJSONString())
        val httpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val httpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (httpResponseEntity.errorCode == 0) {
                    val list = JSONArray.parseArray(httpResponseEntity.data, ElecAnalysisRangeEntity::class.java)
                    initValleyRange(list as ArrayList<ElecAnalysisRangeEntity>)
                } else {
                    Log.i("Error", httpResponseEntity.errorInfo)
                }
            }

            override fun onFailure(strMsg: String) {
                Log.i("Error", resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getFGEnergyDayMinSection(this, httpParams, httpCallBack)
    }

    /**
     * 创建每小时尖峰平谷集合
     * @param list 时段集合
     */
    private fun initValleyRange(list: ArrayList<ElecAnalysisRangeEntity>) {
        // The list is cleared first so that a reload replaces it rather than appending to it.
        sectionList.clear()
        var hourFlag: Int
        var i = 0
        // Each period covers the hours from one past the previous endhm through its own endhm,
        // inclusive, so periods must come in ascending endhm order. For example, endhm 7 type 3,
        // then 11 type 1, then 23 type 2 gives hours 0-7 as 3, 8-11 as 1 and 12-23 as 2, 24
        // entries in all.
        for(target in list) {
            hourFlag = i // 标志小时数
            i = target.endhm

            // A period whose endhm is below its start hour adds nothing, but i still moves on for
            // the next period.
            if (hourFlag <= i) {
                sectionList.add(target.type!!)
                while (hourFlag != i) {
                    hourFlag += 1
                    sectionList.add(target.type!!)
                }
            }

            // The next period starts one hour after this one ends.
            i += 1
        }

        // 加载日曲线数据
        loadBarData()
    }

    // 加载失败
    private fun loadDataFailed(type: Int) {
        // Type 1 puts placeholder text in the four totals and leaves the gauges as they were. Type
        // 2 resets the hourly chart to twelve zero bars, and type 3 resets the day/month chart to
        // fifteen zero bars. Any other value does nothing.
        when(type) {
            1 -> {  // 主要数据加载失败
                findViewById<NumberIncreaseTextView>(R.id.elec_analysis_yesterday_consumption_tv).text = getString(R.string.na_num)
                findViewById<NumberIncreaseTextView>(R.id.elec_analysis_month_consumption_tv).text = getString(R.string.na_num)
                findViewById<NumberIncreaseTextView>(R.id.elec_analysis_year_consumption_tv).text = getString(R.string.na_num)
                findViewById<NumberIncreaseTextView>(R.id.elec_analysis_total_consumption_tv).text = getString(R.string.na_num)
            }

            2 -> { // 日曲线数据加载失败
                val values = ArrayList<BarEntry>()
                for (i in 0..11) {
                    values.add(BarEntry(i.toFloat(), floatArrayOf(0f, 0f, 0f, 0f)))
                }
                // Axis bounds, label counts and the day/month x formatter from the last successful
                // load stay in place, since only the entries are replaced.
                setBarDate(values)
            }

            3 -> { // 日月曲线数据加载失败
                val values = ArrayList<BarEntry>()
                for (i in 0..14) {
                    values.add(BarEntry(i.toFloat(), floatArrayOf(0f, 0f, 0f, 0f)))
                }
                setBarDateDayAndMon(values)
            }
        }

    }
}
