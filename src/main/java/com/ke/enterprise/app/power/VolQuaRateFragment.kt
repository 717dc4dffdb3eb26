/*
 * Shows a line chart of per-mode data and nine horizontal bars (top, middle and bottom rows for
 * groups A, B and C) whose lengths come from counters held in PowerViewModel. initLoadData asks
 * for the mode list, the pqModelData observer picks the first mode and requests chart data, and
 * the vqrData observer draws the chart and then redraws the bars. The date picker and the mode
 * picker both lead to loadVQRData again: the date picker goes through the time LiveData, and the
 * mode picker calls it directly. selectDateType is shared state that sets the loading granularity,
 * the bar label units and the date label format.
 */
package com.ke.enterprise.app.power

import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.ScaleAnimation

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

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

import kotlinx.android.synthetic.main.fragment_vol_qua_rate.*

import java.util.ArrayList
import java.util.Date

class VolQuaRateFragment : VPBaseFragment(R.layout.fragment_vol_qua_rate) {

    private var showType = 3 //日月年
    /**
     * Takes the values "minute", "day" or anything else (treated as month-level). It is replaced
     * only by the date picker callback.
     */
    private var selectDateType = "day" //用来判断选择时间数据
    /**
     * Stays null until pqModelData delivers, and showTypePop does nothing while it is null.
     */
    private var list: ArrayList<ModePopEntity>? = null
    private lateinit var powerViewModel: PowerViewModel
    /**
     * Set in initView; selectLoadDate unwraps it with !!, so initView must run before the date
     * picker opens.
     */
    private var loadCurrentDate: Date? = null
    private var mPopup: PopupTreeMenu? = null
    /**
     * Starts at -1 so that any non-negative tree selection counts as a change the first time.
     */
    private var itemId = -1
    private var curMode = ModePopEntity()
    /**
     * Stays true until the mode list arrives, so time changes made before then do not load data
     * with the default curMode id.
     */
    private var firstLoad = true

