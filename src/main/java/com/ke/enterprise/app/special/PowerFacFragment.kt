/*
 * Shows power-factor line charts for one room: three charts in a ViewPager, one per line category,
 * with a MagicIndicator tab strip bound to the pager. initView builds the view model, reads the
 * "id" and "roomid" arguments, creates the titles and charts and wires the pager, so it must run
 * before initData, which uses those fields. initData sets today's date, asks the view model for
 * data and observes two LiveData values. A page change or a new date from the picker triggers a
 * reload through the view model. Each result is drawn on whichever chart the pager shows when it
 * arrives.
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.github.mikephil.charting.charts.LineChart
import com.ke.enterprise.R
import com.ke.enterprise.entity.chart.MultiLineChartEntityNew
import com.ke.enterprise.popup.PopupDatePickerNew
import com.ke.enterprise.utils.LineChartUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.DistributionViewModel
import com.ke.enterprise.widget.LineChartPagerAdapter
import com.ke.enterprise.widget.ScaleTransitionPagerTitleView

import java.util.ArrayList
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

class PowerFacFragment : BaseFragment(R.layout.fragment_power_fac) {
    private var mTitleList: ArrayList<String>? = null
    private var mChartList: ArrayList<LineChart>? = null
    private var myAdapter: MyAdapter? = null
    private var myPagerAdapter: LineChartPagerAdapter? = null
    /**
     * Passed unchanged to the date picker; nothing here changes it.
     */
    private var showType = 2
    /**
     * Chooses the formatter in showDate and is replaced by whatever date type the picker reports.
     */
    private var selectDateType = "day"
    /**
     * Null until initData runs; the later !! uses assume it has been set.
     */
    private var curDate: Date? = null

    //  高压进线 10  低压进线 12  低压出线  13
    private var lineType = 10

    //  DrawerLayout 的 id
    var id: Int? = null
    /**
     * Found in the hosting activity, not in this fragment's layout, and opened from the left by
     * the navigation button.
     */
    var view: DrawerLayout? = null
    /**
     * Bundle.getInt gives 0 when "roomid" is absent, so this is never null after initView.
     */
    var roomId: Int? = null
    private lateinit var distributionViewModel: DistributionViewModel
    /**
     * All three areas use this fragment as the listener, so their clicks reach widgetClick.
     */
    override fun initListener() {
        requireView().findViewById<RelativeLayout>(R.id.special_analysis_title_nag_rl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.special_analysis_title_close_rl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fragment_power_fac_date_ll).setOnClickListener(this)
    }

    override fun initData() {
        requireView().findViewById<TextView>(R.id.special_analysis_title_tv).text = getString(R.string.power_factor_analysis)
        curDate = Date(System.currentTimeMillis())
        requireView().findViewById<TextView>(R.id.fragment_power_fac_date_tv).text = showDate(curDate!!)

        // First load for page 0 (lineType 10), with the same fixed last argument used in every
        // call.
        distributionViewModel.loadFactorLineChart(requireContext(), roomId!!, lineType, 13)
        // Any later change to time reloads the current lineType. If time already holds a value
        // when observed, LiveData delivers it at once, so a second load can follow the one above.
        distributionViewModel.time.observe(this as LifecycleOwner, Observer {
            distributionViewModel.loadFactorLineChart(requireContext(), roomId!!, lineType, 13)
        })



        // The target chart is picked by the pager's current page at delivery time. For example,
        // with page 1 showing, the data goes to mChartList[1].
        distributionViewModel.facLineChartData.observe(this as LifecycleOwner, Observer {
            var mlcen: MultiLineChartEntityNew? = it
            // A null result puts the empty-chart state on the current chart instead of clearing
            // old data.
            if (mlcen == null) {
                val lineChart: LineChart = mChartList!!.get(requireView().findViewById<ViewPager>(R.id.fragment_power_fac_title_view_pager).currentItem)
                LineChartUtils.noChartData(lineChart!!)
            } else {
                val lineChart: LineChart = mChartList!!.get(requireView().findViewById<ViewPager>(R.id.fragment_power_fac_title_view_pager).currentItem)
                LineChartUtils.setLineData(lineChart!!, mlcen!!, requireActivity())

            }

        })
    }

    override fun widgetClick(v: View) {
        when (v.id) {

            // Relies on initView having found the DrawerLayout; a null view throws here.
            R.id.special_analysis_title_nag_rl -> view!!.openDrawer(Gravity.LEFT)
            R.id.special_analysis_title_close_rl -> closeActivity(activity)
            R.id.fragment_power_fac_date_ll -> {
                selectLoadDate()
            }
        }
    }

    override fun initView() {


        // Scoped to this fragment, so the observers in initData see this fragment's own instance.
        distributionViewModel = ViewModelProviders.of(this as Fragment).get(DistributionViewModel::class.java)
        var hashmap = requireArguments()
        id = hashmap.getInt("id")
        // Uses the id from the arguments to find a view in the activity's hierarchy.
        view = requireActivity().findViewById<DrawerLayout>(id!!)
        roomId = hashmap.getInt("roomid")
        // The title order must match the chart order and the positions in onPageSelected: 0 is
        // high-voltage incoming (10), 1 is low-voltage incoming (12), 2 is low-voltage outgoing
        // (13).
        mTitleList = ArrayList()
        mTitleList!!.add(getString(R.string.high_voltage_incoming))
        mTitleList!!.add(getString(R.string.low_voltage_incoming))
        mTitleList!!.add(getString(R.string.low_voltage_outgoing))
        mChartList = ArrayList()
        mChartList!!.add(LineChart(activity))
        mChartList!!.add(LineChart(activity))
        mChartList!!.add(LineChart(activity))
        // Each chart gets the shared setup before the adapter hands it to the pager.
        for (lineChart in mChartList!!) {
            LineChartUtils.commonInitLineChart(lineChart)
        }

        myPagerAdapter = LineChartPagerAdapter(mChartList!!)
        requireView().findViewById<ViewPager>(R.id.fragment_power_fac_title_view_pager).adapter = myPagerAdapter
        requireView().findViewById<ViewPager>(R.id.fragment_power_fac_title_view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            // Selecting page 2 sets lineType to 13 and reloads. A position outside 0..2 keeps the
            // previous lineType but still reloads.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> lineType = 10
                    1 -> lineType = 12
                    2 -> lineType = 13
                }
                distributionViewModel.loadFactorLineChart(requireContext(), roomId!!, lineType, 13)
            }
        })
        //  CommonNavigator 设置滚动条
        val commonNavigator = CommonNavigator(context)
        myAdapter = MyAdapter()
        commonNavigator.adapter = myAdapter
        requireView().findViewById<MagicIndicator>(R.id.special_analysis_title_indicator).navigator = commonNavigator
        // Keeps the tab strip in step with swipes; tab clicks move the pager through the listener
        // in getTitleView.
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.special_analysis_title_indicator), requireView().findViewById(R.id.fragment_power_fac_title_view_pager))
    }

    inner class MyAdapter : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            // Three after initView; zero before the list exists, so the navigator shows no tabs.
            return if (mTitleList == null) 0 else mTitleList!!.size
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            val scaleTransitionPagerTitleView: ScaleTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
            scaleTransitionPagerTitleView.normalColor = Color.parseColor("#999999")
            scaleTransitionPagerTitleView.selectedColor = Color.parseColor("#070707")
            scaleTransitionPagerTitleView.textSize = 18f
            scaleTransitionPagerTitleView.text = mTitleList?.get(index)
            scaleTransitionPagerTitleView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Moving the pager fires onPageSelected, which reloads data for that tab.
                    requireView().findViewById<ViewPager>(R.id.fragment_power_fac_title_view_pager).setCurrentItem(index)
                }
            })
            return scaleTransitionPagerTitleView
        }

        override fun getIndicator(context: Context?): IPagerIndicator? {
            val linePagerIndicator = LinePagerIndicator(context)
            linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
            // Sizes are given in dp and converted to pixels for the current screen density.
            linePagerIndicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            linePagerIndicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
            linePagerIndicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
            linePagerIndicator.setColors(Color.parseColor("#59b6ea"))
            linePagerIndicator.startInterpolator = AccelerateInterpolator()
            linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
            return linePagerIndicator
        }
    }

    /**
     * 用于显示日期
     */
    private fun showDate(curDate: Date): String {
        // "minute" uses ymdFormatter and "day" uses ymFormatter. Any other type falls through to
        // yFormatter, so the default "day" shows a year-month string.
        when (selectDateType) {
            "minute" -> {
                return MyUtils.ymdFormatter.format(curDate)
            }
            "day" -> {
                return MyUtils.ymFormatter.format(curDate)
            }
        }
        return MyUtils.yFormatter.format(curDate)
    }

    /**
     * 加载日期选择
     */
    private fun selectLoadDate() {
        // The picker opens with the current showType, date type and date, so the date must already
        // be set by initData.
        val pdpn = PopupDatePickerNew(showType, selectDateType, object : PopupDatePickerNew.MyOnDateSetListener {
            override fun onDateSet(date: Date, dateType: String) {
                curDate = date
                this@PowerFacFragment.selectDateType = dateType
                requireView().findViewById<TextView>(R.id.fragment_power_fac_date_tv).text = showDate(curDate!!)
                // Always written with ymdFormatter, whatever dateType was picked. Setting it fires
                // the time observer in initData, which reloads the chart for the current lineType.
                distributionViewModel.time.value = MyUtils.ymdFormatter.format(date)
            }
        }, curDate!!)
        // Undoes the dimming below by restoring full window opacity when the popup closes.
        pdpn.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val lp = requireActivity().window.attributes
                lp.alpha = 1f //透明度
                requireActivity().window.attributes = lp
            }
        })

        //设置背景颜色变暗
        val lp = requireActivity().window.attributes
        // Dims the whole activity window before the picker is shown; the dismiss listener above
        // restores it.
        lp.alpha = 0.4f //透明度
        requireActivity().window.attributes = lp
        //在底部显示
        pdpn.showAtLocation(requireActivity().window.decorView, Gravity.BOTTOM, 0, 0)
    }
}
