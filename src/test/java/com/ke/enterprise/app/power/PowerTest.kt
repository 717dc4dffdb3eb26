/*
 * Tests the power quality screen's three tabs (voltage quality, three-phase unbalance and supply
 * reliability), each with day counts and a line chart. The activity property is lazy, and JUnit
 * creates a new instance of the class for each test. So each test logs in and builds its own
 * PowerActivity on first use, and the test that declares a local activity never builds the lazy
 * one. pickMode and pickDate drive the mode and date selectors, and each wait is on a text that
 * changes only when the new answer arrives.
 */
package com.ke.enterprise.app.power

import android.app.Activity
import android.view.View
import com.github.mikephil.charting.charts.LineChart
import com.ke.enterprise.Backend
import com.ke.enterprise.Backend.pickDate
import com.ke.enterprise.Backend.pickMode
import com.ke.enterprise.Backend.selectTab
import com.ke.enterprise.Backend.text
import com.ke.enterprise.Backend.until
import com.ke.enterprise.R
import ke.core.manager.BaseActivityManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PowerTest {

    /** Screens left open would keep openActivity from opening another of their kind. */
    @After
    fun closeScreens() = BaseActivityManager.getAppManager().finishAllActivity()

    private val activity: Activity by lazy {
        Backend.logIn("admin", "123456")
        Robolectric.buildActivity(PowerActivity::class.java).setup().get()
    }

    @Test
    fun voltageQualityCountsEachPhasesDaysAndAModelChangeReloads() {
        // The first tab loads without a tab change; phase A shows 24, 4 and 2 days for the first
        // mode.
        until { text(activity, R.id.fragment_vol_rate_bar_tv_topA) == "24天" }
        assertEquals("1#进线", text(activity, R.id.fragment_vol_qua_rate_mode_tv))
        assertEquals(listOf("4天", "2天", "26天", "20天", "4天"), listOf(R.id.fragment_vol_rate_bar_tv_middleA,
                R.id.fragment_vol_rate_bar_tv_bottomA, R.id.fragment_vol_rate_bar_tv_topB, R.id.fragment_vol_rate_bar_tv_topC,
                R.id.fragment_vol_rate_bar_tv_bottomC).map { text(activity, it) })
        val chart = activity.findViewById<LineChart>(R.id.fragment_vol_qua_rate_linechart)
        assertEquals(listOf("A相", "B相", "C相"), chart.data.dataSets.map { it.label })
        assertEquals(30, chart.data.getDataSetByIndex(0).entryCount)

        // Index 1 picks the second mode, and phase A's counts become 10 and 12 days.
        pickMode(activity.findViewById(R.id.fragment_vol_qua_rate_mode_ll), 1)
        assertEquals("2#进线", text(activity, R.id.fragment_vol_qua_rate_mode_tv))
        until { text(activity, R.id.fragment_vol_rate_bar_tv_topA) == "10天" }
        assertEquals("12天", text(activity, R.id.fragment_vol_rate_bar_tv_middleA))
    }

    @Test
    fun unbalanceLoadsWhenItsTabIsFirstSelectedAndTheYearViewCountsMonths() {
        until { text(activity, R.id.fragment_vol_rate_bar_tv_topA) == "24天" }
        // Before its tab is selected, the unbalance page still shows 0 days.
        assertEquals("0天", text(activity, R.id.fragment_three_phase_unbalance_bar_tv_top))
        selectTab(activity, R.id.power_indicator, R.string.three_unbalance)
        until { text(activity, R.id.fragment_three_phase_unbalance_bar_tv_top) == "22天" }
        assertEquals(listOf("6天", "2天"), listOf(R.id.fragment_three_phase_unbalance_bar_tv_middle,
                R.id.fragment_three_phase_unbalance_bar_tv_bottom).map { text(activity, it) })
        val chart = activity.findViewById<LineChart>(R.id.fragment_three_phase_unbalance_linechart)
        assertEquals(30, chart.data.getDataSetByIndex(0).entryCount)

        // The year button, then OK: the year's twelve months.
        pickDate(activity, R.id.fragment_three_phase_unbalance_date_ll, R.id.popup_date_picker_year_btn)
        // The year view counts months, with 9 at the top, and the chart holds 12 points instead of
        // 30.
        until { text(activity, R.id.fragment_three_phase_unbalance_bar_tv_top) == "9个月" }
        assertEquals(12, chart.data.getDataSetByIndex(0).entryCount)
    }

    @Test
    fun reliabilityShowsTheModelsDaysAndAPickedMonthReloads() {
        selectTab(activity, R.id.power_indicator, R.string.power_supply_reliability)
        until { text(activity, R.id.fragment_power_supply_reliability_bar_tv_top) == "27天" }
        assertEquals(listOf("2天", "1天"), listOf(R.id.fragment_power_supply_reliability_bar_tv_middle,
                R.id.fragment_power_supply_reliability_bar_tv_bottom).map { text(activity, it) })
        val chart = activity.findViewById<LineChart>(R.id.fragment_power_supply_reliability_linechart)
        assertEquals(30, chart.data.getDataSetByIndex(0).entryCount)

        // Cleared so the wait after the date pick needs the reloaded month; the top count stays at
        // 27 days.
        chart.clear()
        pickDate(activity, R.id.fragment_power_supply_reliability_date_ll)
        assertEquals("2026-11", text(activity, R.id.fragment_power_supply_reliability_date_tv))
        until { chart.data != null }
        assertEquals("27天", text(activity, R.id.fragment_power_supply_reliability_bar_tv_top))
    }

    @Test
    fun withoutModelsNoTabsModeSelectorOpens() {
        // This user has no models, so no tab's mode selector may open a popup; the single check
        // after all three clicks fails if any one of them opened a popup.
        Backend.logIn("zhangsan", "energy2026")
        val activity = Robolectric.buildActivity(PowerActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.fragment_vol_qua_rate_mode_ll).performClick()
        selectTab(activity, R.id.power_indicator, R.string.three_unbalance)
        activity.findViewById<View>(R.id.fragment_three_phase_unbalance_mode_ll).performClick()
        selectTab(activity, R.id.power_indicator, R.string.power_supply_reliability)
        activity.findViewById<View>(R.id.fragment_power_supply_reliability_mode_ll).performClick()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
    }
}
