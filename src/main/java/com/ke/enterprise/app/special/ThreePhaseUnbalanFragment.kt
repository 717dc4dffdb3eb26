/*
 * A fragment that draws a three-phase unbalance line chart for one room and lets the user pick a
 * date and a mode. initView must run before initData, because initData uses the lateinit view
 * model, the room id and the chart that initView sets up. initData then requests branch data with
 * type "13" and subscribes to three LiveData streams. Each branch-data emission fills the mode
 * list and loads the chart for its first entry. After that, a date pick writes the view model's
 * time, which reloads the chart for the current mode, while a mode pick reloads it directly. Both
 * pickers dim the window to 0.4 alpha while they are open and restore full alpha on dismiss.
 */
package com.ke.enterprise.app.special

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.github.mikephil.charting.charts.LineChart
import com.ke.enterprise.R
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.popup.PopupDatePickerNew
import com.ke.enterprise.popup.PopupModePicker
import com.ke.enterprise.utils.LineChartUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.DistributionViewModel
import ke.core.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_three_phase_unbalan.*
import java.util.Date

class ThreePhaseUnbalanFragment : BaseFragment(R.layout.fragment_three_phase_unbalan) {

    private var showType = 4
    /**
     * Selects the date label format in showDate and is handed to the date picker, which replaces
     * it with the type the user picked.
     */
    private var selectDateType = "minute" // minute、day、year
    /**
     * Null until initData runs; selectLoadDate dereferences it with !!, so the date picker can
     * only open after initData.
     */
    private var curDate: Date? = null
    private lateinit var distributionViewModel: DistributionViewModel
    @set:JvmName("setView")
    var drawerLayout: DrawerLayout? = null
    @set:JvmName("setId")
    var drawerId:Int ?= null
    var roomId : Int ?= null
    private var list: ArrayList<ModePopEntity>? = null
    /**
     * Starts as an empty entity until branch data arrives; its id is what every loadTPUData call
     * receives.
     */
    private var curMode = ModePopEntity()
    /**
     * Makes the time observer ignore the first value it sees.
     */
    private var firstLoad = true


    override fun initListener() {
        special_analysis_no_indicator_title_nag_rl.setOnClickListener(this)
        special_analysis_no_indicator_title_close_rl.setOnClickListener(this)
        fragment_three_phase_unbalan_date_ll.setOnClickListener(this)
        fragment_three_phase_unbalan_type_ll.setOnClickListener(this)
    }

