/*
 * Shows the application menu and turns each tile tap into navigation. This fragment is the click
 * listener for all fifteen tiles, and widgetClick picks the action by view id. Most tiles open
 * their activity through delayTransition, which posts the launch on a Handler after
 * transitionDelay milliseconds. The dynamic-environment and video tiles only show a toast,
 * straight away. The transformer and energy-request tiles both open TransformerListActivity; only
 * the energy-request tile passes a Bundle, with type set to 1.
 */
package com.ke.enterprise.app

import android.os.Bundle
import android.os.Handler
import android.view.View
import com.ke.enterprise.R
import com.ke.enterprise.app.alarm.ScadaAlarmActivity
import com.ke.enterprise.app.distribution.DistributionRoomListActivity
import com.ke.enterprise.app.power.PowerActivity
import com.ke.enterprise.app.report.EcasReportActivity
import com.ke.enterprise.app.report.ScadaReportActivity
import com.ke.enterprise.app.transform.TransformerListActivity
import com.ke.enterprise.home.SysSvgActivity
import ke.core.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_application.*

class ApplicationFragment : BaseFragment(R.layout.fragment_application) {
    // Delay in milliseconds before every delayed tile launches its activity; changing it changes
    // all tiles at once.
    private val transitionDelay: Long = 300
    // Nothing in this class removes runnables posted here, so each tap queues its own launch, and
    // two quick taps on one tile queue two launches.
    private val handler = Handler()
    // The menu is static, so no data or view setup is needed; all behaviour lives in the click
    // listeners.
    override fun initData() {}
    override fun initView() {}
    // Registering this fragment on each tile sends every tap through BaseFragment into
    // widgetClick, so a new tile needs a line here and a matching branch there.
    override fun initListener() {
        fragment_application_distribution_ll.setOnClickListener(this)
        fragment_application_transformer_ll.setOnClickListener(this)
        fragment_application_power_ll.setOnClickListener(this)
        fragment_application_sys_svg_ll.setOnClickListener(this)
        fragment_application_dynamic_ll.setOnClickListener(this)
        fragment_application_video_ll.setOnClickListener(this)
        fragment_application_alarm_ll.setOnClickListener(this)
        fragment_application_scada_report_ll.setOnClickListener(this)
        fragment_application_tariff_ll.setOnClickListener(this)
        fragment_application_electric_load_ll.setOnClickListener(this)
        fragment_application_energy_request_ll.setOnClickListener(this)
        fragment_application_time_of_day_tariff_ll.setOnClickListener(this)
        fragment_application_project_energy_ll.setOnClickListener(this)
        fragment_application_type_energy_ll.setOnClickListener(this)
        fragment_application_ecas_report_ll.setOnClickListener(this)
    }

    override fun widgetClick(v: View?) {
        // The non-null assertion relies on clicks coming only from the views registered above; an
        // id with no branch is ignored.
        when (v!!.getId()) {
            R.id.fragment_application_sys_svg_ll -> {
                // The tap returns at once and SysSvgActivity opens transitionDelay (300) ms later;
                // the other delayed branches follow the same pattern with their own target.
                delayTransition(transitionDelay, object : Runnable {
                    override fun run() {
                        openActivity(SysSvgActivity::class.java)
                    }
                })
            }
            // There is no dynamic-environment screen; the tap only shows a toast, immediately,
            // with no delay.
            R.id.fragment_application_dynamic_ll -> showToast(getString(R.string.dynamic_env_none))
            R.id.fragment_application_alarm_ll -> delayTransition(
                transitionDelay,
                object : Runnable {
                    override fun run() {
                        openActivity(
                            ScadaAlarmActivity::class.java
                        )
                    }
                }
            )
            R.id.fragment_application_scada_report_ll -> delayTransition(
                transitionDelay,
                object : Runnable {
                    override fun run() {
                        openActivity(
                            ScadaReportActivity::class.java
                        )
                    }
                }
            )
            R.id.fragment_application_distribution_ll -> delayTransition(
                transitionDelay,
                object : Runnable {
                    override fun run() {
                        openActivity(
                            DistributionRoomListActivity::class.java
                        )
                    }
                }
            )
            R.id.fragment_application_transformer_ll -> delayTransition(
                transitionDelay,
                object : Runnable {
                    override fun run() {
                        Bundle().putInt("type", 0)
                        openActivity(TransformerListActivity::class.java)
                    }
                }
            )
            R.id.fragment_application_power_ll -> delayTransition(
                transitionDelay,
                object : Runnable {
                    override fun run() {
                        openActivity(
                            PowerActivity::class.java
                        )
                    }
                }
            )
            R.id.fragment_application_tariff_ll -> delayTransition(
                transitionDelay,
                object : Runnable {
                    override fun run() {
                        openActivity(
                            ElectricityTariffAnalysisActivity::class.java
                        )
                    }
                }
            )
            R.id.fragment_application_electric_load_ll -> delayTransition(
                transitionDelay,
                object : Runnable {
                    override fun run() {
                        openActivity(
                            EcasLoadPatternActivity::class.java
                        )
                    }
                }
            )
            R.id.fragment_application_energy_request_ll -> delayTransition(
                transitionDelay,
                object : Runnable {
                    override fun run() {
                        // This tile opens the same list screen as the transformer tile, which
                        // passes no extras, so this Bundle with type 1 is what sets this launch
                        // apart.
                        val bundle = Bundle()
                        bundle.putInt("type", 1)
                        openActivity(TransformerListActivity::class.java, bundle)
                    }
                }
            )
            R.id.fragment_application_time_of_day_tariff_ll -> delayTransition(
                transitionDelay,
                object : Runnable {
                    override fun run() {
                        openActivity(
                            EcasPeakValleyActivity::class.java
                        )
                    }
                }
            )
            R.id.fragment_application_project_energy_ll -> delayTransition(
                transitionDelay,
                object : Runnable {
                    override fun run() {
                        openActivity(
                            ProjectEnergyAnalysisActivity::class.java
                        )
                    }
                }
            )
            R.id.fragment_application_type_energy_ll -> delayTransition(
                transitionDelay,
                object : Runnable {
                    override fun run() {
                        openActivity(
                            TypeEnergyAnalysisActivity::class.java
                        )
                    }
                }
            )
            // There is no video screen either, so the tap only shows a toast.
            R.id.fragment_application_video_ll -> showToast(getString(R.string.video_none))
            R.id.fragment_application_ecas_report_ll -> delayTransition(
                transitionDelay,
                object : Runnable {
                    override fun run() {
                        openActivity(
                            EcasReportActivity::class.java
                        )
                    }
                }
            )
        }
    }

    private fun delayTransition(delayMillis: Long, runnable: Runnable) {
        // postDelayed queues the runnable on the handler's looper, and the activity opens once
        // delayMillis has passed; for example, a value of 300 gives roughly a third of a second
        // after the tap.
        handler.postDelayed(runnable, delayMillis)
    }
}
