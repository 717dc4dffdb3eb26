/*
 * Shows one transformer's details: its header text, live three-phase cardview readings and five
 * line charts that can be swiped between. initView reads the TransformerEntity extra, creates the
 * view model, and builds the five tab titles and charts, which share index order with the pager
 * pages. initData then sets the date, requests the general and real-time data once and observes
 * every LiveData. Changing page or picking a date requests the series for the current page, and
 * each chart observer draws into its own chart. initView must run before initData, because
 * initData uses the entity and the lateinit view model that initView sets.
 */
package com.ke.enterprise.app.transform

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.transition.TransitionInflater
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.formatter.ValueFormatter
import com.ke.enterprise.R
import com.ke.enterprise.entity.transformer.TransformerEntity
import com.ke.enterprise.popup.PopupDatePickerNew
import com.ke.enterprise.utils.LineChartUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.TransformerViewModel
import com.ke.enterprise.widget.LineChartPagerAdapter
import com.ke.enterprise.widget.ScaleTransitionPagerTitleView

import java.util.Date

import ke.core.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_transformer_new.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 *
 * 变压器详情
 *
 */
class TransformerNewActivity:BaseActivity(R.layout.activity_transformer_new) {

    private var mTitleList:ArrayList<String>?=null
    private var mChartList:ArrayList<LineChart>?=null
    private var myPagerAdapter: LineChartPagerAdapter?=null
    private var myAdapter: MyAdapter?=null
    /**
     * Passed to the date picker as its mode; each tab sets it, to 2 for tabs 0, 1 and 4 and to 4
     * for tabs 2 and 3.
     */
    private var showType = 2//1:年，2:月，3:周，4:日
    /**
     * Chooses the label format in showDate. Tabs reset it to "day" or "minute", and the picker can
     * replace it with the type it returns.
     */
    private var selectDateType = "day"
    /**
     * Null until initData sets it, yet onPageSelected and selectLoadDate dereference it with !!,
     * so both need initData to have run first.
     */
    private var curDate: Date?=null
    private var transformerEntity: TransformerEntity?=null

    override fun initConfig() {
        setTitleViewID(R.id.transformer_new_title_toolbar)
    }