    override fun initData() {
        special_analysis_no_indicator_title_tv.text = getString(R.string.three_phase_unbalance)
        curDate = Date(System.currentTimeMillis())
        fragment_three_phase_unbalan_date_tv.text = showDate(curDate!!)
        distributionViewModel.loadBranchData(
            context!!,
            roomId!!,
            "13"
        )
        // Only the second and later time values reload the chart, using whichever mode is current
        // at that moment.
        distributionViewModel.time.observe(this, Observer {
            if (firstLoad) {
                firstLoad = false
            } else {
                distributionViewModel.loadTPUData(context!!, curMode.id)
            }
        })
        distributionViewModel.branchData.observe(this, Observer {
            list = it
            getTitleText()
        })
        // A null result switches the chart to its no-data state, and any other result replaces the
        // plotted lines.
        distributionViewModel.tpuData.observe(this, Observer { mlcen ->
            if (mlcen == null) {
                val chart: LineChart = fragment_three_phase_unbalan_linechart
                LineChartUtils.noChartData(chart)
            } else {
                val chart: LineChart = fragment_three_phase_unbalan_linechart!!
                LineChartUtils.setMinLineData(chart, mlcen, requireActivity() as Activity)
            }
        })
    }

    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.fragment_three_phase_unbalan_date_ll -> {
                selectLoadDate()
            }
            R.id.fragment_three_phase_unbalan_type_ll -> {
                showTypePop()
            }
            R.id.special_analysis_no_indicator_title_close_rl -> {
                closeActivity(activity as Activity?)
            }
            R.id.special_analysis_no_indicator_title_nag_rl -> {
                drawerLayout!!.openDrawer(Gravity.LEFT)
            }
        }
    }

    override fun initView() {
        distributionViewModel = ViewModelProviders.of(this).get(DistributionViewModel::class.java)
        // Bundle.getInt returns 0 for a missing key, so absent "id" or "roomid" arguments become 0
        // rather than failing here.
        val params = arguments!!
        drawerId = params.getInt("id")
        // The drawer is looked up in the host activity by the id passed in the arguments, and the
        // title's nav button opens it.
        drawerLayout = activity!!.findViewById(this.drawerId!!)
        roomId = params.getInt("roomid")
        list = ArrayList()
        val chart: LineChart = fragment_three_phase_unbalan_linechart
        LineChartUtils.commonInitLineChart(chart)
    }

    private fun getTitleText() {
        // Every branchData emission resets the selection to the first mode and reloads the chart;
        // with no points nothing is selected.
        if (list!!.isEmpty()) return
        curMode = list!![0]
        fragment_three_phase_unbalan_type_tv.text = curMode.name
        distributionViewModel.loadTPUData(
            context!!,
            curMode.id
        )
    }

    private fun showTypePop() {
        val popupModePicker = PopupModePicker(list!!, curMode, getString(R.string.select_type))
        popupModePicker.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // The chart is reloaded only when the picked mode's id differs, so keeping the
                // same choice does not fetch again; the alpha is restored either way.
                if (curMode.id != popupModePicker.modeSelected.id) {
                    curMode = popupModePicker.modeSelected
                    fragment_three_phase_unbalan_type_tv.text = curMode.name
                    distributionViewModel.loadTPUData(context!!, curMode.id)
                }
                val lp: WindowManager.LayoutParams = activity!!.window.attributes
                lp.alpha = 1f
                activity!!.window.attributes = lp
            }
        })
        val lp: WindowManager.LayoutParams = activity!!.window.attributes
        // Dims the whole window behind the popup; the dismiss listener above undoes this.
        lp.alpha = 0.4f
        activity!!.window.attributes = lp
        popupModePicker.showAtLocation(
            activity!!.window.decorView, Gravity.BOTTOM, 0, 0
        )
    }

    private fun selectLoadDate() {
        val listener =
            object : PopupDatePickerNew.MyOnDateSetListener {
                override fun onDateSet(date: Date, dateType: String) {
                    curDate = date
                    selectDateType = dateType
                    fragment_three_phase_unbalan_date_tv.text = showDate(date)
                    // The chart is not loaded here. The time value is always formatted with
                    // ymdFormatter, whatever dateType was picked, and the time observer does the
                    // reload.
                    distributionViewModel.time.value = MyUtils.ymdFormatter.format(date)
                }
            }
        val popupDatePicker =
            PopupDatePickerNew(showType, selectDateType, listener, curDate!!)
        popupDatePicker.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val lp: WindowManager.LayoutParams = activity!!.window.attributes
                lp.alpha = 1f
                activity!!.window.attributes = lp
            }
        })
        val lp: WindowManager.LayoutParams = activity!!.window.attributes
        lp.alpha = 0.4f
        activity!!.window.attributes = lp
        popupDatePicker.showAtLocation(
            activity!!.window.decorView, Gravity.BOTTOM, 0, 0
        )
    }

    /**
     * Maps the date type to a label format: "minute" gives ymdFormatter, "day" gives ymFormatter,
     * and any other value, such as "year", gives yFormatter.
     */
    private fun showDate(date: Date): String {
        return when (selectDateType) {
            "minute" -> MyUtils.ymdFormatter.format(date)
            "day" -> MyUtils.ymFormatter.format(date)
            else -> MyUtils.yFormatter.format(date)
        }
    }
}
