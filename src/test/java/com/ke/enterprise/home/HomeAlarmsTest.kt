/*
 * Robolectric tests of the home screens for AI alarms, real-time events and the wiring diagram.
 * They run against Backend's data for two accounts: admin, whose enterprise has alarms, events and
 * substations, and zhangsan, whose enterprise has none. Pages inside an activity are reached by
 * reading its mFragmentList or mViewList field by name. Each assertion follows a wait on a list,
 * tab strip or web view filled after setup. Paging is driven with SmartRefreshLayout.autoLoadMore
 * and checked by the exact row count the next page adds.
 */
package com.ke.enterprise.home

import android.view.View
import android.webkit.WebView
import android.widget.Spinner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ke.enterprise.Backend
import com.ke.enterprise.Backend.pickMode
import com.ke.enterprise.Backend.row
import com.ke.enterprise.Backend.selectTab
import com.ke.enterprise.Backend.texts
import com.ke.enterprise.Backend.until
import com.ke.enterprise.R
import com.ke.enterprise.VPBaseFragment
import com.ke.enterprise.home.alarm.AIAlarmActivity
import com.ke.enterprise.viewmodel.EventViewModel
import ke.core.manager.BaseActivityManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeAlarmsTest {

    /** Screens left open would keep openActivity from opening another of their kind. */
    @After
    fun closeScreens() = BaseActivityManager.getAppManager().finishAllActivity()

    @Test
    fun eachAlarmTabShowsItsOwnServicesAlarmsAndLoadsTheSecondPage() {
        Backend.logIn("admin", "123456")
        val activity = Robolectric.buildActivity(AIAlarmActivity::class.java).setup().get()
        // Fragment order follows the tabs: index 0 is the safety alarms page, index 1 the energy
        // alarms page.
        val pages = Backend.field<List<VPBaseFragment>>(activity, "mFragmentList")
        // requireView throws if the fragment has no view yet, so the first page must already be
        // created by setup().
        val safety = pages[0].requireView()
        val safetyList = safety.findViewById<RecyclerView>(R.id.fragment_home_scada_alarm_rv)
        // The first page holds 10 alarms. Loading more must bring the count to 13, adding a second
        // page of 3.
        until { safetyList.adapter!!.itemCount == 10 }
        assertEquals("变压器合格率预警", Backend.text(activity, R.id.fragment_home_scada_alarm_type_tv))
        assertTrue(firstRow(safetyList).contains("电压合格率"))
        safety.findViewById<SmartRefreshLayout>(R.id.fragment_home_scada_alarm_swipe_layout).autoLoadMore()
        until { safetyList.adapter!!.itemCount == 13 }

        // Another alarm type reloads the list with that type's alarms alone.
        pickMode(safety.findViewById(R.id.fragment_home_scada_alarm_type_ll), 1)
        // Type index 1 has only 2 alarms, so the count alone shows the list was replaced rather
        // than appended to.
        until { safetyList.adapter!!.itemCount == 2 }
        assertTrue(firstRow(safetyList).contains("电压波动率"))

        // The energy page's view is read only after its tab is selected.
        selectTab(activity, R.id.home_ai_alarm_indicator, R.string.energy_alarm)
        val energy = pages[1].requireView()
        val energyList = energy.findViewById<RecyclerView>(R.id.fragment_home_ecas_alarm_rv)
        // 10 rows on the first page, then 12 after loading more: a second page of 2.
        until { energyList.adapter!!.itemCount == 10 }
        assertTrue(firstRow(energyList).contains("日用电量"))
        energy.findViewById<SmartRefreshLayout>(R.id.fragment_home_ecas_alarm_swipe_layout).autoLoadMore()
        until { energyList.adapter!!.itemCount == 12 }
    }

    @Test
    fun eventTabsShowTheirCountsAndEvents() {
        Backend.logIn("admin", "123456")
        val activity = Robolectric.buildActivity(RealEventActivity::class.java).setup().get()
        val tabs = activity.findViewById<View>(R.id.home_real_event_indicator)
        // The tab labels carry counts, so six labels appear only once the counts have arrived.
        until { texts(tabs).size == 6 }
        // The total tab's 7 equals the per-type counts added up: 1 + 2 + 1 + 1 + 2.
        assertEquals(listOf("全部(7)", "开关事故(1)", "开关动作(2)", "保护信号(1)", "越限告警(1)", "遥信变位(2)"), texts(tabs))
        // mViewList follows the tab order, so index 2 is the 开关动作 tab's page.
        val pages = Backend.field<List<View>>(activity, "mViewList")
        val all = pages[0].findViewById<RecyclerView>(R.id.view_common_recyclerview)
        until { all.adapter!!.itemCount == 7 }
        // An event row shows its description, its type and its time.
        assertEquals(listOf("A相电压越上限", "越限告警", "2026-12-16 14:20:33"), texts(row(all, 0)))

        selectTab(activity, R.id.home_real_event_indicator, "开关动作(2)")
        val switching = pages[2].findViewById<RecyclerView>(R.id.view_common_recyclerview)
        // The safe call allows for the page's adapter not being set yet when the tab has just been
        // picked.
        until { switching.adapter?.itemCount == 2 }
        assertEquals("出线1断路器合闸", texts(row(switching, 0))[0])
    }

    @Test
    fun aTabPickedBeforeTheFirstTabsEventsArriveShowsOnlyItsOwn() {
        Backend.logIn("admin", "123456")
        val activity = Robolectric.buildActivity(RealEventActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.home_real_event_view_pager)
        // The tab is picked as soon as the tabs are built, while all events are still on their way.
        ViewModelProviders.of(activity).get(EventViewModel::class.java).realEventCountData.observe(activity) { pager.currentItem = 2 }
        // The field is read again on each call because it is still null until the tab counts have
        // built the pages.
        val pages = { Backend.field<List<View>?>(activity, "mViewList") }
        until { pages()?.get(2)?.findViewById<RecyclerView>(R.id.view_common_recyclerview)?.adapter?.itemCount == 2 }
        // After the sleep, page 2 must still hold its 2 events. All-events data arriving late must
        // not have replaced that page's list.
        Thread.sleep(300)
        until { true }
        assertEquals(2, pages()!![2].findViewById<RecyclerView>(R.id.view_common_recyclerview).adapter!!.itemCount)
    }

    @Test
    fun anEnterpriseWithNoEventsShowsTheFailureView() {
        Backend.logIn("zhangsan", "energy2026")
        val activity = Robolectric.buildActivity(RealEventActivity::class.java).setup().get()
        // With no events, page 0 shows the loading-failed view instead of a list.
        until { Backend.field<List<View>?>(activity, "mViewList")?.get(0)?.findViewById<View>(R.id.loading_failed)?.visibility == View.VISIBLE }
    }

    @Test
    fun theDiagramFollowsTheChosenSubstationAndBackCloses() {
        Backend.logIn("admin", "123456")
        val activity = Robolectric.buildActivity(SysSvgActivity::class.java).setup().get()
        val spinner = activity.findViewById<Spinner>(R.id.svg_title_bar_spinner)
        val web = shadowOf(activity.findViewById<WebView>(R.id.sys_svg_web_view))
        // Both the spinner's substations and the first diagram URL must be present before checking
        // either.
        until { spinner.adapter != null && web.lastLoadedUrl != null }
        // The first substation, numbered 11, is loaded without any choice being made. Selecting
        // index 1 moves to substation 12.
        assertTrue(web.lastLoadedUrl.contains("/Enterprise_Scada/WiringDiagram.jsp?substno=11&"))
        spinner.setSelection(1)
        until { web.lastLoadedUrl.contains("substno=12&") }
        // The URL is fetched over a real connection, outside the WebView shadow, so the served
        // diagram for substation 12 must name 2号变电所.
        assertTrue(java.net.URL(web.lastLoadedUrl).readText().contains("2号变电所"))

        activity.findViewById<View>(R.id.sys_svg_back_rl).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEnterpriseWithNoSubstationIsToldSoAndTheDiagramCloses() {
        Backend.logIn("zhangsan", "energy2026")
        val activity = Robolectric.buildActivity(SysSvgActivity::class.java).setup().get()
        // With no substation, the screen finishes itself, and the toast it leaves is checked
        // afterwards.
        until { activity.isFinishing }
        assertEquals(activity.getString(R.string.no_sys_svg_tip), ShadowToast.getTextOfLatestToast())
    }

    /**
     * Gives the first text of the list's first row.
     */
    private fun firstRow(list: RecyclerView) = texts(row(list, 0)).first()
}
