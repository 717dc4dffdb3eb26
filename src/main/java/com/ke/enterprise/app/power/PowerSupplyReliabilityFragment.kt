/*
 * Shows power supply reliability for one selected mode: a line chart whose left axis reads as
 * percentages, and three ranked bars with text labels sized against a maximum held by
 * PowerViewModel. initView must run first, because it creates the lateinit view model that every
 * other method uses. Requesting the mode list leads to its first entry being chosen and PR data
 * being loaded. Later date picks write the view model's time value, and its observer reloads the
 * data. Each PR result redraws the chart and the bars. The two bottom popups dim the window to 0.4
 * alpha while shown and restore full alpha on dismiss.
 */
package com.ke.enterprise.app.power

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.formatter.ValueFormatter
import com.ke.enterprise.R
import com.ke.enterprise.VPBaseFragment
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.entity.TreeEntity
import com.ke.enterprise.entity.chart.MultiLineChartEntityNew
import com.ke.enterprise.popup.PopupDatePickerNew
import com.ke.enterprise.popup.PopupModePicker
import com.ke.enterprise.popup.PopupTreeMenu
import com.ke.enterprise.utils.LineChartUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.PowerViewModel
import com.ke.enterprise.widget.RankItemView
import java.util.Date

class PowerSupplyReliabilityFragment : VPBaseFragment(R.layout.fragment_power_supply_reliability) {

    /**
     * Only passed to the date picker; nothing in this class changes it.
     */
    private var showType: Int = 3
    /**
     * Either "minute", "day" or another value. It picks the label units in setData and the date
     * format in showDate, and it is sent with every loadPRData call. It starts as "day", which
     * matches the year-month text set in initView.
     */
    private var selectDateType: String = "day"
    /**
     * Holds -1 until a tree menu node is chosen; the tree dismiss handler compares against it so
     * that re-picking the same node does not reload.
     */
    private var itemId: Int = -1
    /**
     * Set in initView; selectLoadDate force-unwraps it to seed the picker.
     */
    private var loadCurrentDate: Date? = null
    /**
     * Built only by initTreeMenuPop; showTreeMenu force-unwraps it, so the menu must be built
     * first.
     */
    private var mPopup: PopupTreeMenu? = null
    private var curMode = ModePopEntity()
    /**
     * Keeps the time observer from loading before a mode exists; cleared when the mode list
     * arrives.
     */
    private var firstLoad = true
    /**
     * Null until the mode list arrives; showTypePop opens nothing while it is null.
     */
    private var list: ArrayList<ModePopEntity>? = null
    private lateinit var powerViewModel: PowerViewModel

