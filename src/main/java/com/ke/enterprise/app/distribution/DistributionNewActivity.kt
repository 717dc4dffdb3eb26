/*
 * Shows one distribution room, passed in through the intent, as a page of header figures (status,
 * temperature, humidity, active and reactive power, branch counts) above three swipeable line
 * charts. initView builds three LineChart views, puts them in a ViewPager and binds a tab
 * indicator to it. Selecting a page sets the date granularity and asks DistributionViewModel to
 * load that page's series. Results come back through LiveData observers registered in initData,
 * and each observer draws into whichever chart is the current page. distributionEntity and
 * currentDate are set in initView and dereferenced with !! in initData, page changes and clicks,
 * so all of these depend on initView having run first.
 */
package com.ke.enterprise.app.distribution

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.github.mikephil.charting.charts.LineChart
import com.ke.enterprise.R
import com.ke.enterprise.app.special.SpecialAnalysisNewActivity
import com.ke.enterprise.entity.scada.DistributionListEntity
import com.ke.enterprise.popup.PopupDatePickerNew
import com.ke.enterprise.utils.LineChartUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.DistributionViewModel
import com.ke.enterprise.widget.LineChartPagerAdapter
import com.ke.enterprise.widget.ScaleTransitionPagerTitleView

import java.util.ArrayList
import java.util.Date

