/*
 * Shows three-phase unbalance data as a line chart plus three animated horizontal bars with
 * duration labels, all fed from PowerViewModel LiveData. initView must assign powerViewModel
 * before initData or initLoadData use it. initLoadData requests the mode list, and its arrival
 * selects the first mode and loads unbalance data. Each tpuData delivery redraws the chart and
 * bars. The date and mode pickers update selectDateType or curMode and trigger reloads, the date
 * path going through the time LiveData. While a picker is open the window is dimmed to 0.4 alpha
 * and restored on dismiss.
 */
package com.ke.enterprise.app.power

import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.formatter.ValueFormatter
import com.ke.enterprise.R
import com.ke.enterprise.VPBaseFragment
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.entity.TreeEntity
import com.ke.enterprise.popup.PopupDatePickerNew
import com.ke.enterprise.popup.PopupModePicker
import com.ke.enterprise.popup.PopupTreeMenu
import com.ke.enterprise.utils.LineChartUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.PowerViewModel
import com.ke.enterprise.widget.RankItemView
import java.util.Date

class ThreePhaseUnbalanceFragment : VPBaseFragment(R.layout.fragment_three_phase_unbalance) {
    /**
     * Mode list from pqModelData; it stays null until the first delivery, and showTypePop does
     * nothing while it is null.
     */
    private var list: java.util.ArrayList<ModePopEntity>? = null
    private lateinit var powerViewModel: PowerViewModel
    private var mPopup: PopupTreeMenu? = null
    private var showType = 3
    private var loadCurrentDate: Date? = null
    /**
     * Either "day", "minute" or another value; it chooses the label units in setData and the date
     * format in showDate, and is sent with every loadTPUData call.
     */
    private var selectDateType = "day"
    /**
     * Starts at -1 so that any valid tree selection (id 0 or above) counts as a change.
     */
    private var itemId = -1
    private var curMode = ModePopEntity()
    /**
     * Blocks time-driven reloads until the mode list has arrived, so no request goes out with the
     * default curMode id.
     */
    private var firstLoad = true

    override fun initLoadData() {
        powerViewModel.loadPQModel(context!!)
        hasInit = true
    }