    /**
     * Asks the view model for the mode list; the pqModelData observer in initData takes it from
     * there.
     */
    override fun initLoadData() {
        powerViewModel.loadPQModel(context!!)
        setHasInit(true)
    }
    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.fragment_power_supply_reliability_mode_ll)
            .setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fragment_power_supply_reliability_date_ll)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.fragment_power_supply_reliability_full_screen_iv)
            .setOnClickListener(this)
    }

    override fun initData() {
        // A reload from here uses curMode.id, so a tree menu pick made through itemId is not
        // reused by later date changes.
        powerViewModel.time!!.observe(
            this,
            Observer<String?> {
                // The first load is triggered by the mode list arriving
                if (!firstLoad) {
                    powerViewModel.loadPRData(
                        context!!,
                        curMode.id,
                        selectDateType
                    )
                }
            })
        powerViewModel.pqModelData!!.observe(
            this,
            Observer<ArrayList<ModePopEntity>?> {
                // Cleared before getTitleText so that every later time change reloads, even if
                // getTitleText throws on an empty list.
                firstLoad = false
                list = it
                getTitleText()
            })
        // Both branches refresh the bars, which read PRTop, PRMiddle, PRBottom and PRMax straight
        // from the view model rather than from mlcen.
        powerViewModel.prData!!.observe(
            this,
            Observer { mlcen: MultiLineChartEntityNew? ->
                if (mlcen == null) {
                    LineChartUtils.noChartData(
                        requireView().findViewById<LineChart>(R.id.fragment_power_supply_reliability_linechart)
                    )
                } else {
                    LineChartUtils.setLineData(
                        requireView().findViewById<LineChart>(R.id.fragment_power_supply_reliability_linechart),
                        mlcen,
                        requireActivity() as Activity
                    )
                }
                setBarData()
            })
        // Draws the bars once from whatever PR values the view model holds before any load
        // finishes.
        setBarData()
    }

    override fun widgetClick(clickedView: View?) {
        when (clickedView!!.id) {
            R.id.fragment_power_supply_reliability_mode_ll -> {
                showTypePop()
            }
            R.id.fragment_power_supply_reliability_date_ll -> {
                selectLoadDate()
            }
        }
    }

    override fun initView() {
        powerViewModel = ViewModelProviders.of(
            this
        ).get(PowerViewModel::class.java)
        loadCurrentDate = Date(System.currentTimeMillis())
        requireView().findViewById<TextView>(R.id.fragment_power_supply_reliability_date_tv)
            .text = MyUtils.ymFormatter.format(
            loadCurrentDate
        )
        LineChartUtils.commonInitLineChart(
            requireView().findViewById<LineChart>(R.id.fragment_power_supply_reliability_linechart)
        )
        requireView().findViewById<LineChart>(R.id.fragment_power_supply_reliability_linechart)
            .legend
            .isEnabled = false
        requireView().findViewById<LineChart>(R.id.fragment_power_supply_reliability_linechart)
            .axisLeft
            .valueFormatter = object : ValueFormatter() {
            // Axis values are treated as fractions, so 0.95 becomes 95 before formatting and then
            // gets "%" appended.
            override fun getFormattedValue(value: Float): String {
                return MyUtils.getDF0DotString(
                    value.toDouble() * 100
                ) + "%"
            }
        }
    }


    private fun setBarData() {
        // Grows each bar horizontally from zero width to full width while the height stays fixed;
        // the acceleration makes it start slow and finish fast.
        val scaleAnim =
            ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f)
        scaleAnim.duration = 1500
        scaleAnim.interpolator = AccelerateInterpolator()
        // A zero maximum would make the division below yield NaN or Infinity, so every bar gets
        // the minimum width instead.
        if (powerViewModel.PRMax == 0) {
            requireView().findViewById<RankItemView>(R.id.fragment_power_supply_reliability_bar_bg_top)
                .setPercent(0.01f)
            requireView().findViewById<RankItemView>(R.id.fragment_power_supply_reliability_bar_bg_middle)
                .setPercent(0.01f)
            requireView().findViewById<RankItemView>(R.id.fragment_power_supply_reliability_bar_bg_bottom)
                .setPercent(0.01f)
        } else {
            // Each bar is its value's share of the maximum plus 0.01, so a zero value still shows
            // a sliver. For example, PRTop 12 with PRMax 24 gives 0.51.
            requireView().findViewById<RankItemView>(R.id.fragment_power_supply_reliability_bar_bg_top)
                .setPercent(powerViewModel.PRTop.toFloat() / powerViewModel.PRMax + 0.01f)
            requireView().findViewById<RankItemView>(R.id.fragment_power_supply_reliability_bar_bg_middle)
                .setPercent(powerViewModel.PRMiddle.toFloat() / powerViewModel.PRMax + 0.01f)
            requireView().findViewById<RankItemView>(R.id.fragment_power_supply_reliability_bar_bg_bottom)
                .setPercent(powerViewModel.PRBottom.toFloat() / powerViewModel.PRMax + 0.01f)
        }

        requireView().findViewById<RankItemView>(R.id.fragment_power_supply_reliability_bar_bg_top)
            .startAnimation(scaleAnim)
        requireView().findViewById<RankItemView>(R.id.fragment_power_supply_reliability_bar_bg_middle)
            .startAnimation(scaleAnim)
        requireView().findViewById<RankItemView>(R.id.fragment_power_supply_reliability_bar_bg_bottom)
            .startAnimation(scaleAnim)

        // The labels show the raw counts turned into durations by setData, not the bar fractions.
        requireView().findViewById<TextView>(R.id.fragment_power_supply_reliability_bar_tv_top).text =
            setData(powerViewModel.PRMax, powerViewModel.PRTop)
        requireView().findViewById<TextView>(R.id.fragment_power_supply_reliability_bar_tv_middle).text =
            setData(powerViewModel.PRMax, powerViewModel.PRMiddle)
        requireView().findViewById<TextView>(R.id.fragment_power_supply_reliability_bar_tv_bottom).text =
            setData(powerViewModel.PRMax, powerViewModel.PRBottom)
    }

    /**
     * Turns a count into a duration string for the current date type. For "minute" with a max of
     * 24, num is whole hours. Otherwise num counts quarter hours, so 9 gives 2 hours 15 minutes (9
     * / 4 = 2, 9 % 4 * 15 = 15).
     */
    private fun setData(max: Int, num: Int): String {
        when (selectDateType) {
            "minute" -> {
                // Either hourly points, or 15-minute points
                return if (max == 24) {
                    num.toString() + getString(R.string.hour)
                } else {
                    (num / 4).toString() + getString(R.string.hour) + (num % 4 * 15).toString() + getString(
                        R.string.minute
                    )
                }
            }
            "day" -> {
                return num.toString() + getString(R.string.day)
            }
            else -> {
                return num.toString() + getString(R.string.ge_month)
            }
        }
    }

    /**
     * Opens the bottom date picker. A chosen date updates the stored date, the date type and the
     * label, then writes the ymd-formatted date to the time value, whose observer reloads the data
     * once firstLoad is false.
     */
    private fun selectLoadDate() {
        val modePicker = PopupDatePickerNew(showType, selectDateType, object :
            PopupDatePickerNew.MyOnDateSetListener {
            override fun onDateSet(date: Date, dateType: String) {
                loadCurrentDate = date
                selectDateType = dateType
                requireView().findViewById<TextView>(R.id.fragment_power_supply_reliability_date_tv).text =
                    showDate(date)
                powerViewModel.time!!.value =
                    MyUtils.ymdFormatter.format(date)
            }
        }, loadCurrentDate!!)

        // Undoes the 0.4 dimming applied just before showing; without it, the window would stay
        // dim after the picker closes.
        modePicker.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val lp = activity!!.window.attributes
                lp.alpha = 1f
                activity!!.window.attributes = lp
            }
        })

        val lp = activity!!.window.attributes
        lp.alpha = 0.4f
        activity!!.window.attributes = lp
        modePicker.showAtLocation(activity!!.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Chooses how much of the date to show: the full date for "minute", year and month for "day",
     * and only the year otherwise.
     */
    private fun showDate(date: Date): String {
        when (selectDateType) {
            "minute" -> {
                return MyUtils.ymdFormatter.format(date)
            }
            "day" -> {
                return MyUtils.ymFormatter.format(date)
            }
            else -> {
                return MyUtils.yFormatter.format(date)
            }
        }
    }

    /**
     * Builds the tree menu once from the given nodes. Its dismiss handler reloads only when the
     * selection is a valid index (0 or more) that differs from itemId. That reload sends itemId,
     * and curMode is left unchanged.
     */
    private fun initTreeMenuPop(list: ArrayList<TreeEntity>) {
        mPopup = PopupTreeMenu(activity!!, list)
        mPopup!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                if (mPopup!!.selectid != itemId && mPopup!!.selectid >= 0) {
                    itemId = mPopup!!.selectid
                    requireView().findViewById<TextView>(R.id.fragment_power_supply_reliability_mode_tv).text =
                        mPopup!!.selectName
                    powerViewModel.loadPRData(
                        context!!,
                        itemId,
                        selectDateType
                    )
                }
            }
        })
    }

    /**
     * Returns early if the menu is already open, so a second tap does not show it twice.
     */
    private fun showTreeMenu() {
        if (mPopup!!.isShowing) return
        mPopup!!.showAtLocation(
            activity!!.window.decorView,
            Gravity.END,
            0, 0
        )
    }

    /**
     * Makes the first mode the current one, shows its name and loads its data. The list must be
     * non-null and non-empty, or this throws.
     */
    private fun getTitleText() {
        curMode = list!![0]
        requireView().findViewById<TextView>(R.id.fragment_power_supply_reliability_mode_tv).text =
            curMode.name
        powerViewModel.loadPRData(
            context!!,
            curMode.id,
            selectDateType
        )
    }

    /**
     * The dismiss handler always restores the window alpha. It reloads only when the chosen mode's
     * id differs from the current one, so closing the picker without changing the mode triggers no
     * request.
     */
    private fun showTypePop() {
        val modePicker =
            PopupModePicker(list ?: return, curMode, getString(R.string.select_type))
        modePicker.setOnDismissListener(PopupWindow.OnDismissListener {
            if (curMode.id != modePicker.modeSelected.id) {
                curMode = modePicker.modeSelected
                requireView().findViewById<TextView>(R.id.fragment_power_supply_reliability_mode_tv).text =
                    curMode.name
                powerViewModel.loadPRData(
                    context!!,
                    curMode.id,
                    selectDateType
                )
            }
            val lp = activity!!.window.attributes
            lp.alpha = 1f
            activity!!.window.attributes = lp
        })
        val lp = activity!!.window.attributes
        lp.alpha = 0.4f
        activity!!.window.attributes = lp
        modePicker.showAtLocation(activity!!.window.decorView, Gravity.BOTTOM, 0, 0)
    }
}
