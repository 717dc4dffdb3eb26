/*
 * Tests the distribution room screens after a login: the room list, a room's overview, its
 * real-time data pages and its events. Robolectric builds each screen, until waits on its
 * asynchronous loads, and layOut lays out list rows before their texts are read. A tap that starts
 * another screen is checked through the intent Robolectric records, including the room id the
 * intent carries. The helpers room and rowTexts build a room screen from a DistributionListEntity
 * and read the four figures of a list row.
 */
package com.ke.enterprise.app.distribution

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.LineChart
import com.ke.enterprise.Backend
import com.ke.enterprise.Backend.field
import com.ke.enterprise.Backend.layOut
import com.ke.enterprise.Backend.pickDate
import com.ke.enterprise.Backend.text
import com.ke.enterprise.Backend.texts
import com.ke.enterprise.Backend.until
import com.ke.enterprise.R
import ke.core.manager.BaseActivityManager
import com.ke.enterprise.app.special.SpecialAnalysisNewActivity
import com.ke.enterprise.entity.scada.DistributionListEntity
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DistributionTest {

    /** Screens left open would keep openActivity from opening another of their kind. */
    @After
    fun closeScreens() = BaseActivityManager.getAppManager().finishAllActivity()

    @Test
    fun roomListShowsTheEnterprisesRoomsAndOpensTheTappedOne() {
        Backend.logIn("admin", "123456")
        val activity = Robolectric.buildActivity(DistributionRoomListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.distribution_room_list_rv)
        until { list.adapter!!.itemCount == 2 }
        layOut(list)
        assertEquals(listOf("1号配电室", "24.6", "41.2%", "92.5"), rowTexts(list.getChildAt(0)))
        assertEquals(listOf("2号配电室", "21.3", "55.8%", "78.0"), rowTexts(list.getChildAt(1)))

        list.getChildAt(1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DistributionNewActivity::class.java.name, next.component!!.className)
        assertEquals(102, (next.getSerializableExtra("DistributionEntity") as DistributionListEntity).id)
    }

    @Test
    fun roomListToastsWhenTheEnterpriseHasNoRooms() {
        // This user's enterprise has no rooms, so the list stays at 0 rows and the empty-list
        // toast appears.
        Backend.logIn("zhangsan", "energy2026")
        val activity = Robolectric.buildActivity(DistributionRoomListActivity::class.java).setup().get()
        until { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.distributionRoom_empty) }
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.distribution_room_list_rv).adapter!!.itemCount)
    }

    @Test
    fun roomShowsItsFiguresChartsAndOpensItsScreens() {
        Backend.logIn("admin", "123456")
        // The large room's active power shows in MW and the small room's in kW, so value and unit
        // are compared joined.
        val large = room(101, "1号配电室")
        until { text(large, R.id.distribution_branch_tv) == "7" }
        assertEquals("1.3(MW)", text(large, R.id.distribution_active_power_tv) + text(large, R.id.distribution_active_power_unit_tv))
        assertEquals("412.8(kvar)", text(large, R.id.distribution_reactive_power_tv) + text(large, R.id.distribution_reactive_power_unit_tv))
        assertEquals("通讯状态：正常", text(large, R.id.distribution_new_communication_tv))
        val small = room(102, "2号配电室")
        until { text(small, R.id.distribution_branch_tv) == "4" }
        assertEquals("320.4(kW)", text(small, R.id.distribution_active_power_tv) + text(small, R.id.distribution_active_power_unit_tv))
        assertEquals("温度：21.3℃", text(small, R.id.distribution_new_temp_tv))

        // The power page, then the factor page; a date picked there reloads it.
        val pager = small.findViewById<ViewPager>(R.id.distribution_view_pager)
        // mChartList has one line chart per page: 0 for power, with active and reactive curves,
        // and 1 for the factor, with 30 points.
        val charts = field<List<LineChart>>(small, "mChartList")
        until { charts[0].data != null }
        assertEquals(listOf("有功功率", "无功功率"), charts[0].data.dataSets.map { it.label })
        pager.currentItem = 1
        until { charts[1].data != null }
        assertEquals(30, charts[1].data.getDataSetByIndex(0).entryCount)
        // Cleared so the wait after the date pick needs the reloaded factor data.
        charts[1].clear()
        pickDate(small, R.id.distribution_date_ll)
        assertEquals("2026-11", text(small, R.id.distribution_date_tv))
        until { charts[1].data != null }

        // nextStartedActivity takes recorded intents in order, so each pass sees the screen its
        // own button started, and each must carry roomid 102.
        for ((button, screen) in listOf(R.id.distribution_real_ll to DistributionRealDataActivity::class.java,
                R.id.distribution_analysis_ll to SpecialAnalysisNewActivity::class.java,
                R.id.distribution_event_ll to DistributionRealEventActivity::class.java)) {
            small.findViewById<View>(button).performClick()
            val next = shadowOf(small).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            assertEquals(102, next.getIntExtra("roomid", 0))
        }
    }

    @Test
    fun realDataLoadsEachPageWhenFirstShown() {
        Backend.logIn("admin", "123456")
        val activity = Robolectric.buildActivity(DistributionRealDataActivity::class.java,
                Intent().putExtra("roomid", 102)).setup().get()
        val yc = activity.findViewById<RecyclerView>(R.id.fragment_yc_real_rv)
        // The first page lists 6 measured values with Ia 40.1 first; the second page is waited on
        // only after it is made current.
        until { yc.adapter!!.itemCount == 6 }
        layOut(yc)
        assertEquals(listOf("Ia", "40.1"), texts(yc.getChildAt(0)))
        activity.findViewById<ViewPager>(R.id.distribution_real_view_pager).currentItem = 1
        val yx = activity.findViewById<RecyclerView>(R.id.fragment_yx_real_rv)
        until { yx.adapter!!.itemCount == 3 }
        layOut(yx)
        // Each of the three rows yields one text, so the flattened list holds exactly the three
        // names.
        assertEquals(listOf("201断路器合位", "出线A合位", "事故总信号"), (0 until 3).flatMap { texts(yx.getChildAt(it)) })
        // The title bar's back button must finish the screen.
        activity.findViewById<View>(R.id.title_bar_back_rl).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun realDataPagesKeepTheirRoomAndRowsWhenTheScreenIsRecreated() {
        Backend.logIn("admin", "123456")
        val screen = Robolectric.buildActivity(DistributionRealDataActivity::class.java,
                Intent().putExtra("roomid", 102)).setup()
        // The count is waited on before recreating, so the first screen has loaded before it is
        // torn down.
        until { screen.get().findViewById<RecyclerView>(R.id.fragment_yc_real_rv).adapter!!.itemCount == 6 }
        screen.recreate()
        val yc = screen.get().findViewById<RecyclerView>(R.id.fragment_yc_real_rv)
        // A fixed 300 ms pause and an until whose condition already holds come before the rebuilt
        // page's count is read once, so the page must already hold 6 rows by then.
        Thread.sleep(300)
        until { true }
        assertEquals(6, yc.adapter!!.itemCount)
        // The recreated screen's second page must still load its 3 rows when it is shown.
        screen.get().findViewById<ViewPager>(R.id.distribution_real_view_pager).currentItem = 1
        until { screen.get().findViewById<RecyclerView>(R.id.fragment_yx_real_rv).adapter!!.itemCount == 3 }
    }

    @Test
    fun roomEventsCountByTypeAndShowEachTabsEvents() {
        Backend.logIn("admin", "123456")
        val activity = Robolectric.buildActivity(DistributionRealEventActivity::class.java,
                Intent().putExtra("roomid", 101)).setup().get()
        val indicator = activity.findViewById<MagicIndicator>(R.id.distribution_real_event_indicator)
        until { texts(indicator).size == 6 }
        // Each tab shows its type's count; the typed counts 1+2+1+0+1 add up to the 5 shown on the
        // first tab.
        assertEquals(listOf("全部(5)", "开关事故(1)", "开关动作(2)", "保护信号(1)", "越限告警(0)", "遥信变位(1)"), texts(indicator))
        val pager = activity.findViewById<ViewPager>(R.id.distribution_real_event_view_pager)
        // Reads mViewList again on each call, so each page view comes from the list as it is at
        // that moment.
        val page = { i: Int -> field<List<View>>(activity, "mViewList")[i] }
        val list = page(0).findViewById<RecyclerView>(R.id.view_common_recyclerview)
        until { list.adapter!!.itemCount == 5 }

        pager.currentItem = 2
        // Page 2 lists the 2 switch-action events; the first row gives name, type and time.
        val kgdz = page(2).findViewById<RecyclerView>(R.id.view_common_recyclerview)
        until { kgdz.adapter!!.itemCount == 2 }
        layOut(kgdz)
        assertEquals(listOf("出线1断路器合闸", "开关动作", "2026-12-16 09:30:41"), texts(kgdz.getChildAt(0)))

        pager.currentItem = 4
        // The type on page 4 has 0 events, so that page shows its failure view.
        until { page(4).findViewById<View>(R.id.loading_failed).visibility == View.VISIBLE }
    }

    /**
     * Starts DistributionNewActivity with an entity that carries only an id and a name.
     */
    private fun room(id: Int, name: String) = Robolectric.buildActivity(DistributionNewActivity::class.java,
            Intent().putExtra("DistributionEntity", DistributionListEntity().apply { this.id = id; this.name = name }))
            .setup().get()

    /**
     * Reads a list row's name, temperature, humidity and grade, in that order, by view id.
     */
    private fun rowTexts(row: View) = listOf(R.id.item_distribution_room_name_tv, R.id.item_distribution_room_temp_tv,
            R.id.item_distribution_room_humidity_tv, R.id.item_distribution_room_grade_tv)
            .map { row.findViewById<TextView>(it).text.toString() }
}
