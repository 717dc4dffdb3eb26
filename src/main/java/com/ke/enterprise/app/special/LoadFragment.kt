/*
 * Shows four load line charts for one room in a swipeable pager, with a tab indicator, a
 * measurement-type picker and a date picker. The room and the drawer's view id come from the
 * fragment arguments. Each of these triggers a fresh DistributionViewModel.loadVoltageLineChart
 * call with roomId, lineType and curMode.id: selecting a page, changing the type, or changing the
 * view model's time value. Results come back through volLineChartData and are drawn on the page
 * that is current when they arrive. initView must run before initData and initListener, because it
 * creates the view model, the lists and the pager the others use.
 */
package com.ke.enterprise.app.special

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.github.mikephil.charting.charts.LineChart
import com.ke.enterprise.R
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.entity.chart.MultiLineChartEntityNew
import com.ke.enterprise.popup.PopupDatePickerNew
import com.ke.enterprise.popup.PopupModePicker
import com.ke.enterprise.utils.LineChartUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.DistributionViewModel
import com.ke.enterprise.widget.LineChartPagerAdapter
import com.ke.enterprise.widget.ScaleTransitionPagerTitleView

import java.util.Date

import ke.core.fragment.BaseFragment

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class LoadFragment : BaseFragment(R.layout.fragment_load) {
    /**
     * Read from the "roomid" argument in initView and passed unchanged to every chart load.
     */
    var roomId: Int? = null

    /**
     * Passed as-is to PopupDatePickerNew; nothing in this class changes it.
     */
    private var showType: Int = 4
    /**
     * Picks the date label format in showDate and is overwritten by the date picker's callback;
     * "minute" gives year-month-day.
     */
    private var selectDateType: String = "minute"

    /**
     * Measurement modes offered for the current page, rebuilt by getTitleText on every page
     * change.
     */
    private var list: ArrayList<ModePopEntity>? = null
    private var curDate: Date? = null
    /**
     * Mode sent as the last argument of each load; getTitleText resets it to the first entry of
     * list.
     */
    private var curMode = ModePopEntity()

    private var myAdapter: MyAdapter? = null
    private var mTitleList: ArrayList<String>? = null

    /**
     * Line group requested for the current page: page 0 uses 10, page 1 uses 12, pages 2 and 3
     * both use 13.
     */
    private var lineType = 10

    private lateinit var distributionViewModel: DistributionViewModel

    private var mChartList: ArrayList<LineChart>? = null
    private var myPagerAdapter: LineChartPagerAdapter? = null

    /**
     * The JVM setter name is changed, so Java callers set this through setView.
     */
    @set:JvmName("setView")
    var drawerLayout: DrawerLayout? = null
    /**
     * The JVM setter name is changed, so Java callers set this through setId.
     */
    @set:JvmName("setId")
    var drawerId: Int? = null


    /**
     * Builds one LineChart per title, in the same order, so page index, title index and chart
     * index all match.
     */
    override fun initView() {
        distributionViewModel =
            ViewModelProviders.of(this).get(DistributionViewModel::class.java)
        // The drawer is looked up in the hosting activity, not in this fragment's view. The id is
        // taken from the arguments.
        drawerId= arguments!!.getInt("id")
        drawerLayout=activity!!.findViewById(drawerId!!)
        roomId = arguments!!.getInt("roomid")
        list = ArrayList()
        mTitleList = ArrayList()
        mTitleList!!.add(getString(R.string.high_voltage_incoming_power))
        mTitleList!!.add(getString(R.string.low_voltage_incoming_power))
        mTitleList!!.add(getString(R.string.low_voltage_outgoing_power))
        mTitleList!!.add(getString(R.string.low_voltage_outgoing_current))
        mChartList = ArrayList()
        mChartList!!.add(LineChart(activity))
        mChartList!!.add(LineChart(activity))
        mChartList!!.add(LineChart(activity))
        mChartList!!.add(LineChart(activity))

        for (lineChart in mChartList!!) {
            LineChartUtils.commonInitLineChart(lineChart)
        }

        myPagerAdapter = LineChartPagerAdapter(mChartList)
        requireView().findViewById<ViewPager>(R.id.fragment_load_view_pager).adapter = myPagerAdapter
        requireView().findViewById<ViewPager>(R.id.fragment_load_view_pager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // The order here matters: lineType is set first, then getTitleText resets curMode
                // to that page's first mode, and only then is the load requested. For example,
                // moving to page 3 loads with lineType 13 and mode 8.
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> {
                            lineType = 10
                        }
                        1 -> {
                            lineType = 12
                        }
                        2, 3 -> {
                            lineType = 13
                        }
                    }
                    getTitleText(position)
                    distributionViewModel.loadVoltageLineChart(context!!, roomId!!, lineType, curMode.id)
                }
            })

        val commonNavigator = CommonNavigator(context)
        myAdapter = MyAdapter()
        commonNavigator.adapter = myAdapter
        requireView().findViewById<MagicIndicator>(R.id.special_analysis_title_indicator)
            .navigator = commonNavigator

        // Binding keeps the tab indicator's selection and scroll position in step with the pager.
        ViewPagerHelper.bind(
            requireView().findViewById<MagicIndicator>(R.id.special_analysis_title_indicator),
            requireView().findViewById<ViewPager>(R.id.fragment_load_view_pager)
        )
    }

    /**
     * Sets the title and today's date, then selects page 0's modes before the first load so that
     * curMode.id is 11.
     */
    override fun initData() {
        requireView().findViewById<TextView>(R.id.special_analysis_title_tv).text =
            getString(R.string.load_analysis)

        curDate = Date(System.currentTimeMillis())
        requireView().findViewById<TextView>(R.id.fragment_load_date_tv).text = showDate(curDate!!)

        getTitleText(0)

        distributionViewModel.loadVoltageLineChart(context!!, roomId!!, lineType, curMode.id)
        // Any new time value, as set by the date picker, requests the chart again for the current
        // page and mode.
        distributionViewModel.time.observe(this, object : Observer<String?> {
            override fun onChanged(s: String?) {
                distributionViewModel!!.loadVoltageLineChart(context!!, roomId!!, lineType, curMode.id)
            }
        })
        // The target chart is looked up from the pager's current item when the data arrives. A
        // null result is shown as "no data" on that page instead of being drawn.
        distributionViewModel.volLineChartData.observe(this,
            object : Observer<MultiLineChartEntityNew?> {
                override fun onChanged(mlcen: MultiLineChartEntityNew?) {
                    if (mlcen == null) {
                        LineChartUtils.noChartData(mChartList!![requireView().findViewById<ViewPager>(R.id.fragment_load_view_pager).currentItem])
                    } else {
                        LineChartUtils.setMinLineData(
                            mChartList!![requireView().findViewById<ViewPager>(R.id.fragment_load_view_pager).currentItem],
                            mlcen, requireActivity()
                        )
                    }
                }
            })
    }

    /**
     * Each registered view routes to widgetClick through this fragment as the click listener.
     */
    override fun initListener() {
        requireView().findViewById<RelativeLayout>(R.id.special_analysis_title_nag_rl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.special_analysis_title_close_rl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fragment_load_type_ll).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fragment_load_date_ll).setOnClickListener(this)
    }

    /**
     * Only the four views registered in initListener reach here. The hamburger opens the drawer on
     * the left edge.
     */
    override fun widgetClick(v: View?) {
        when (v!!.id) {

            R.id.special_analysis_title_nag_rl ->{
               drawerLayout!!.openDrawer(Gravity.LEFT)
            }
            R.id.special_analysis_title_close_rl -> closeActivity(activity)
            R.id.fragment_load_type_ll -> {
                showTypePop()
            }
            R.id.fragment_load_date_ll -> {
                selectLoadDate()
            }
        }
    }

    /**
     * Rebuilds the mode list for a page and selects its first entry. Pages 0 to 2 offer ids 11 and
     * 12, and page 3 offers 8, 9 and 10. Only positions 0 to 3 fill the list, and list[0] needs at
     * least one entry; the four-page pager supplies just those positions.
     */
    private fun getTitleText(position: Int) {
        if (!list!!.isEmpty()) {
            list!!.clear()
        }
        when (position) {
            0, 1, 2 -> {
                var mode = ModePopEntity()
                mode.id = 11
                mode.name = getString(R.string.active_power)
                list!!.add(mode)

                var mode1 = ModePopEntity()
                mode1.id = 12
                mode1.name = getString(R.string.reactive_power)
                list!!.add(mode1)
            }
            3 -> {
                var mode2 = ModePopEntity()
                mode2.id = 8
                mode2.name = getString(R.string.A_cur)
                list!!.add(mode2)

                var mode3 = ModePopEntity()
                mode3.id = 9
                mode3.name = getString(R.string.B_cur)
                list!!.add(mode3)

                var mode4 = ModePopEntity()
                mode4.id = 10
                mode4.name = getString(R.string.C_cur)
                list!!.add(mode4)
            }
        }

        curMode = list!![0]
        requireView().findViewById<TextView>(R.id.fragment_load_type_tv).text = curMode.name
    }

    /**
     * Opens the date picker from the bottom of the screen, starting at curDate and the current
     * date type.
     */
    private fun selectLoadDate() {

        val pdpn: PopupDatePickerNew = PopupDatePickerNew(showType,
            selectDateType,
            object : PopupDatePickerNew.MyOnDateSetListener {
                override fun onDateSet(date: Date, dateType: String) {
                    // selectDateType has to be stored before showDate runs, because showDate reads
                    // it to choose the label format.
                    curDate = date
                    selectDateType = dateType

                    requireView().findViewById<TextView>(R.id.fragment_load_date_tv).text = showDate(date)

                    // Setting time wakes the observer registered in initData, and that observer
                    // reloads the chart.
                    distributionViewModel.time.value = MyUtils.ymdFormatter.format(date)
                }
            }, curDate!!)

        // The window is dimmed to 0.4 alpha while the popup is open, and this listener brings it
        // back to full alpha when the popup closes.
        pdpn.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val lp = activity!!.window.attributes
                lp.alpha = 1f
                activity!!.window.attributes = lp
            }
        })

        val lp = activity!!.window.attributes
        lp.alpha = 0.4f
        activity!!.window.attributes = lp

        pdpn.showAtLocation(activity!!.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * "minute" shows year-month-day and "day" shows year-month. Any other type falls through to
     * year only.
     */
    private fun showDate(date: Date): String {
        return when (selectDateType) {
            "minute" -> {
                MyUtils.ymdFormatter.format(date)
            }
            "day" -> {
                MyUtils.ymFormatter.format(date)
            }
            else -> {
                MyUtils.yFormatter.format(date)
            }
        }
    }

    /**
     * Lets the user pick a mode from the current page's list, with the current mode pre-selected.
     */
    private fun showTypePop() {
        val pmp: PopupModePicker = PopupModePicker(list!!, curMode, getString(R.string.select_type))
        pmp.setOnDismissListener(object :PopupWindow.OnDismissListener{
            override fun onDismiss() {
                // Ids are compared so that closing the picker without changing the choice does not
                // trigger a reload. The dim is undone either way.
                if (curMode.id != pmp.modeSelected.id) {
                    curMode = pmp.modeSelected
                    requireView().findViewById<TextView>(R.id.fragment_load_type_tv).text = curMode.name
                    distributionViewModel.loadVoltageLineChart(context!!, roomId!!, lineType, curMode.id)
                }
                val lp = activity!!.window.attributes
                lp.alpha = 1f
                activity!!.window.attributes = lp
            }
        })

        val lp = activity!!.window.attributes
        lp.alpha = 0.4f
        activity!!.window.attributes = lp

        pmp.showAtLocation(activity!!.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Supplies one tab per entry in mTitleList, and no tabs while that list is null.
     */
    inner class MyAdapter : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return if (mTitleList == null) 0 else mTitleList!!.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val scaleTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
            scaleTransitionPagerTitleView.normalColor = Color.parseColor("#999999") // 未选中时颜色为灰色
            scaleTransitionPagerTitleView.selectedColor =
                Color.parseColor("#070707") // 选中时颜色为黑色
            scaleTransitionPagerTitleView.textSize =
                18f
            scaleTransitionPagerTitleView.text = mTitleList?.get(index)
            // Changing currentItem makes the pager call onPageSelected, which reloads that page's
            // chart.
            scaleTransitionPagerTitleView.setOnClickListener {
                requireView().findViewById<ViewPager>(R.id.fragment_load_view_pager).currentItem =
                    index
            }
            return scaleTransitionPagerTitleView
        }

        /**
         * With MODE_EXACTLY, the underline keeps the fixed 16dp width under whichever tab is
         * selected. The sizes are converted from dp to pixels for the given context.
         */
        override fun getIndicator(context: Context): IPagerIndicator {
            val linePagerIndicator = LinePagerIndicator(context)
            linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
            linePagerIndicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            linePagerIndicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
            linePagerIndicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
            linePagerIndicator.setColors(Color.parseColor("#59b6ea"))
            linePagerIndicator.startInterpolator = AccelerateInterpolator()
            linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
            return linePagerIndicator
        }
    }
}
