/*
 * Shows busbar voltage line charts on a two-page ViewPager, with a tab strip bound to the pager
 * and popups for choosing the voltage type and the date. initView creates the view model, reads
 * the fragment arguments and builds the two charts, the pager and the indicator. initData needs
 * the view model, roomId and mChartList from initView, so it must run after it. Every reload goes
 * through loadVoltageLineChart with the current lineType and curMode.id, and results come back
 * through volLineChartData. Each result is drawn into the chart of the page showing at that
 * moment.
 */
package com.ke.enterprise.app.special

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.PopupWindow

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.github.mikephil.charting.charts.LineChart
import com.ke.enterprise.R
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.popup.PopupDatePickerNew
import com.ke.enterprise.popup.PopupModePicker
import com.ke.enterprise.utils.LineChartUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.DistributionViewModel
import com.ke.enterprise.widget.LineChartPagerAdapter
import com.ke.enterprise.widget.ScaleTransitionPagerTitleView

import java.util.Date

import ke.core.fragment.BaseFragment

import kotlinx.android.synthetic.main.fragment_busbar_vol.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class BusbarVolFragment : BaseFragment(R.layout.fragment_busbar_vol) {
    /**
     * View id of the DrawerLayout in the host activity, read from the "id" argument; its JVM
     * setter is named setId.
     */
    @set:JvmName("setId")
    var drawerId: Int? = null
    /**
     * Read from the "roomid" argument and passed to every chart load, which unwraps it with !!.
     */
    var roomId: Int? = null
    private var mTitleList: ArrayList<String>? = null
    private var mChartList: ArrayList<LineChart>? = null
    private var list: ArrayList<ModePopEntity>? = null
    private var myPagerAdapter: LineChartPagerAdapter? = null
    private var myAdapter: MyAdapter? = null
    private lateinit var distributionViewModel: DistributionViewModel
    private var curDate: Date? = null
    /**
     * Handed unchanged to PopupDatePickerNew.
     */
    private var showType = 4
    /**
     * Set by the date picker; showDate reads it to choose the label format.
     */
    private var selectDateType = "minute"
    // 20 for the first pager page, 21 for the second
    private var lineType = 20
    /**
     * A placeholder until getTitleText replaces it with the first entry, id 1. Its id is the type
     * sent with every load.
     */
    private var curMode: ModePopEntity = ModePopEntity()
    /**
     * Opened from the left by the navigation button; its JVM getter is named getView_2.
     */
    @get:JvmName("getView_2")
    @set:JvmName("setView")
    var drawerLayout:DrawerLayout ?= null

    /**
     * Clicks on these four views reach widgetClick, which branches on the view id.
     */
    override fun initListener() {
        special_analysis_title_nag_rl.setOnClickListener(this)
        special_analysis_title_close_rl.setOnClickListener(this)
        fragment_busbar_vol_type_ll.setOnClickListener(this)
        fragment_busbar_vol_date_ll.setOnClickListener(this)
    }

    override fun initData() {
        special_analysis_title_tv.text = getString(R.string.busbar_voltage)
        curDate = Date(System.currentTimeMillis())
        fragment_busbar_vol_date_tv.text = showDate(curDate!!)
        // Must run before the load below, because curMode.id is only set once the type list is
        // filled.
        getTitleText()
        distributionViewModel.loadVoltageLineChart(context!!, roomId!!, lineType, curMode.id)
        // Only the date picker sets time in this fragment, and the reload call passes no date
        // itself.
        distributionViewModel.time.observe(this,
            Observer {
                distributionViewModel.loadVoltageLineChart(context!!, roomId!!, lineType, curMode.id)
            })
        distributionViewModel.volLineChartData.observe(this,
            Observer { mlcen ->
                if (mlcen == null) {
                    LineChartUtils.noChartData(mChartList!![fragment_busbar_vol_view_pager.currentItem])
                } else {
                    // The current item is read when the data arrives, so a result that lands after
                    // a swipe is drawn on the newly shown chart.
                    LineChartUtils.setMinLineData(
                        mChartList!![fragment_busbar_vol_view_pager.currentItem],
                        mlcen,
                        requireActivity()
                    )
                }
            })
    }

    /**
     * A null view throws here.
     */
    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.special_analysis_title_nag_rl -> {
                drawerLayout!!.openDrawer(Gravity.LEFT)
            }
            R.id.special_analysis_title_close_rl -> {
                closeActivity(activity)
            }
            R.id.fragment_busbar_vol_type_ll -> {
                showTypePop()
            }
            R.id.fragment_busbar_vol_date_ll -> {
                selectLoadDate()
            }
        }
    }

    override fun initView() {
        distributionViewModel = ViewModelProviders.of(this).get(DistributionViewModel::class.java)
        // Bundle.getInt returns 0 for a missing key, so a missing "id" or "roomid" yields 0, not
        // null.
        this.drawerId = arguments!!.getInt("id")
        this.drawerLayout = activity!!.findViewById<DrawerLayout>(this.drawerId!!)
        this.roomId = arguments!!.getInt("roomid")
        list = ArrayList()
        mTitleList = ArrayList()
        mTitleList!!.add(getString(R.string.high_voltage_busBar))
        mTitleList!!.add(getString(R.string.low_voltage_busBar))
        mChartList = ArrayList()
        // The two charts line up by index with mTitleList and with pager positions 0 and 1.
        mChartList!!.add(LineChart(activity))
        mChartList!!.add(LineChart(activity))
        for (chart in mChartList!!) {
            LineChartUtils.commonInitLineChart(chart)
        }
        myPagerAdapter = LineChartPagerAdapter(mChartList!!)
        fragment_busbar_vol_view_pager.adapter = myPagerAdapter
        fragment_busbar_vol_view_pager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // For example, a swipe to position 1 sets lineType to 21 and reloads with the current
            // type. Any other position keeps the old lineType.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        lineType = 20
                    }
                    1 -> {
                        lineType = 21
                    }
                }
                distributionViewModel.loadVoltageLineChart(context!!, roomId!!, lineType, curMode.id)
            }
        })
        val commonNavigator = CommonNavigator(context)
        myAdapter = MyAdapter()
        commonNavigator.adapter = myAdapter
        special_analysis_title_indicator.navigator = commonNavigator
        // Binding keeps the tab strip's selection and scroll in step with the pager.
        ViewPagerHelper.bind(special_analysis_title_indicator, fragment_busbar_vol_view_pager)

    }

    /**
     * Builds the seven voltage types with ids 1 to 7, makes the first one current and shows its
     * name.
     */
    private fun getTitleText() {
        list!!.add(ModePopEntity().apply { id = 1; name = getString(R.string.A_vol) })
        list!!.add(ModePopEntity().apply { id = 2; name = getString(R.string.B_vol) })
        list!!.add(ModePopEntity().apply { id = 3; name = getString(R.string.C_vol) })
        list!!.add(ModePopEntity().apply { id = 4; name = getString(R.string.AB_vol) })
        list!!.add(ModePopEntity().apply { id = 5; name = getString(R.string.BC_vol) })
        list!!.add(ModePopEntity().apply { id = 6; name = getString(R.string.CA_vol) })
        list!!.add(ModePopEntity().apply { id = 7; name = getString(R.string.Z_vol) })
        curMode = list!![0]
        fragment_busbar_vol_type_tv.text = curMode.name
    }

    /**
     * Dims the activity window to alpha 0.4 while the picker is open and restores it to 1 on
     * dismiss.
     */
    private fun selectLoadDate() {
        val pdpn =
            PopupDatePickerNew(showType, selectDateType, object :
                PopupDatePickerNew.MyOnDateSetListener {
                override fun onDateSet(date: Date, dateType: String) {
                    curDate = date
                    // Stored before showDate on the next line runs, so the label uses the newly
                    // chosen format.
                    selectDateType = dateType
                    fragment_busbar_vol_date_tv.text = showDate(date)
                    // time always gets the year-month-day text, whatever dateType was picked.
                    // Setting it fires the time observer in initData, which reloads the chart.
                    distributionViewModel.time.value = MyUtils.ymdFormatter.format(date)
                }
            }, curDate!!)
        pdpn.setOnDismissListener(
            PopupWindow.OnDismissListener {
                val lp = activity!!.window.attributes
                lp.alpha = 1f
                activity!!.window.attributes = lp
            }
        )
        val lp = activity!!.window.attributes
        lp.alpha = 0.4f
        activity!!.window.attributes = lp
        pdpn.showAtLocation(activity!!.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * "minute" uses ymdFormatter and "day" uses ymFormatter; any other value, including one the
     * picker might add, uses yFormatter.
     */
    private fun showDate(date: Date): String {
        return when (selectDateType) {
            "minute" -> MyUtils.ymdFormatter.format(date)
            "day" -> MyUtils.ymFormatter.format(date)
            else -> MyUtils.yFormatter.format(date)
        }
    }

    /**
     * Shows the type picker over a dimmed window; the choice is read only when the picker is
     * dismissed.
     */
    private fun showTypePop() {
        val modePicker = PopupModePicker(list!!, curMode, getString(R.string.select_type))
        modePicker.setOnDismissListener(
            PopupWindow.OnDismissListener {
                // Picking the type that is already current skips the reload. Only a different id
                // updates the label and reloads the current page's chart.
                if (curMode.id != modePicker.modeSelected.id) {
                    curMode = modePicker.modeSelected
                    fragment_busbar_vol_type_tv.text = curMode.name
                    distributionViewModel.loadVoltageLineChart(
                        context!!,
                        roomId!!,
                        lineType,
                        curMode.id
                    )
                }
                // The window alpha is restored whether or not the type changed.
                val lp = activity!!.window.attributes
                lp.alpha = 1f
                activity!!.window.attributes = lp
            }
        )
        val lp = activity!!.window.attributes
        lp.alpha = 0.4f
        activity!!.window.attributes = lp
        modePicker.showAtLocation(activity!!.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Feeds the tab strip with one scaling title per entry in mTitleList, plus a single line
     * indicator.
     */
    inner class MyAdapter : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            // Returns 0 until initView fills mTitleList.
            return if (mTitleList == null) 0 else mTitleList!!.size
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            val titleView = ScaleTransitionPagerTitleView(context)
            titleView.normalColor = Color.parseColor("#999999")
            titleView.setSelectedColor(Color.parseColor("#070707"))
            titleView.textSize = 18f
            titleView.text = mTitleList?.get(index)
            titleView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Moving the pager to another page fires onPageSelected, which sets lineType
                    // and reloads.
                    fragment_busbar_vol_view_pager.currentItem = index
                }
            })
            return titleView
        }

        override fun getIndicator(context: Context?): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            // MODE_EXACTLY gives the indicator line the fixed lineWidth below, not the width of
            // the title.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
            indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.setColors(Color.parseColor("#59b6ea"))
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2.0f)

            return indicator
        }

    }
}