import ke.core.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_distribution_new.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class DistributionNewActivity : BaseActivity(R.layout.activity_distribution_new) {

    private lateinit var distributionViewModel: DistributionViewModel
    /**
     * Read from the "DistributionEntity" intent extra; its id keys every view model load and is
     * passed as "roomid" to the three follow-up screens.
     */
    private var distributionEntity: DistributionListEntity? = null
    private var myAdapter: MyAdapter? = null
    /**
     * Passed to PopupDatePickerNew along with selectDateType; page changes set it to 4 with
     * "minute" (pages 0 and 2) or 2 with "day" (page 1).
     */
    private var showType = 4

    /**当前选择的日期类型*/
    private var selectDateType = "minute"
    /**当前选择的日期*/
    private var currentDate: Date? = null

    private var myPagerAdapter: LineChartPagerAdapter? = null
    /**
     * One chart per page, in the same order as mTitleList; observers index it with the pager's
     * current item, so it must hold as many charts as there are pages.
     */
    private var mChartList: ArrayList<LineChart>? = null

    private var mTitleList: ArrayList<String>? = null

    /**
     * Rebuilt on every setTextViewStyle call: two colours with stops at 0 and 0.4.
     */
    private var textColors: IntArray? = null
    private var textPosition: FloatArray? = null

    override fun initConfig() {
        setTitleViewID(R.id.distribution_new_title_toolbar)
    }

    override fun widgetClick(v: View?) {
        // Each branch that opens another screen puts the room id under "roomid", so
        // distributionEntity must already be set.
        when (v!!.id) {
            R.id.transformer_title_bar_back_rl -> closeActivity(this)

            R.id.distribution_date_ll -> selectLoadDate()

            R.id.distribution_real_ll -> {
                val bundle2 = Bundle()
                bundle2.putInt("roomid", distributionEntity!!.id)
                openActivity(DistributionRealDataActivity::class.java, bundle2)
            }

            R.id.distribution_analysis_ll ->{
                val bundle2 = Bundle()
                bundle2.putInt("roomid", distributionEntity!!.id)
                openActivity(SpecialAnalysisNewActivity::class.java, bundle2)
            }

            R.id.distribution_event_ll -> {
                val bundle3 = Bundle()
                bundle3.putInt("roomid", distributionEntity!!.id)
                openActivity(DistributionRealEventActivity::class.java, bundle3)
            }
        }
    }

    override fun initListener() {
        transformer_title_bar_back_rl.setOnClickListener(this)
        distribution_date_ll.setOnClickListener(this)
        distribution_real_ll.setOnClickListener(this)
        distribution_analysis_ll.setOnClickListener(this)
        distribution_event_ll.setOnClickListener(this)
    }

    override fun initView() {
        // The extra is required; casting a missing (null) extra to this non-null type throws here.
        distributionEntity = intent.getSerializableExtra("DistributionEntity") as DistributionListEntity

        // The view model is scoped to this activity, so its LiveData outlives configuration
        // changes.
        distributionViewModel = ViewModelProviders.of(this).get(DistributionViewModel::class.java)
        currentDate = Date(System.currentTimeMillis())

        //1.设置ViewPager的ChartAdapter
        mTitleList = ArrayList()
        mTitleList?.let {
            it.add(getString(R.string.power_line))
            it.add(getString(R.string.power_factor))
            it.add(getString(R.string.voltage_line))
        }
        mChartList = ArrayList()
        // Three charts to match the three titles above, each given the shared initial chart setup.
        mChartList?.let {
            it.add(LineChart(this))
            it.add(LineChart(this))
            it.add(LineChart(this))
            it.forEach { chart ->
                LineChartUtils.commonInitLineChart(chart)
            }
        }
        myPagerAdapter = LineChartPagerAdapter(mChartList)
        distribution_view_pager.adapter = myPagerAdapter
        distribution_view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Changes the granularity but keeps currentDate. For example, swiping to page 1 sets
            // "day", so showDate renders the same date with ymFormatter, and loadFactorLineChart
            // is called with 10 and 13.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        showType = 4
                        selectDateType = "minute"
                        distribution_date_tv.text = showDate(currentDate!!)
                        distributionViewModel.loadLineChart(this@DistributionNewActivity, distributionEntity!!.id)
                    }
                    1 -> {
                        showType = 2
                        selectDateType = "day"
                        distribution_date_tv.text = showDate(currentDate!!)
                        distributionViewModel.loadFactorLineChart(this@DistributionNewActivity, distributionEntity!!.id, 10, 13)
                    }
                    2 -> {
                        showType = 4
                        selectDateType = "minute"
                        distribution_date_tv.text = showDate(currentDate!!)
                        distributionViewModel.loadVoltageLineChart(this@DistributionNewActivity, distributionEntity!!.id, 20, 4)
                    }
                }
            }
        })

        //2.创建ViewPager指示器adapter
        myAdapter = MyAdapter()
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = myAdapter
        distribution_indicator.navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator so the tab highlight
        // follows swipes.
        ViewPagerHelper.bind(distribution_indicator, distribution_view_pager)

        initTypeface()
    }

    /**
     * Loads the font from assets and applies it to the four numeric fields, then gives each a
     * gradient fill.
     */
    private fun initTypeface() {
        val typeFace = Typeface.createFromAsset(assets, "fonts/AccidentalPresidency.ttf")
        distribution_active_power_tv.typeface = typeFace
        distribution_reactive_power_tv.typeface = typeFace
        distribution_branch_tv.typeface = typeFace
        distribution_room_decommission_tv.typeface = typeFace

        setTextViewStyle(distribution_active_power_tv)
        setTextViewStyle(distribution_reactive_power_tv)
        setTextViewStyle(distribution_branch_tv)
        setTextViewStyle(distribution_room_decommission_tv)
    }

    /**
     * Builds a vertical gradient from y=0 to y = text size × character count. With a 60px text
     * size and the text "12", the end is y=120: the colour changes over 0 to 48px, and CLAMP holds
     * colorPrimary below that. The length is taken from the text present at this call; text set
     * later by the detail observer does not rebuild the shader.
     */
    private fun setTextViewStyle(tv: TextView) {
        //渐变色
        textColors = intArrayOf(resources.getColor(R.color.transform_bg2),resources.getColor(R.color.colorPrimary))
        textPosition = floatArrayOf(0f,0.4f)
        //getPaint()方法是获取当前TextView的画笔,getTextSize()是获取文字的大小
        val titleTextWidth = tv.paint.textSize * tv.text.length
        val mLinearGradient = LinearGradient(0f, 0f, 0f, titleTextWidth, textColors!!, textPosition, Shader.TileMode.CLAMP)
        tv.paint.shader = mLinearGradient
        tv.invalidate()
    }

    override fun initData() {
        distribution_date_tv.text = showDate(currentDate!!)
        distributionViewModel.loadData(this, distributionEntity!!.id)

        // The emitted value is not read here; any new time value only triggers a reload, and the
        // loader is chosen from the page showing at that moment.
        distributionViewModel.time.observe(this, Observer {
            when(distribution_view_pager.currentItem){
                0 -> distributionViewModel.loadLineChart(this@DistributionNewActivity, distributionEntity!!.id)
                1 -> distributionViewModel.loadFactorLineChart(this@DistributionNewActivity, distributionEntity!!.id, 10, 13)
                2 -> distributionViewModel.loadVoltageLineChart(this@DistributionNewActivity, distributionEntity!!.id, 20, 4)
            }
        })

        // A null detail leaves every field unchanged.
        distributionViewModel.disDetailData.observe(this, Observer {
            if(it != null){
                transformer_title_bar_title_tv.text = distributionEntity!!.name

                distribution_new_communication_tv.text = getString(R.string.distribution_communication_tip) + it.status

                distribution_new_temp_tv.text = getString(R.string.distribution_temp_tip) + MyUtils.getDF1DotString(it.temp) + "℃"
                distribution_new_hum_tv.text = getString(R.string.distribution_hum_tip) + MyUtils.getDF1DotString(it.hum) + "%"

                // Values above 999.99 are divided by 1000 and shown in MW. For example, pVal 1500
                // shows getDF1DotString(1.5) with "(MW)", while 999.99 stays in kW.
                if(it.pVal > 999.99){
                    distribution_active_power_tv.text = MyUtils.getDF1DotString(it.pVal / 1000)
                    distribution_active_power_unit_tv.text = "(MW)"
                }else{
                    distribution_active_power_tv.text = MyUtils.getDF1DotString(it.pVal)
                    distribution_active_power_unit_tv.text = "(kW)"
                }

                // Same threshold as active power, in kvar and Mvar.
                if(it.qVal > 999.99){
                    distribution_reactive_power_tv.text = MyUtils.getDF1DotString(it.qVal / 1000)
                    distribution_reactive_power_unit_tv.text = "(Mvar)"
                }else{
                    distribution_reactive_power_tv.text = MyUtils.getDF1DotString(it.qVal)
                    distribution_reactive_power_unit_tv.text = "(kvar)"
                }

                // Branch counts are shown as plain integers, with no unit switching.
                distribution_branch_tv.text = it.lineCount.toString()
                distribution_room_decommission_tv.text = it.lineStopCount.toString()
            }
        })

        // Minute series are drawn with setMinLineData; null clears the chart through noChartData.
        // The target is the page current when the result arrives, not the page that asked for it.
        distributionViewModel.lineChartData.observe(this, Observer {
            if(it == null){
                mChartList?.let { chartList->
                    val chart = chartList[distribution_view_pager.currentItem]
                    LineChartUtils.noChartData(chart)
                }
            }else{
                val chart = mChartList?.get(distribution_view_pager.currentItem)
                LineChartUtils.setMinLineData(chart!!, it, this)
            }
        })

        // Power-factor results use setLineData instead of the minute variant and follow the same
        // null handling.
        distributionViewModel.facLineChartData.observe(this, Observer {
            if(it == null){
                mChartList?.let { chartList ->
                    val chart = chartList.get(distribution_view_pager.currentItem)
                    LineChartUtils.noChartData(chart)
                }
            }else{
                val chart = mChartList?.get(distribution_view_pager.currentItem)
                LineChartUtils.setLineData(chart!!, it, this)
            }
        })

        // Voltage results use setMinLineData, like the power line on page 0.
        distributionViewModel.volLineChartData.observe(this, Observer {
            if(it == null){
                mChartList?.let { chartList ->
                    val chart = chartList.get(distribution_view_pager.currentItem)
                    LineChartUtils.noChartData(chart)
                }
            }else{
                val chart = mChartList?.get(distribution_view_pager.currentItem)
                LineChartUtils.setMinLineData(chart!!, it, this)
            }
        })

    }

    /**
     * Opens the popup with the current granularity and date. On a choice, it stores the date and
     * returned type, refreshes the label, and posts the date, formatted with ymdFormatter whatever
     * the type, to time; that post fires the reload observer.
     */
    private fun selectLoadDate() {
        //日期选择弹框
        val datePickerPopWin = PopupDatePickerNew(showType, selectDateType, object: PopupDatePickerNew.MyOnDateSetListener{
            override fun onDateSet(date: Date, dateType: String) {
                currentDate = date
                selectDateType = dateType
                distribution_date_tv.text = showDate(date)
                distributionViewModel.time.value = MyUtils.ymdFormatter.format(date)
            }
        }, currentDate!!)


        //监听关闭，关闭屏幕覆盖的透明区
        datePickerPopWin.setOnDismissListener {
            val attributes = window.attributes
            attributes.alpha = 1.0f
            window.attributes = attributes
        }

        //显示时部分透明
        val attributes = window.attributes
        attributes.alpha = 0.4f
        window.attributes = attributes

        datePickerPopWin.showAtLocation(window.decorView, Gravity.BOTTOM, 0,0)
    }

    /**
     * Label format follows selectDateType: "minute" uses ymdFormatter, "day" uses ymFormatter, and
     * any other type uses yFormatter.
     */
    private fun showDate(date: Date):String = when (selectDateType) {
        "minute" -> MyUtils.ymdFormatter.format(date)
        "day" -> MyUtils.ymFormatter.format(date)
        else -> MyUtils.yFormatter.format(date)
    }


    /**
     * Only delegates to the base implementation.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }

    /**
     * Supplies the tab titles and the sliding line for the indicator; the tab count follows
     * mTitleList and is 0 while the list is null.
     */
    inner class MyAdapter : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return if (mTitleList == null) 0 else mTitleList!!.size
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
            simplePagerTitleView.normalColor = Color.parseColor("#999999")
            simplePagerTitleView.selectedColor = Color.parseColor("#070707")
            simplePagerTitleView.textSize = 18f
            simplePagerTitleView.text = mTitleList?.get(index)
            // Tapping a tab switches the pager page, which fires onPageSelected and so loads that
            // page's chart.
            simplePagerTitleView.setOnClickListener { distribution_view_pager.setCurrentItem(index) }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context?): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            // MODE_EXACTLY draws the line at the fixed lineWidth (16dp) rather than the title's
            // width.
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.setColors(Color.parseColor("#59b6ea"))
            // The accelerate start and decelerate end make the line stretch and then catch up
            // while it moves between tabs.
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2.0f)
            return indicator
        }
    }
}
