/*
 * Hosts several analysis panels for one distribution room behind a row of title tabs. initView
 * reads the room id and builds the default panel, and initData registers the tabs and shows that
 * panel. Each tab click in widgetClick highlights the tab through selectTitle, creates that tab's
 * panel on first use with the room id, and swaps it into the content container. Panels stay in
 * fields, so returning to a tab reuses the same instance instead of rebuilding it.
 */
package com.ke.enterprise.scada

import android.view.View
import android.widget.TextView

import com.ke.enterprise.R
import com.ke.enterprise.scada.special.SpecialBusbarVoltageView
import com.ke.enterprise.scada.special.SpecialLineLoadView
import com.ke.enterprise.scada.special.SpecialLoadView
import com.ke.enterprise.scada.special.SpecialPowerFactorView
import com.ke.enterprise.scada.special.SpecialSwitchStateView
import com.ke.enterprise.scada.special.SpecialThreePhaseUnbalanceView
import com.ke.enterprise.scada.special.SpecialVoltageGoodRatio

import ke.core.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_special_analysis.*

class SpecialAnalysisActivity : BaseActivity(R.layout.activity_special_analysis, R.id.special_analysis_title, 0) {

    // Filled in initData in tab order. Index 0 must be the load-analysis tab, because it is marked
    // selected to match the panel shown at start.
    private var titleList: ArrayList<TextView>? = null
    private var loadView: SpecialLoadView? = null    //负荷分析
    private var powerFactorView: SpecialPowerFactorView? = null   //功率因数
    private var threePhaseUnbalanceView: SpecialThreePhaseUnbalanceView? = null   //三相不平衡
    private var busBarVoltageView: SpecialBusbarVoltageView? = null   //电压监视
    private var specialSwitchStateView: SpecialSwitchStateView? = null   //开关状态
    private var specialVoltageGoodRatio:SpecialVoltageGoodRatio?=null   //电压合格率
    private var specialLineLoadView:SpecialLineLoadView?=null    //进出线负载
    // Read from the "roomid" extra, with 0 when the extra is absent, and passed to every panel's
    // constructor.
    private var roomId = 0

    // The back area and all seven tabs route to widgetClick, with this activity as the listener.
    override fun initListener() {
        title_bar_back_rl.setOnClickListener(this)
        special_analysis_load_analysis_tv.setOnClickListener(this)
        special_analysis_power_factor_tv.setOnClickListener(this)
        special_analysis_three_phase_unbalance_tv.setOnClickListener(this)
        special_analysis_busbar_voltage_tv.setOnClickListener(this)
        special_analysis_switching_state_tv.setOnClickListener(this)
        special_analysis_voltage_qualification_rate_tv.setOnClickListener(this)
        special_analysis_line_load_tv.setOnClickListener(this)
    }

    // Relies on initView having run first. titleList and loadView are created there, and the !!
    // would throw otherwise.
    override fun initData() {
        title_bar_title_tv.text = getString(R.string.special_analysis)
        titleList!!.add(special_analysis_load_analysis_tv)
        titleList!!.add(special_analysis_power_factor_tv)
        titleList!!.add(special_analysis_three_phase_unbalance_tv)
        titleList!!.add(special_analysis_busbar_voltage_tv)
        titleList!!.add(special_analysis_switching_state_tv)
        titleList!!.add(special_analysis_voltage_qualification_rate_tv)
        titleList!!.add(special_analysis_line_load_tv)
        titleList!![0].isSelected = true
        // Only the load panel is shown at start; the other panels stay null until their tab is
        // first clicked.
        special_analysis_title_content_fl.addView(loadView)
    }

    override fun initView() {
        roomId = intent.getIntExtra("roomid",0)
        titleList = ArrayList()
        // The default panel is built eagerly, so the null check in its widgetClick branch is only
        // a fallback.
        loadView = SpecialLoadView(this,roomId)
    }

    override fun widgetClick(view: View?) {
        // Every tab branch follows the same order: select the tab, create the panel if it is null,
        // clear the container, then add the panel.
        when(view!!.id){
            R.id.title_bar_back_rl ->{
                closeActivity(this)
            }
            R.id.special_analysis_load_analysis_tv ->{
                selectTitle(view)
                if (loadView == null) {
                    loadView = SpecialLoadView(this,roomId)
                }
                // Clearing first keeps only one panel visible and detaches the cached view.
                // Android throws IllegalStateException when a view that still has a parent is
                // added again, so clicking the same tab twice depends on this removal.
                special_analysis_title_content_fl.removeAllViews()
                special_analysis_title_content_fl.addView(loadView)
            }
            R.id.special_analysis_power_factor_tv ->{
                selectTitle(view)
                if (powerFactorView == null) {
                    powerFactorView = SpecialPowerFactorView(this,roomId)
                }
                special_analysis_title_content_fl.removeAllViews()
                special_analysis_title_content_fl.addView(powerFactorView)
            }
            R.id.special_analysis_three_phase_unbalance_tv ->{
                selectTitle(view)
                if (threePhaseUnbalanceView == null) {
                    threePhaseUnbalanceView =  SpecialThreePhaseUnbalanceView(this,roomId)
                }
                special_analysis_title_content_fl.removeAllViews()
                special_analysis_title_content_fl.addView(threePhaseUnbalanceView)
            }
            R.id.special_analysis_busbar_voltage_tv ->{
                selectTitle(view)
                if (busBarVoltageView == null) {
                    busBarVoltageView = SpecialBusbarVoltageView(this,roomId)
                }
                special_analysis_title_content_fl.removeAllViews()
                special_analysis_title_content_fl.addView(busBarVoltageView)
            }
            R.id.special_analysis_switching_state_tv ->{
                selectTitle(view)
                if (specialSwitchStateView == null) {
                    specialSwitchStateView = SpecialSwitchStateView(this,roomId)
                }
                special_analysis_title_content_fl.removeAllViews()
                special_analysis_title_content_fl.addView(specialSwitchStateView)
            }
            R.id.special_analysis_voltage_qualification_rate_tv ->{
                selectTitle(view)
                if (specialVoltageGoodRatio == null) {
                    specialVoltageGoodRatio = SpecialVoltageGoodRatio(this,roomId)
                }
                special_analysis_title_content_fl.removeAllViews()
                special_analysis_title_content_fl.addView(specialVoltageGoodRatio)
            }
            R.id.special_analysis_line_load_tv ->{
                selectTitle(view)
                if (specialLineLoadView == null) {
                    specialLineLoadView = SpecialLineLoadView(this,roomId)
                }
                special_analysis_title_content_fl.removeAllViews()
                special_analysis_title_content_fl.addView(specialLineLoadView)
            }
        }
    }

    // Compares ids, so only the clicked tab ends up selected and every other tab is cleared;
    // clicking power factor, for example, deselects load analysis.
    private fun selectTitle(view: View) {
        for(t in titleList!!){
            t.isSelected = (view.id == t.id)
        }
    }

    // The hardware back key closes the screen through closeActivity, the same way as the title-bar
    // back area.
    override fun onBackPressed() {
        closeActivity(this)
    }


}
