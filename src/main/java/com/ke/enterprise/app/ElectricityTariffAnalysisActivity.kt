/*
 * Shows a three-tab tariff analysis screen (base, energy and power-factor charges), where each tab
 * is a bar chart in a ViewPager that is kept in step with a MagicIndicator tab strip. A date
 * chosen in the picker is written to ETAViewModel's `time` LiveData. Its observer reloads the
 * summary figures and the data for whichever page is current, and selecting a page loads that
 * page's data directly. Each LiveData observer then fills its own views, and each chart observer
 * writes to a fixed index of mChartList. initData uses the lateinit etaViewModel and the charts
 * created in initView, so initView has to run first.
 */
package com.ke.enterprise.app

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.github.mikephil.charting.charts.BarChart
import com.ke.enterprise.R
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.popup.PopupDatePickerNew
import com.ke.enterprise.popup.PopupModePicker
import com.ke.enterprise.utils.BarChartUtils
import com.ke.enterprise.utils.MyApp
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.ETAViewModel
import com.ke.enterprise.widget.BarChartPagerAdapter
import com.ke.enterprise.widget.ScaleTransitionPagerTitleView

import java.util.Date

import ke.core.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_electricity_tariff_analysis.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ElectricityTariffAnalysisActivity : BaseActivity(R.layout.activity_electricity_tariff_analysis) {
    /**
     * Set in initView and replaced by the date picker; showDate and the picker read it with !!, so
     * it must be non-null once initView has run.
     */
    private var currentDate: Date? = null//当前日期
    /**
     * Passed unchanged to PopupDatePickerNew; nothing here changes it.
     */
    private var showType = 2
    /**
     * Picks the label format in showDate: "day" uses ymFormatter, "minute" uses ymdFormatter, and
     * any other value uses yFormatter; the picker overwrites it with its dateType.
     */
    private var selectDateType = "day"
    /**
     * Both arrays are rebuilt on each setTextViewStyle call and are read only there.
     */
    private var textColors: IntArray? = null //文本渐变色
    private var textPosition: FloatArray? = null //字体渐变色分布位置
    private lateinit var etaViewModel: ETAViewModel

    /**
     * Mode list from baseModeData; it stays null until that arrives, and showTypePop does nothing
     * while it is null.
     */
    private var list: ArrayList<ModePopEntity>? = null
    /**
     * Its id is what loadBaseBarData receives, so base-chart requests made before the mode list
     * arrives use the id of this default entity.
     */
    private var curMode = ModePopEntity() // 模式选择实体
    /**
     * Index 0 is the base chart, 1 the energy chart and 2 the power-factor chart; the bar
     * observers address them by these fixed indexes, matching the page order.
     */
    private var mChartList: ArrayList<BarChart>? = null // 柱状图Array
    private lateinit var myPagerAdapter: BarChartPagerAdapter // 柱状图适配器
    private lateinit var myAdapter: MyAdapter
    /**
     * Tab titles in page order; the indicator's tab count and each tab's index come from this
     * list, so its order must match mChartList.
     */
    private var mTitleList: ArrayList<String>? = null

    /**
     * A single colour, resolved through the application context when the activity is constructed,
     * passed to every setBarData call.
     */
    var barColors = intArrayOf(MyApp.getAppContext().resources.getColor(R.color.colorPrimary))
    var label = arrayOf("")

    override fun initConfig() {
        setTitleViewID(R.id.elec_tariff_analysis_toolbar)
    }

    override fun initView() {
        etaViewModel = ViewModelProviders.of(this).get(ETAViewModel::class.java)

        currentDate = Date(System.currentTimeMillis())

        mTitleList = ArrayList()
        mTitleList!!.add(getString(R.string.electricity_tariff_base))
        mTitleList!!.add(getString(R.string.electricity_tariff_elec))
        mTitleList!!.add(getString(R.string.electricity_tariff_power))


        mChartList = ArrayList()
        mChartList!!.add(BarChart(this))
        mChartList!!.add(BarChart(this))
        mChartList!!.add(BarChart(this))
        // Every chart gets the shared setup before the adapter shows it.
        for (barChart in mChartList!!) {
            BarChartUtils.commonInitBarChart(barChart, false)
        }
        myPagerAdapter = BarChartPagerAdapter(mChartList)
        elec_tariff_analysis_view_pager.adapter = myPagerAdapter
        // Page changes, whether by swipe or by tab tap, reload that page's data with the current
        // time held in the ViewModel.
        elec_tariff_analysis_view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}

            override fun onPageSelected(i: Int) {
                when (i) {
                    0 -> { // 基本电费
                        // The mode selector row is shown only on page 0 and the power-factor row
                        // only on page 2.
                        elec_tariff_analysis_power_mes_ll.visibility = View.GONE
                        elec_tariff_analysis_type_ll.visibility = View.VISIBLE
                        etaViewModel.loadBaseData(this@ElectricityTariffAnalysisActivity)
                        etaViewModel.loadBaseBarData(this@ElectricityTariffAnalysisActivity, curMode.id) // 载入基本电费柱状图数据
                    }
                    1 -> { // 电量电费
                        elec_tariff_analysis_power_mes_ll.visibility = View.GONE
                        elec_tariff_analysis_type_ll.visibility = View.GONE
                        etaViewModel.loadElecData(this@ElectricityTariffAnalysisActivity)
                        etaViewModel.loadElecBarData(this@ElectricityTariffAnalysisActivity)
                    }
                    2 -> { // 力率电费
                        elec_tariff_analysis_power_mes_ll.visibility = View.VISIBLE
                        elec_tariff_analysis_type_ll.visibility = View.GONE
                        etaViewModel.loadPowerData(this@ElectricityTariffAnalysisActivity)
                        etaViewModel.loadPowerBarData(this@ElectricityTariffAnalysisActivity)
                    }
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })

        myAdapter = MyAdapter()
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = myAdapter
        elec_tariff_analysis_indicator.navigator = commonNavigator
        // Binds the indicator to the pager so that scrolling and selection move the tab strip too.
        ViewPagerHelper.bind(elec_tariff_analysis_indicator, elec_tariff_analysis_view_pager)

        initTypeface()
    }

    override fun initData() {
        // The label is filled before any date is picked, using the initial selectDateType of
        // "day".
        title_toolbar_with_date_white_date_tv.text = showDate(currentDate!!)
        // Each new time value reloads the summary and then only the current page; other pages
        // reload when they are next selected. On page 0 the mode list is fetched while
        // baseModeLoad is false, and its arrival loads the chart through getTitleText; after that
        // the chart is reloaded directly with curMode.id.
        etaViewModel.time.observe(this, Observer { time ->
            etaViewModel.loadData(this)
            when (elec_tariff_analysis_view_pager.currentItem) {
                0 -> {
                    etaViewModel.loadBaseData(this) // 载入基本电费数据
                    if (!etaViewModel.baseModeLoad) {
                        etaViewModel.loadBaseMode(this) // 基本电费（模式）
                    } else {
                        etaViewModel.loadBaseBarData(this, curMode.id) // 载入基本电费柱状图数据
                    }
                }
                1 -> { // 当前是电量电费tab
                    etaViewModel.loadElecData(this)
                    etaViewModel.loadElecBarData(this) // 载入电量电费柱状图
                }
                2 -> { // 当前是力率电费
                    etaViewModel.loadPowerData(this)
                    etaViewModel.loadPowerBarData(this) // 载入力率电费bar图数据
                }
            }
        })

        // A null result shows the placeholder text and hides the trend icons. Otherwise both
        // curMonTotEleCha and currYearTotElcCha must be non-null, because of the !! on each.
        etaViewModel.tariffData.observe(this, Observer { ecasTariff ->
            if (ecasTariff == null) {
                elec_analysis_tariff_month_tv.text = getString(R.string.na_num)
                elec_analysis_tariff_month_tb_tv.text = getString(R.string.na_num)
                elec_analysis_tariff_month_hb_tv.text = getString(R.string.na_num)
                elec_analysis_tariff_year_tv.text = getString(R.string.na_num)
                elec_analysis_tariff_year_hb_tv.text = getString(R.string.na_num)

                elec_analysis_tariff_month_tb_iv.visibility = View.GONE
                elec_analysis_tariff_month_hb_iv.visibility = View.GONE
                elec_analysis_tariff_year_hb_iv.visibility = View.GONE

            } else {
                val curMonTotEleCha = ecasTariff.curMonTotEleCha
                elec_analysis_tariff_month_tv.startAnim(curMonTotEleCha!!.monTotElcCha.toDouble())
                elec_analysis_tariff_month_unit_tv.text = "(" + elec_analysis_tariff_month_tv.dfUnit + ")"
                elec_analysis_tariff_month_hb_tv.startAnim(curMonTotEleCha.HB_Mon)
                elec_analysis_tariff_month_tb_tv.startAnim(curMonTotEleCha.TB_Mon)
                elec_analysis_tariff_month_tb_iv.visibility = View.VISIBLE
                elec_analysis_tariff_month_hb_iv.visibility = View.VISIBLE
                // A negative change shows the decline icon, and zero or more shows increase; for
                // example, HB_Mon = -3.2 gives decline and 0 gives increase.
                if (curMonTotEleCha.HB_Mon < 0) {
                    elec_analysis_tariff_month_hb_iv.setImageResource(R.mipmap.decline)
                } else {
                    elec_analysis_tariff_month_hb_iv.setImageResource(R.mipmap.increase)
                }
                if (curMonTotEleCha.TB_Mon < 0) {
                    elec_analysis_tariff_month_tb_iv.setImageResource(R.mipmap.decline)
                } else {
                    elec_analysis_tariff_month_tb_iv.setImageResource(R.mipmap.increase)
                }

                val currYearTotElcCha = ecasTariff.currYearTotElcCha
                elec_analysis_tariff_year_tv.startAnim(currYearTotElcCha!!.totalEleCha.toDouble())
                elec_analysis_tariff_year_unit_tv.text = "(" + elec_analysis_tariff_year_tv.dfUnit + ")"
                elec_analysis_tariff_year_hb_tv.startAnim(currYearTotElcCha.HB_Year)
                elec_analysis_tariff_year_hb_iv.visibility = View.VISIBLE
                if (currYearTotElcCha.HB_Year < 0) {
                    elec_analysis_tariff_year_hb_iv.setImageResource(R.mipmap.decline)
                } else {
                    elec_analysis_tariff_year_hb_iv.setImageResource(R.mipmap.increase)
                }
            }
        })

        // The base, energy and power observers all write the same middle label and value, so
        // whichever delivers last decides what is shown. The description is set before the null
        // check, so it changes even when the value is missing.
        etaViewModel.tariffBaseData.observe(this, Observer { ecasTariffBase ->
            elec_tariff_analysis_middle_des_tv.text = getString(R.string.electricity_tariff_year_base)
            if(ecasTariffBase == null){
                elec_tariff_analysis_middle_tv.text = getString(R.string.na_num)
            }else{
                elec_tariff_analysis_middle_tv.startAnim(ecasTariffBase.year_base_money)
                elec_tariff_analysis_middle_unit_tv.text = elec_tariff_analysis_middle_tv.dfUnit
            }
        })

        // Each delivery of the mode list resets the selection to its first entry and reloads the
        // base chart.
        etaViewModel.baseModeData.observe(this, Observer { modepops ->
            list = modepops
            getTitleText() // 铺数据
        })

        // A null list switches chart 0 to its no-data state. Otherwise baseMax and baseMin are
        // read from the ViewModel at the moment the bars arrive.
        etaViewModel.baseBarYVals.observe(this, Observer { yVals ->
            if (yVals == null) {
                BarChartUtils.noChartData(mChartList!![0])
            } else {
                // The target chart is always the base tab's chart (page 0), whichever page is
                // current when the data arrives.
                BarChartUtils.setBarData(mChartList!![0], yVals,
                        etaViewModel.baseMax, etaViewModel.baseMin,
                        yVals.size, barColors, label, true)
            }
        })

        // Same pattern as the base observer, with the energy charge for the year.
        etaViewModel.tariffElecData.observe(this, Observer { ecasTariffElec ->
            elec_tariff_analysis_middle_des_tv.text = getString(R.string.electricity_tariff_year_elec)
            if(ecasTariffElec == null){
                elec_tariff_analysis_middle_tv.text = getString(R.string.na_num)
            }else {
                elec_tariff_analysis_middle_tv.startAnim(ecasTariffElec!!.year_dl_money)
                elec_tariff_analysis_middle_unit_tv.text = elec_tariff_analysis_middle_tv.dfUnit
            }
        })

        // Fills chart 1; the energy max and min come from the ViewModel when the data arrives.
        etaViewModel.elecBarYVals.observe(this, Observer { yVals ->
            if (yVals == null) {
                BarChartUtils.noChartData(mChartList!![1])
            } else {
                BarChartUtils.setBarData(mChartList!![1], yVals,
                        etaViewModel.elecMax, etaViewModel.elecMin,
                        yVals!!.size, barColors, label, true)
            }
        })

        // Besides the middle figure, this fills the power-factor row with avg_cosf and
        // year_min_cosf; the null branch resets all three to the placeholder.
        etaViewModel.tariffPowerData.observe(this, Observer { ecasTariffPower ->
            elec_tariff_analysis_middle_des_tv.text = getString(R.string.electricity_tariff_year_power)
            if(ecasTariffPower == null){
                elec_tariff_analysis_middle_tv.text = getString(R.string.na_num)
                elec_tariff_analysis_power_mes_month_tv.text = getString(R.string.na_num)
                elec_tariff_analysis_power_mes_year_tv.text = getString(R.string.na_num)
            }else {
                elec_tariff_analysis_middle_tv.startAnim(ecasTariffPower.year_cosf_money)
                elec_tariff_analysis_middle_unit_tv.text = elec_tariff_analysis_middle_tv.dfUnit

                elec_tariff_analysis_power_mes_month_tv.startAnim(ecasTariffPower.avg_cosf)
                elec_tariff_analysis_power_mes_year_tv.startAnim(ecasTariffPower.year_min_cosf)
            }
        })

        // Fills chart 2 with powerMax and powerMin as the axis bounds, or its no-data state when
        // null.
        etaViewModel.powerBarYVals.observe(this, Observer { yVals ->
            if (yVals == null) {
                BarChartUtils.noChartData(mChartList!![2])
            } else {
                BarChartUtils.setBarData(mChartList!![2], yVals,
                        etaViewModel.powerMax, etaViewModel.powerMin,
                        yVals.size, barColors, label, true)
            }
        })
    }

    /**
     * The activity itself is the listener, so all three clicks are routed through widgetClick by
     * view id.
     */
    override fun initListener() {
        title_toolbar_with_date_white_back_rl.setOnClickListener(this)
        title_toolbar_with_date_white_date_ll.setOnClickListener(this)
        elec_tariff_analysis_type_ll.setOnClickListener(this)
    }

    override fun widgetClick(v: View?) {
        // A null view throws here because of the !!.
        when (v!!.id) {
            R.id.elec_tariff_analysis_type_ll ->{
                showTypePop()
            }
            R.id.title_toolbar_with_date_white_back_rl -> { //关闭页面
                closeActivity(this)
            }
            R.id.title_toolbar_with_date_white_date_ll->{ // 日期选择
                selectLoadDate()
            }
        }
    }

    private fun initTypeface() {
        // Loads the font from assets each time initView runs; createFromAsset throws if the asset
        // is missing.
        val typeface = Typeface.createFromAsset(assets, "fonts/AccidentalPresidency.ttf")
        elec_analysis_tariff_month_tv.typeface = typeface
        elec_analysis_tariff_year_tv.typeface = typeface
        elec_analysis_tariff_month_tb_tv.typeface = typeface
        elec_analysis_tariff_month_hb_tv.typeface = typeface
        elec_analysis_tariff_year_hb_tv.typeface = typeface

        elec_tariff_analysis_power_mes_month_tv.typeface = typeface
        elec_tariff_analysis_power_mes_year_tv.typeface = typeface
        elec_tariff_analysis_middle_tv.typeface = typeface

        // Only the three large headline numbers get the gradient; the smaller ones keep just the
        // typeface.
        setTextViewStyle(elec_analysis_tariff_month_tv)
        setTextViewStyle(elec_analysis_tariff_year_tv)
        setTextViewStyle(elec_tariff_analysis_middle_tv)
    }

    private fun setTextViewStyle(tv: TextView) {
        textColors = intArrayOf(resources.getColor(R.color.transform_bg2), resources.getColor(R.color.colorPrimary)) //渐变色
        textPosition = floatArrayOf(0f, 0.4f) //字体渐变色分布位置

        //字体渐变色
        val textWidth = tv.paint.textSize * tv.text.length
        // The gradient runs vertically from y=0 to y=textWidth, with x fixed at 0. With textWidth
        // 240, transform_bg2 at the top blends to colorPrimary by y=96 (0.4 of 240), and CLAMP
        // keeps colorPrimary below that.
        val shader = LinearGradient(0f, 0f, 0f, textWidth, textColors!!, textPosition, Shader.TileMode.CLAMP)
        tv.paint.shader = shader
        tv.invalidate()
    }

    /**
     * 点击进行日期选择Pop弹框
     */
    private fun selectLoadDate() {
        // On a pick, the date, type and label are updated, and then time is set, which triggers
        // the time observer. The query string is always formatted with ymFormatter, whatever
        // dateType was chosen.
        val pdpn = PopupDatePickerNew(showType, selectDateType,
                object : PopupDatePickerNew.MyOnDateSetListener {
                    override fun onDateSet(date: Date, dateType: String) {
                        currentDate = date
                        selectDateType = dateType
                        title_toolbar_with_date_white_date_tv!!.text = showDate(date)
                        // 执行查询操作
                        etaViewModel.time.value = MyUtils.ymFormatter.format(date)
                    }
                }, currentDate!!)
        // Dismissing restores full window alpha, undoing the dimming applied before the popup is
        // shown.
        pdpn.setOnDismissListener(PopupWindow.OnDismissListener {
            val attributes = window.attributes
            attributes.alpha = 1f
            window.attributes = attributes
        })
        //背景半透明 透明度 0.4f
        val attributes = window.attributes
        // Dims the whole window behind the popup.
        attributes.alpha = 0.4f
        window.attributes = attributes
        //底部显示
        pdpn.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * 显示日期
     */
    private fun showDate(date: Date): String {
        // Only the toolbar label follows the selected type; the query uses a fixed format.
        return when (selectDateType) {
            "day" -> {
                MyUtils.ymFormatter.format(date)
            }
            "minute" -> {
                MyUtils.ymdFormatter.format(date)
            }
            else -> {
                MyUtils.yFormatter.format(date)
            }
        }
    }

    private fun getTitleText() {
        // Takes the first mode as the selection, so an empty list throws here.
        curMode = list!![0]
        elec_tariff_analysis_type_tv!!.text = curMode.name
        etaViewModel.loadBaseBarData(this, curMode.id) // 载入基本电费柱状图数据
    }

    private fun showTypePop() {
        // Does nothing until the mode list has arrived.
        val modePicker = PopupModePicker(list ?: return, curMode, getString(R.string.select_type))

        modePicker.setOnDismissListener(PopupWindow.OnDismissListener {
            // The chart reloads only when a different id was picked; choosing the current mode
            // again just restores the window alpha.
            if (curMode.id != modePicker.modeSelected.id) {
                curMode = modePicker.modeSelected
                elec_tariff_analysis_type_tv!!.text = curMode.name
                etaViewModel.loadBaseBarData(this, curMode.id) // 载入基本电费柱状图数据
            }
            val attributes1 = window.attributes
            attributes1.alpha = 1f
            window.attributes = attributes1
        })

        //背景半透明 透明度 0.4f
        val attributes = window.attributes
        attributes.alpha = 0.4f
        window.attributes = attributes
        //底部显示
        modePicker.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }


    /**
     * Tab指示器
     */
    inner class MyAdapter : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            // Zero tabs until mTitleList exists, which initView sets before the navigator is
            // created.
            return if (mTitleList == null) 0 else mTitleList!!.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
            simplePagerTitleView.normalColor = Color.parseColor("#999999")
            simplePagerTitleView.selectedColor = Color.parseColor("#070707")
            simplePagerTitleView.textSize = 18f
            simplePagerTitleView.text = mTitleList?.get(index)
            simplePagerTitleView.setOnClickListener { //点击事件

                // Changing currentItem fires onPageSelected, which loads the page's data and sets
                // both rows' visibility.
                elec_tariff_analysis_view_pager!!.currentItem = index

                // Only the power-factor tab (index 2) shows the power-factor row.
                if (index == 2) {
                    elec_tariff_analysis_power_mes_ll!!.visibility = View.VISIBLE
                } else {
                    elec_tariff_analysis_power_mes_ll!!.visibility = View.GONE
                }


            }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {

            val mode = LinePagerIndicator(context)
            //声明模式
            mode.mode = LinePagerIndicator.MODE_EXACTLY
            mode.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            mode.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
            // 圆角
            mode.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
            mode.setColors(Color.parseColor("#59b6ea"))

            // The start edge accelerates and the end edge decelerates with factor 2, so the line
            // stretches and then catches up while the page scrolls.
            mode.startInterpolator = AccelerateInterpolator()

            mode.endInterpolator = DecelerateInterpolator(2.0f)
            return mode
        }
    }
}
