/*
 * Tests the special analysis screen for room 101, whose drawer switches between analysis fragments
 * that are found by tag. choose clicks a drawer row, and shown waits until the fragment with that
 * tag exists and has a view. charts, rows and text then read that fragment's chart list, list size
 * or a text. The lazy activity is built on first use in each test, and each test runs on its own
 * JUnit instance.
 */
package com.ke.enterprise.app.special

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.ke.enterprise.Backend
import com.ke.enterprise.Backend.field
import com.ke.enterprise.Backend.pickMode
import com.ke.enterprise.Backend.until
import com.ke.enterprise.R
import ke.core.manager.BaseActivityManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpecialAnalysisTest {

    /** Screens left open would keep openActivity from opening another of their kind. */
    @After
    fun closeScreens() = BaseActivityManager.getAppManager().finishAllActivity()

    private val activity: SpecialAnalysisNewActivity by lazy {
        Backend.logIn("admin", "123456")
        Robolectric.buildActivity(SpecialAnalysisNewActivity::class.java, Intent().putExtra("roomid", 101)).setup().get()
    }

    @Test
    fun theDrawerSwitchesAnalysesAndEachLoadsTheRoomsData() {
        val load = shown("LoadFragment")
        until { charts(load)[0].data != null }
        // The load analysis starts with active power; index 1 of its type popup switches the chart
        // to reactive power.
        assertEquals(listOf("有功功率"), charts(load)[0].data.dataSets.map { it.label })
        pickMode(load.requireView().findViewById(R.id.fragment_load_type_ll), 1)
        until { charts(load)[0].data.dataSets.map { it.label } == listOf("无功功率") }
        val drawer = activity.findViewById<DrawerLayout>(R.id.special_analysis_new_drawer)
        // moving stays true once the drawer has reached the settling state, even if the state
        // changes again afterwards.
        var moving = false
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                moving = moving || newState == DrawerLayout.STATE_SETTLING
            }
        })
        load.requireView().findViewById<View>(R.id.special_analysis_title_nag_rl).performClick()
        assertTrue("the drawer opens", moving)

        // Each drawer row shows its fragment; the chosen row becomes selected, and only its marker
        // view is visible.
        val powerFactor = choose(R.id.special_analysis_drawer_power_factor_ll, "PowerFacFragment")
        until { charts(powerFactor)[0].data != null }
        assertEquals(30, charts(powerFactor)[0].data.getDataSetByIndex(0).entryCount)
        assertTrue(activity.findViewById<View>(R.id.special_analysis_drawer_power_factor_ll).isSelected)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.special_analysis_drawer_power_factor_v).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.special_analysis_drawer_load_analysis_v).visibility)

        val unbalance = choose(R.id.special_analysis_drawer_three_phase_unbalance_ll, "ThreePhaseUnbalanFragment")
        // The unbalance chart is found by id, not through mChartList.
        val unbalanceChart = unbalance.requireView().findViewById<LineChart>(R.id.fragment_three_phase_unbalan_linechart)
        until { unbalanceChart.data != null }
        assertEquals("出线1", text(unbalance, R.id.fragment_three_phase_unbalan_type_tv))
        assertEquals(listOf("A相电流", "B相电流", "C相电流"), unbalanceChart.data.dataSets.map { it.label })

        val busbar = choose(R.id.special_analysis_drawer_busbar_voltage_ll, "BusbarVolFragment")
        until { charts(busbar)[0].data != null }
        assertEquals(listOf("A相电压"), charts(busbar)[0].data.dataSets.map { it.label })

        val switches = choose(R.id.special_analysis_drawer_switching_state_ll, "SwitchStateFragment")
        // The switch-state list shows 5 rows on its first page, the voltage list 3 and the
        // line-load list 5.
        until { rows(switches, R.id.fragment_switch_state_rv) == 5 }

        val voltage = choose(R.id.special_analysis_drawer_voltage_qualification_rate_ll, "VoltageGoodFragment")
        until { rows(voltage, R.id.fragment_voltage_good_rv) == 3 }
        assertEquals("101进线", text(voltage, R.id.fragment_voltage_good_type_tv))

        val lineLoad = choose(R.id.special_analysis_drawer_line_load_ll, "LineLoadFragment")
        until { rows(lineLoad, R.id.fragment_line_load_rv) == 5 }

        // Back to the first analysis: the same fragment, shown again.
        assertEquals(load, choose(R.id.special_analysis_drawer_load_analysis_ll, "LoadFragment"))
        assertTrue(switches.isHidden)
    }

    @Test
    fun switchStatesPageByLoadMoreUntilTheLastPage() {
        val switches = choose(R.id.special_analysis_drawer_switching_state_ll, "SwitchStateFragment")
        until { rows(switches, R.id.fragment_switch_state_rv) == 5 }
        val refresh = switches.requireView().findViewById<SmartRefreshLayout>(R.id.fragment_switch_state_swipe_layout)
        // A load-more after the first 5 rows adds 2 more, for 7.
        refresh.autoLoadMore()
        until { rows(switches, R.id.fragment_switch_state_rv) == 7 }
    }

    @Test
    fun theTypePickerLoadsTheChosenLine() {
        val unbalance = choose(R.id.special_analysis_drawer_three_phase_unbalance_ll, "ThreePhaseUnbalanFragment")
        val chart = unbalance.requireView().findViewById<LineChart>(R.id.fragment_three_phase_unbalan_linechart)
        until { chart.data != null }
        // The first line's first point is kept so the wait below needs a different value.
        val first = chart.data.getDataSetByIndex(0).getEntryForIndex(0).y

        val popup = pickMode(unbalance.requireView().findViewById(R.id.fragment_three_phase_unbalan_type_ll), 1)
        // pickMode returns the type popup, which must be dismissed once the pick is made.
        assertFalse(popup.isShowing)
        assertEquals("出线2", text(unbalance, R.id.fragment_three_phase_unbalan_type_tv))
        until { chart.data != null && chart.data.getDataSetByIndex(0).getEntryForIndex(0).y != first }
        // The second line's first point is 58.0, within 0.01.
        assertEquals(58.0f, chart.data.getDataSetByIndex(0).getEntryForIndex(0).y, 0.01f)
    }

    private fun shown(tag: String): Fragment {
        // findFragmentByTag gives null until the fragment is added, and its view is null until
        // created; both must exist before the fragment is returned.
        until { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag(tag)!!
    }

    private fun choose(row: Int, tag: String): Fragment {
        activity.findViewById<View>(row).performClick()
        return shown(tag)
    }

    private fun charts(fragment: Fragment) = field<List<LineChart>>(fragment, "mChartList")

    /**
     * The item count of the fragment's list with the given id; requireView throws while the
     * fragment has no view.
     */
    private fun rows(fragment: Fragment, list: Int) = fragment.requireView().findViewById<RecyclerView>(list).adapter!!.itemCount

    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()
}