    /**
     * Only the back area and the date area have actions; clicks on any other registered view reach
     * the empty else branch.
     */
    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.transformer_title_bar_back_rl -> closeActivity(this)
            R.id.transformer_date_ll -> selectLoadDate()
            else -> {}
        }
    }

    override fun initListener() {
        transform_temp_rl.setOnClickListener(this)
        transformer_title_bar_back_rl.setOnClickListener(this)
        transformer_date_ll.setOnClickListener(this)

    }

    override fun initView() {
        // The extra must be present, because a missing value makes this non-null cast throw before
        // the screen is built.
        transformerEntity = intent.getSerializableExtra("TransformerEntity") as TransformerEntity
        transformerViewModel = ViewModelProviders.of(this).get(TransformerViewModel::class.java)
        val transition = TransitionInflater.from(this).inflateTransition(R.transition.square_motion)
        window.sharedElementEnterTransition = transition
        window.sharedElementExitTransition = transition

        //加载字体
        initTypeface()

        // The order of titles, charts, the onPageSelected cases and the chart observers must stay
        // the same, since all of them refer to a series by the same index 0 to 4.
        mTitleList = ArrayList()
        mTitleList!!.add(getString(R.string.good_ratio))
        mTitleList!!.add(getString(R.string.volatility))
        mTitleList!!.add(getString(R.string.deviation))
        mTitleList!!.add(getString(R.string.unbalance))
        mTitleList!!.add(getString(R.string.overload))
        mChartList = ArrayList()
        mChartList!!.add(LineChart(this))
        mChartList!!.add(LineChart(this))
        mChartList!!.add(LineChart(this))
        mChartList!!.add(LineChart(this))
        mChartList!!.add(LineChart(this))

        for (lc in mChartList!!) {
            LineChartUtils.commonInitLineChart(lc)
            // The axis value is multiplied by 100 before formatting and a % sign is added, so 0.95
            // is formatted from 95.0 and ends in %.
            lc.axisLeft.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return MyUtils.getDF0DotString(value.toDouble() * 100) + "%"
                }
            }
        }

        myPagerAdapter = LineChartPagerAdapter(mChartList)
        transformer_view_pager.adapter = myPagerAdapter
        transformer_view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Each case sets selectDateType before calling showDate, so the label follows the new
            // tab's granularity and not the previous tab's. Selecting a page also discards a date
            // type picked earlier.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        showType = 2
                        selectDateType = "day"
                        transformer_date_tv.text = showDate(curDate!!)
                        transformerViewModel.loadHGLData(this@TransformerNewActivity, transformerEntity!!.devtfid)
                    }
                    1 -> {
                        showType = 2
                        selectDateType = "day"
                        transformer_date_tv.text = showDate(curDate!!)
                        transformerViewModel.loadBDLData(this@TransformerNewActivity, transformerEntity!!.devtfid)
                    }
                    2 -> {
                        // The two tabs with minute-level data switch the picker to mode 4 and the
                        // label to the full year-month-day format.
                        showType = 4
                        selectDateType = "minute"
                        transformer_date_tv.text = showDate(curDate!!)
                        transformerViewModel.loadPCLData(this@TransformerNewActivity, transformerEntity!!.devtfid)
                    }
                    3 -> {
                        showType = 4
                        selectDateType = "minute"
                        transformer_date_tv.text = showDate(curDate!!)
                        transformerViewModel.loadPHDData(this@TransformerNewActivity, transformerEntity!!.devtfid)
                    }
                    4 -> {
                        showType = 2
                        selectDateType = "day"
                        transformer_date_tv.text = showDate(curDate!!)

                        transformerViewModel.loadCZLData(this@TransformerNewActivity, transformerEntity!!.devtfid)
                    }
                    else -> {
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // The navigator draws tabs from MyAdapter, and ViewPagerHelper.bind keeps the indicator in
        // step with pager scrolling and page selection.
        myAdapter = MyAdapter()
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = this.myAdapter
        transformer_indicator.navigator = commonNavigator
        ViewPagerHelper.bind(transformer_indicator, transformer_view_pager)


    }

    private fun initTypeface() {
        // The font file has to exist in the assets under this path, or createFromAsset fails. Only
        // the twelve value labels of the cardviews use it.
        val tf = Typeface.createFromAsset(assets, "fonts/AccidentalPresidency.ttf")
        transformer_cardview_temp_A_res.typeface = tf
        transformer_cardview_temp_B_res.typeface = tf
        transformer_cardview_temp_C_res.typeface = tf

        transformer_cardview_load_A_res.typeface = tf
        transformer_cardview_load_B_res.typeface = tf
        transformer_cardview_load_C_res.typeface = tf

        transformer_cardview_vol_A_res.typeface = tf
        transformer_cardview_vol_B_res.typeface = tf
        transformer_cardview_vol_C_res.typeface = tf

        transformer_cardview_cur_A_res.typeface = tf
        transformer_cardview_cur_B_res.typeface = tf
        transformer_cardview_cur_C_res.typeface = tf
    }


    override fun initData() {
        showType = 2
        selectDateType = "day"

        //前一天
        curDate = Date(System.currentTimeMillis() - 86400000)
        // If transformerEntity were null the title would be blank, but the loads below use !! and
        // would throw.
        transformer_title_bar_title_tv.text = (transformerEntity?.name)
        transformer_date_tv.text = showDate(curDate!!)

        // These two requests are made only once here. Page changes and date changes request chart
        // series only.
        transformerViewModel.loadGeneral(this, transformerEntity!!.devtfid)
        transformerViewModel.loadTransformerRealData(this, transformerEntity!!.devtfid)
        // The emitted value t is not read. Any new time value, such as the one DateSetListener
        // writes, reloads the series of whichever page is showing.
        transformerViewModel.time.observe(this, Observer { t ->
            when(transformer_view_pager.currentItem) {
                0->{ transformerViewModel.loadHGLData(this@TransformerNewActivity, transformerEntity!!.devtfid)}
                1->{ transformerViewModel.loadBDLData(this@TransformerNewActivity, transformerEntity!!.devtfid)}
                2->{ transformerViewModel.loadPCLData(this@TransformerNewActivity, transformerEntity!!.devtfid)}
                3->{ transformerViewModel.loadPHDData(this@TransformerNewActivity, transformerEntity!!.devtfid)}
                4->{ transformerViewModel.loadCZLData(this@TransformerNewActivity, transformerEntity!!.devtfid)}
                else-> {}
            }
        })

        // Builds each header line by adding a resource prefix to the raw field, and adds kVA after
        // the capacity.
        transformerViewModel.transformData.observe(this, Observer { t ->
            transformer_new_mode_tv.text = getString(R.string.transformer_no) + t.byq_xh
            transformer_new_type_tv.text = getString(R.string.transformer_type) + t.devtype
            transformer_new_capacity_tv.text = getString(R.string.transformer_capacity) + t.capacity.toString() + "kVA"
        })

        //顶部CardView
        transformerViewModel.cardviewData.observe(this, Observer { t ->
            transformer_cardview_vol_A_res.text = (MyUtils.getDF1DotString(t.va))
            transformer_cardview_vol_B_res.text = (MyUtils.getDF1DotString(t.vb))
            transformer_cardview_vol_C_res.text = (MyUtils.getDF1DotString(t.vc))

            transformer_cardview_cur_A_res.text = (MyUtils.getDF1DotString(t.ia))
            transformer_cardview_cur_B_res.text = (MyUtils.getDF1DotString(t.ib))
            transformer_cardview_cur_C_res.text = (MyUtils.getDF1DotString(t.ic))

            // The three temperature labels take ywen, ywei and yya in that order, not three phase
            // fields like the rows above.
            transformer_cardview_temp_A_res.text = (MyUtils.getDF1DotString(t.ywen))
            transformer_cardview_temp_B_res.text = (MyUtils.getDF1DotString(t.ywei))
            transformer_cardview_temp_C_res.text = (MyUtils.getDF1DotString(t.yya))

            // Load ratios are scaled by 100 before one-decimal formatting, so an fzl_a of 0.456 is
            // formatted from 45.6.
            transformer_cardview_load_A_res.text = (MyUtils.getDF1DotString(t.fzl_a * 100))
            transformer_cardview_load_B_res.text = (MyUtils.getDF1DotString(t.fzl_b * 100))
            transformer_cardview_load_C_res.text = (MyUtils.getDF1DotString(t.fzl_c * 100))
        })

        /******************************************************************************************** chart */
        transformerViewModel.hglData.observe(this, Observer { mcen ->
            if (mcen == null)
                // The chart is picked by the tab index of this series, not by the page showing
                // when the result arrives. The other four series observers below follow the same rule.
                LineChartUtils.noChartData(mChartList!![0])
            else
                LineChartUtils.setLineData(mChartList!![0], mcen, this)
        })
        // Null means no data, so the chart shows its empty state instead of keeping stale lines.
        transformerViewModel.bdlData.observe(this, Observer { mcen ->
            if (mcen == null)
                LineChartUtils.noChartData(mChartList!![1])
            else
                LineChartUtils.setLineData(mChartList!![1], mcen, this)
        })
        // Tabs 2 and 3 draw with setMinLineData, which goes with the "minute" date type those tabs
        // set, while the other three use setLineData.
        transformerViewModel.pclData.observe(this, Observer { mcen ->
            if (mcen == null)
                LineChartUtils.noChartData(mChartList!![2])
            else
                LineChartUtils.setMinLineData(mChartList!![2], mcen, this)
        })
        transformerViewModel.phdData.observe(this, Observer { mcen ->
            if (mcen == null)
                LineChartUtils.noChartData(mChartList!![3])
            else
                LineChartUtils.setMinLineData(mChartList!![3], mcen, this)
        })
        transformerViewModel.czlData.observe(this, Observer { mcen ->
            if (mcen == null)
                LineChartUtils.noChartData(mChartList!![4])
            else
                LineChartUtils.setLineData(mChartList!![4], mcen, this)
        })

    }

    /**
     * Opens the picker with the current mode, type and date. The window is dimmed to alpha 0.4
     * while the popup is open.
     */
    private fun selectLoadDate() {
        val pdp = PopupDatePickerNew(showType, selectDateType, DateSetListener(), curDate!!)
        // The listener is attached before showAtLocation, so any dismissal, including one without
        // a date set, brings the window back to full opacity.
        pdp.setOnDismissListener {
            val attr = window.attributes
            attr.alpha = 1f
            window.attributes = attr
        }
        val attr = window.attributes
        attr.alpha = 0.4f
        window.attributes = attr
        pdp.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Stores the picked date and type, updates the label, then writes the date as a year-month-day
     * string into time. That write runs the time observer in initData, which reloads the current
     * page's series. Because it sets value, it has to run on the main thread.
     */
    private inner class DateSetListener : PopupDatePickerNew.MyOnDateSetListener {
        override fun onDateSet(date: Date, dateType: String) {
            curDate = date
            selectDateType = dateType
            transformer_date_tv.text=showDate(date)

            transformerViewModel.time.value= MyUtils.ymdFormatter.format(date)
        }
    }

    /**
     * The parameter hides the curDate field. With "day" a date is shown through ymFormatter, with
     * "minute" through ymdFormatter, and any other type through yFormatter.
     */
    private fun showDate(curDate: Date): String {
        return when (selectDateType) {
            "minute" -> MyUtils.ymdFormatter.format(curDate)
            "day" -> MyUtils.ymFormatter.format(curDate)
            else -> MyUtils.yFormatter.format(curDate)
        }
    }


    /**
     * Supplies the tab views to CommonNavigator, one per entry in mTitleList.
     */
    inner class MyAdapter : CommonNavigatorAdapter() {

        override fun getCount(): Int {
            // Returns 0 while the title list is null, so the navigator draws no tabs before
            // initView fills it.
            return mTitleList?.size ?: 0
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
            simplePagerTitleView.normalColor = Color.parseColor("#999999")
            simplePagerTitleView.selectedColor = Color.parseColor("#070707")
            simplePagerTitleView.textSize = 18f
            simplePagerTitleView.text = mTitleList?.get(index)
            // Clicking a tab moves the pager, and if that changes the page, onPageSelected
            // performs the load.
            simplePagerTitleView.setOnClickListener { transformer_view_pager.currentItem = index }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            // MODE_EXACTLY draws the line at the fixed 16dp lineWidth, not at the title's width.
            // The two interpolators move the line's start and end at different rates while it
            // slides between tabs.
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.setColors(Color.parseColor("#59b6ea"))
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2f)
            return indicator
        }
    }

    /**
     * Assigned in initView. Any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var transformerViewModel: TransformerViewModel


}