    override fun initListener() {
        view!!.findViewById<LinearLayout>(R.id.fragment_three_phase_unbalance_mode_ll)
            .setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.fragment_three_phase_unbalance_date_ll)
            .setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.fragment_three_phase_unbalance_full_screen_iv)
            .setOnClickListener(this)
    }


    override fun initData() {
        // Only the mode id and date type are passed on reload; the new time value itself is not an
        // argument here.
        powerViewModel.time.observe(this, Observer {
            if (!firstLoad) {
                powerViewModel.loadTPUData(context!!, curMode.id, selectDateType)
            }
        })
        powerViewModel.pqModelData.observe(this, Observer {
            // From here on, date changes made through the time LiveData trigger reloads.
            firstLoad = false
            list = it
            getTitleText()
        })
        powerViewModel.tpuData.observe(this, Observer {
            // A null result shows the chart's no-data state; in both branches the bars are then
            // rebuilt from the view model's TPU fields.
            if (it == null) {
                LineChartUtils.noChartData(view!!.findViewById(R.id.fragment_three_phase_unbalance_linechart))
            } else {
                LineChartUtils.setLineData(
                        view!!.findViewById(R.id.fragment_three_phase_unbalance_linechart), it, requireActivity()
                )
            }
            setBarData()
        })

        // Draws the bars once from whatever the view model holds before any data arrives.
        setBarData()
    }

    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.fragment_three_phase_unbalance_date_ll -> selectLoadDate()
            R.id.fragment_three_phase_unbalance_mode_ll -> showTypePop()
        }
    }

    override fun initView() {
        powerViewModel = ViewModelProviders.of(this).get(PowerViewModel::class.java)

        // The year-month format matches how showDate renders the default "day" type.
        loadCurrentDate = Date(System.currentTimeMillis())
        view!!.findViewById<TextView>(R.id.fragment_three_phase_unbalance_date_tv).text =
            MyUtils.ymFormatter.format(loadCurrentDate!!)

        LineChartUtils.commonInitLineChart(view!!.findViewById(R.id.fragment_three_phase_unbalance_linechart))

        val chart: LineChart = view!!.findViewById(R.id.fragment_three_phase_unbalance_linechart)
        val mLegend = chart.legend
        mLegend.isEnabled = false


        // Left axis shows the ratio as a percentage
        val yAxisFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Axis values are ratios, so 0.25 is labelled as 25 followed by %.
                return MyUtils.getDF0DotString(value.toDouble() * 100) + "%"
            }
        }
        val leftAxis = view!!.findViewById<LineChart>(R.id.fragment_three_phase_unbalance_linechart).axisLeft
        leftAxis.valueFormatter = yAxisFormatter

    }

    private fun setBarData() {
        // Scales only X, from 0 to full width, with the pivot at the left edge, so the bars grow
        // rightward over 1.5 s.
        val animation = ScaleAnimation(0f, 1f, 1f, 1f)
        animation.duration = 1500
        animation.interpolator = AccelerateInterpolator()

        var topHeight = 0.0f
        var middleHeight = 0.0f
        var bottomHeight = 0.0f

        // A zero maximum would divide by zero below, so all three bars get the minimal 0.01
        // instead.
        if (powerViewModel.TPUMax == 0) {
            view!!.findViewById<RankItemView>(R.id.fragment_three_phase_unbalance_bar_bg_top)
                .percent = 0.01f
            view!!.findViewById<RankItemView>(R.id.fragment_three_phase_unbalance_bar_bg_middle)
                .percent = 0.01f
            view!!.findViewById<RankItemView>(R.id.fragment_three_phase_unbalance_bar_bg_bottom)
                .percent = 0.01f
        } else {
            // Each bar is its share of the maximum plus a 0.01 floor; for example top 6 with max
            // 24 gives 0.25 + 0.01 = 0.26.
            topHeight = powerViewModel.TPUTop.toFloat() / powerViewModel.TPUMax + 0.01f
            middleHeight = powerViewModel.TPUMiddle.toFloat() / powerViewModel.TPUMax + 0.01f
            bottomHeight = powerViewModel.TPUBottom.toFloat() / powerViewModel.TPUMax + 0.01f
            view!!.findViewById<RankItemView>(R.id.fragment_three_phase_unbalance_bar_bg_top)
                .percent = topHeight
            view!!.findViewById<RankItemView>(R.id.fragment_three_phase_unbalance_bar_bg_middle)
                .percent = middleHeight
            view!!.findViewById<RankItemView>(R.id.fragment_three_phase_unbalance_bar_bg_bottom)
                .percent = bottomHeight
        }

        view!!.findViewById<RankItemView>(R.id.fragment_three_phase_unbalance_bar_bg_top)
            .startAnimation(animation)
        view!!.findViewById<RankItemView>(R.id.fragment_three_phase_unbalance_bar_bg_middle)
            .startAnimation(animation)
        view!!.findViewById<RankItemView>(R.id.fragment_three_phase_unbalance_bar_bg_bottom)
            .startAnimation(animation)

        // Labels show raw counts converted to time units by setData, not the bar fractions.
        view!!.findViewById<TextView>(R.id.fragment_three_phase_unbalance_bar_tv_top).text =
            setData(powerViewModel.TPUMax, powerViewModel.TPUTop)
        view!!.findViewById<TextView>(R.id.fragment_three_phase_unbalance_bar_tv_middle).text =
            setData(powerViewModel.TPUMax, powerViewModel.TPUMiddle)
        view!!.findViewById<TextView>(R.id.fragment_three_phase_unbalance_bar_tv_bottom).text =
            setData(powerViewModel.TPUMax, powerViewModel.TPUBottom)

    }

    //筛选日期
    private fun selectLoadDate() {

        val popup =
            PopupDatePickerNew(showType, selectDateType, object :
                PopupDatePickerNew.MyOnDateSetListener {
                override fun onDateSet(date: Date, dateType: String) {
                    loadCurrentDate = date
                    selectDateType = dateType

                    view!!.findViewById<TextView>(R.id.fragment_three_phase_unbalance_date_tv).text =
                        showDate(date)
                    // Writing time fires the observer set up in initData, which performs the
                    // reload.
                    powerViewModel.time.value = MyUtils.ymdFormatter.format(date)
                }

            }, loadCurrentDate!!
            )
        popup.setOnDismissListener {
            val lp = activity!!.window.attributes
            lp.alpha = 1f
            activity!!.window.attributes = lp
        }
        val lp = activity!!.window.attributes
        lp.alpha = 0.4f
        activity!!.window.attributes = lp
        popup.showAtLocation(activity!!.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * In "minute" mode a max of 24 means num already counts hours; otherwise num counts quarter
     * hours, so 37 becomes 9 hours (37/4) and 15 minutes (37%4*15).
     */
    private fun setData(max: Int, num: Int): String {
        return when (selectDateType) {
            "day" -> num.toString() + getString(R.string.day)
            "minute" -> if (max == 24) {
                num.toString() + getString(R.string.hour)
            } else {
                (num / 4).toString() + getString(R.string.hour) + (num % 4 * 15).toString() + getString(
                    R.string.minute
                )
            }
            else -> num.toString() + getString(R.string.ge_month)
        }
    }

    /**
     * The date label's granularity follows the picked type: year-month for "day", full date for
     * "minute", year otherwise.
     */
    private fun showDate(date: Date): String {
        return when (selectDateType) {
            "day" -> MyUtils.ymFormatter.format(date)
            "minute" -> MyUtils.ymdFormatter.format(date)
            else -> MyUtils.yFormatter.format(date)
        }
    }

    /**
     * Builds the tree popup; on dismiss it reloads only when the selection is valid and differs
     * from itemId, and it tracks itemId rather than curMode.
     */
    private fun initTreeMenuPop(list: java.util.ArrayList<TreeEntity>) {

        mPopup = PopupTreeMenu(activity!!, list)

        mPopup!!.setOnDismissListener {
            if (mPopup!!.selectid != itemId && mPopup!!.selectid >= 0) {
                itemId = mPopup!!.selectid
                view!!.findViewById<TextView>(R.id.fragment_three_phase_unbalance_mode_tv).text =
                    mPopup!!.selectName
                powerViewModel.loadTPUData(context!!, itemId, selectDateType)
            }
        }
    }

    private fun showTreeMenu() {
        // mPopup must already exist from initTreeMenuPop, and an open popup is not shown a second
        // time.
        if (mPopup!!.isShowing) return
        mPopup!!.showAtLocation(activity!!.window.decorView, Gravity.END, 0, 0)
    }

    private fun getTitleText() {
        // Takes the first entry as the default mode, so a mode list is expected to have at least
        // one element.
        curMode = list!![0]
        view!!.findViewById<TextView>(R.id.fragment_three_phase_unbalance_mode_tv).text =
            curMode.name
        powerViewModel.loadTPUData(context!!, curMode.id, selectDateType)
    }


    private fun showTypePop() {
        // Returns without showing anything until the mode list has loaded.
        val modePicker = PopupModePicker(list ?: return, curMode, getString(R.string.select_type))
        modePicker.setOnDismissListener {
            // Reloads only on a real mode change, but the window alpha is restored whether or not
            // the mode changed.
            if (curMode.id != modePicker.modeSelected.id) {
                curMode = modePicker.modeSelected
                view!!.findViewById<TextView>(R.id.fragment_three_phase_unbalance_mode_tv).text =
                    curMode.name
                powerViewModel.loadTPUData(context!!, curMode.id, selectDateType)

            }
            val lp = activity!!.window.attributes
            lp.alpha = 1f
            activity!!.window.attributes = lp
        }
        val lp = activity!!.window.attributes
        lp.alpha = 0.4f
        activity!!.window.attributes = lp
        modePicker.showAtLocation(activity!!.window.decorView, Gravity.BOTTOM, 0, 0)
    }


}