    override fun initListener() {
        fragment_vol_qua_rate_mode_ll.setOnClickListener(this)
        fragment_vol_qua_rate_date_ll.setOnClickListener(this)
        fragment_vol_qua_rate_full_screen_iv.setOnClickListener(this)
    }

    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.fragment_vol_qua_rate_mode_ll -> {
                //选择模式
                showTypePop()
            }
            R.id.fragment_vol_qua_rate_date_ll -> {
                //选择时间
                selectLoadDate()
            }
        }
    }

    override fun initView() {
        powerViewModel = ViewModelProviders.of(this).get(PowerViewModel::class.java)
        loadCurrentDate = Date(System.currentTimeMillis())
        // Uses the year-month format because the initial selectDateType is "day", matching
        // showDate.
        fragment_vol_qua_rate_date_tv.text = MyUtils.ymFormatter.format(loadCurrentDate)
        LineChartUtils.commonInitLineChart(fragment_vol_qua_rate_linechart)
        // Treats axis values as fractions: 0.85 becomes 85.0 before formatting and gets a "%"
        // suffix.
        fragment_vol_qua_rate_linechart.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return MyUtils.getDF0DotString(value * 100.0) + "%"
            }
        }
    }

    override fun initLoadData() {
        powerViewModel.loadPQModel(context!!)
        setHasInit(true)
    }

    override fun initData() {
        // Reloads for the current mode whenever the date picker writes a new time, but only after
        // the mode list has set curMode.
        powerViewModel.time.observe(this, Observer {
            if (!firstLoad) {
                powerViewModel.loadVQRData(context!!, curMode.id, selectDateType)
            }
        })
        // Clears firstLoad before getTitleText so that later time changes trigger reloads.
        powerViewModel.pqModelData.observe(this, Observer {
            firstLoad = false
            list = it
            getTitleText()
        })
        // Both branches end in setBarData, so the bars are redrawn from the view model's counters
        // after every chart update, including the empty one.
        powerViewModel.vqrData.observe(this, Observer {
            if (it == null) {
                LineChartUtils.noChartData(fragment_vol_qua_rate_linechart)
            } else {
                LineChartUtils.setLineData(fragment_vol_qua_rate_linechart, it, requireActivity())
            }
            setBarData()
        })
        // Draws the bars once from whatever counters the view model holds before any data arrives.
        setBarData()
    }

    private fun setBarData() {
        // Scales X from 0 to full width and leaves Y unchanged, over 1.5 s. All nine bars share
        // this one instance.
        val animation = ScaleAnimation(0f, 1f, 1f, 1f)
        animation.duration = 1500
        animation.interpolator = AccelerateInterpolator() as Interpolator

        // A zero max would make the float division yield NaN or infinity, so all three bars in the
        // group get the 0.01 floor instead.
        if (powerViewModel.AMax == 0) {
            fragment_vol_rate_bar_bg_topA.setPercent(0f + 0.01f)
            fragment_vol_rate_bar_bg_middleA.setPercent(0f + 0.01f)
            fragment_vol_rate_bar_bg_bottomA.setPercent(0f + 0.01f)
        } else {
            // Each length is count / group max plus 0.01, so a zero count still shows a sliver;
            // for example, ATop=6 and AMax=24 gives 0.26.
            fragment_vol_rate_bar_bg_topA.setPercent(powerViewModel.ATop.toFloat() / powerViewModel.AMax + 0.01f)
            fragment_vol_rate_bar_bg_middleA.setPercent(powerViewModel.AMiddle.toFloat() / powerViewModel.AMax + 0.01f)
            fragment_vol_rate_bar_bg_bottomA.setPercent(powerViewModel.ABottom.toFloat() / powerViewModel.AMax + 0.01f)
        }
        if (powerViewModel.BMax == 0) {
            fragment_vol_rate_bar_bg_topB.setPercent(0f + 0.01f)
            fragment_vol_rate_bar_bg_middleB.setPercent(0f + 0.01f)
            fragment_vol_rate_bar_bg_bottomB.setPercent(0f + 0.01f)
        } else {
            fragment_vol_rate_bar_bg_topB.setPercent(powerViewModel.BTop.toFloat() / powerViewModel.BMax + 0.01f)
            fragment_vol_rate_bar_bg_middleB.setPercent(powerViewModel.BMiddle.toFloat() / powerViewModel.BMax + 0.01f)
            fragment_vol_rate_bar_bg_bottomB.setPercent(powerViewModel.BBottom.toFloat() / powerViewModel.BMax + 0.01f)
        }
        if (powerViewModel.CMax == 0) {
            fragment_vol_rate_bar_bg_topC.setPercent(0f + 0.01f)
            fragment_vol_rate_bar_bg_middleC.setPercent(0f + 0.01f)
            fragment_vol_rate_bar_bg_bottomC.setPercent(0f + 0.01f)
        } else {
            fragment_vol_rate_bar_bg_topC.setPercent(powerViewModel.CTop.toFloat() / powerViewModel.CMax + 0.01f)
            fragment_vol_rate_bar_bg_middleC.setPercent(powerViewModel.CMiddle.toFloat() / powerViewModel.CMax + 0.01f)
            fragment_vol_rate_bar_bg_bottomC.setPercent(powerViewModel.CBottom.toFloat() / powerViewModel.CMax + 0.01f)
        }

        fragment_vol_rate_bar_bg_topA.startAnimation(animation)
        fragment_vol_rate_bar_bg_topB.startAnimation(animation)
        fragment_vol_rate_bar_bg_topC.startAnimation(animation)
        fragment_vol_rate_bar_bg_middleA.startAnimation(animation)
        fragment_vol_rate_bar_bg_middleB.startAnimation(animation)
        fragment_vol_rate_bar_bg_middleC.startAnimation(animation)
        fragment_vol_rate_bar_bg_bottomA.startAnimation(animation)
        fragment_vol_rate_bar_bg_bottomB.startAnimation(animation)
        fragment_vol_rate_bar_bg_bottomC.startAnimation(animation)

        // Each label uses its own group's max, which setData needs only in "minute" mode.
        fragment_vol_rate_bar_tv_topA.text = setData(powerViewModel.AMax, powerViewModel.ATop)
        fragment_vol_rate_bar_tv_topB.text = setData(powerViewModel.BMax, powerViewModel.BTop)
        fragment_vol_rate_bar_tv_topC.text = setData(powerViewModel.CMax, powerViewModel.CTop)

        fragment_vol_rate_bar_tv_middleA.text = setData(powerViewModel.AMax, powerViewModel.AMiddle)
        fragment_vol_rate_bar_tv_middleB.text = setData(powerViewModel.BMax, powerViewModel.BMiddle)
        fragment_vol_rate_bar_tv_middleC.text = setData(powerViewModel.CMax, powerViewModel.CMiddle)

        fragment_vol_rate_bar_tv_bottomA.text = setData(powerViewModel.AMax, powerViewModel.ABottom)
        fragment_vol_rate_bar_tv_bottomB.text = setData(powerViewModel.BMax, powerViewModel.BBottom)
        fragment_vol_rate_bar_tv_bottomC.text = setData(powerViewModel.CMax, powerViewModel.CBottom)
    }

    /**
     * In "minute" mode, a max of 24 means the counts are whole hours; otherwise the count is read
     * as 15-minute slots, so num=10 gives 2 hours 30 minutes. "day" labels days, and any other
     * type labels months.
     */
    private fun setData(max: Int, num: Int): String {
        return when (selectDateType) {
            "minute" -> {
                if (max == 24) {
                    num.toString() + getString(R.string.hour)
                } else
                    (num / 4).toString() + getString(R.string.hour) + (num % 4 * 15).toString() + getString(
                        R.string.minute
                    )
            }
            "day" -> {
                num.toString() + getString(R.string.day)
            }
            else -> {
                num.toString() + getString(R.string.ge_month)
            }
        }
    }

    /**
     * 弹出日期选择框
     */
    private fun selectLoadDate() {
        // The callback stores the date and type, relabels the date, and writes the day-formatted
        // date to time, whose observer performs the reload.
        val datePickerPopWin = PopupDatePickerNew(
            showType, selectDateType,
            PopupDatePickerNew.MyOnDateSetListener { date, type ->
                //刷新页面数据
                loadCurrentDate = date
                selectDateType = type
                fragment_vol_qua_rate_date_tv.text = showDate(date)

                powerViewModel.time.value = MyUtils.ymdFormatter.format(date)
            }, loadCurrentDate!!
        )
        // Undoes the 0.4 dimming applied just before showing the popup.
        datePickerPopWin.setOnDismissListener {
            //popupWindow隐藏时恢复屏幕正常透明度
            val lp = activity!!.window.attributes
            lp.alpha = 1.0f
            activity!!.window.attributes = lp
        }

        val lp = activity!!.window.attributes
        lp.alpha = 0.4f //透明度
        activity!!.window.attributes = lp
        //设置layout在PopupWindow中显示的位置
        datePickerPopWin.showAtLocation(activity!!.window.decorView, Gravity.BOTTOM, 0, 0)

    }

    /**
     * "minute" shows year-month-day, "day" shows year-month, and any other type shows only the
     * year, so the label reflects the chosen granularity.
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
     * A reload happens on dismissal only when the selection is non-negative and differs from
     * itemId; a negative selectid means nothing was chosen.
     */
    private fun initTreeMenuPop(list: ArrayList<TreeEntity>) {
        mPopup = PopupTreeMenu(activity!!, list)
        mPopup!!.setOnDismissListener {
            if (mPopup!!.selectid != itemId && mPopup!!.selectid >= 0) {
                itemId = mPopup!!.selectid
                fragment_vol_qua_rate_mode_tv.text = mPopup!!.selectName
                powerViewModel.loadVQRData(context!!, itemId, selectDateType)
            }
        }
    }

    //全局选择树形菜单
    private fun showTreeMenu() {
        // Requires initTreeMenuPop to have created mPopup first, otherwise the !! throws.
        if (mPopup!!.isShowing) {
            return
        }
        mPopup!!.showAtLocation(
            activity!!.window.decorView, Gravity.END, 0, 0
        )
    }

    private fun getTitleText() {
        // Uses the first mode; an empty list would throw IndexOutOfBoundsException here.
        curMode = list!![0]
        fragment_vol_qua_rate_mode_tv.text = curMode.name
        powerViewModel.loadVQRData(context!!, curMode.id, selectDateType)
    }

    private fun showTypePop() {
        // Does nothing until the mode list from pqModelData has arrived.
        val modePicker = PopupModePicker(list ?: return, curMode, getString(R.string.select_type))
        modePicker.setOnDismissListener {
            // Reloads only when the id actually changed, while the window alpha is restored on
            // every dismissal.
            if (curMode.id != modePicker.modeSelected.id) {
                curMode = modePicker.modeSelected
                fragment_vol_qua_rate_mode_tv.text = curMode.name
                powerViewModel.loadVQRData(context!!, curMode.id, selectDateType)
            }
            //popupWindow隐藏时恢复屏幕正常透明度
            val lp = activity!!.window.attributes
            lp.alpha = 1.0f
            activity!!.window.attributes = lp
        }
        val lp = activity!!.window.attributes
        lp.alpha = 0.4f //透明度
        activity!!.window.attributes = lp
        modePicker.showAtLocation(activity!!.window.decorView, Gravity.BOTTOM, 0, 0)
    }
}
