/*
 * Robolectric tests of the main screen after a backend login. They cover the bottom navigation's
 * three tabs, the double back press that leaves, and the home tab's figures and alarm list, both
 * for a user with data and for one without. They also cover the application tab's entries and the
 * My tab's rows and logout. main logs in through Backend, builds MainActivity and drains the main
 * looper so that the first tab exists; select and opened then drive one tab or one tap at a time
 * and read what was started. closeScreens runs after each test so that the next one can open its
 * own screens.
 */
package com.ke.enterprise

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ke.enterprise.Backend.row
import com.ke.enterprise.Backend.text
import com.ke.enterprise.Backend.texts
import com.ke.enterprise.Backend.until
import com.ke.enterprise.app.ApplicationFragment
import com.ke.enterprise.app.EcasLoadPatternActivity
import com.ke.enterprise.app.EcasPeakValleyActivity
import com.ke.enterprise.app.ElectricityTariffAnalysisActivity
import com.ke.enterprise.app.ProjectEnergyAnalysisActivity
import com.ke.enterprise.app.TypeEnergyAnalysisActivity
import com.ke.enterprise.app.alarm.ScadaAlarmActivity
import com.ke.enterprise.app.distribution.DistributionRoomListActivity
import com.ke.enterprise.app.power.PowerActivity
import com.ke.enterprise.app.report.EcasReportActivity
import com.ke.enterprise.app.report.ScadaReportActivity
import com.ke.enterprise.app.transform.TransformerListActivity
import com.ke.enterprise.entity.home.HomeSwitchEntity
import com.ke.enterprise.home.HomeFragment
import com.ke.enterprise.home.RealEventActivity
import com.ke.enterprise.home.SysSvgActivity
import com.ke.enterprise.home.alarm.AIAlarmActivity
import com.ke.enterprise.my.AboutUsActivity
import com.ke.enterprise.my.MyFragment
import com.ke.enterprise.my.QuestionActivity
import com.ke.enterprise.my.WebViewActivity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils
import ke.core.manager.BaseActivityManager
import ke.core.manager.PreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainTest {

    /** Screens left open would keep openActivity from opening another of their kind. */
    @After
    fun closeScreens() = BaseActivityManager.getAppManager().finishAllActivity()

    /** The main screen as the login opens it for the user, on its first tab. */
    private fun main(username: String = "admin", password: String = "123456"): MainActivity {
        // Backend.logIn waits, through until, for the login answer to be handled, so the user is
        // set before MainActivity is created.
        Backend.logIn(username, password)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // idle runs the tasks that setup posted, so the first tab is in place before shown reads
        // it; the clock does not move, so delayed tasks stay pending.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** The tab that the main screen shows. */
    private fun shown(main: MainActivity): Fragment =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    private fun select(main: MainActivity, item: Int): Fragment {
        // Setting selectedItemId acts like a tap on that item; idle then lets the switch finish
        // before the shown tab is read.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
        return shown(main)
    }

    @Test
    fun theBottomNavigationShowsTheThreeTabs() {
        val main = main()
        assertTrue(shown(main) is HomeFragment)
        assertTrue(select(main, R.id.navigation_application) is ApplicationFragment)
        val my = select(main, R.id.navigation_my)
        assertTrue(my is MyFragment)
        // The My tab shows the name of the user who logged in.
        assertEquals("admin", text(main, R.id.fragment_my_username_tv))
        assertTrue(select(main, R.id.navigation_home) is HomeFragment)
        // Going back home hides the My fragment instead of removing it, so the same instance is
        // still held, just hidden.
        assertTrue(my.isHidden)
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        val main = main()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        // The first press does not leave; it only shows the toast that asks for a second press.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        // 2.1 s passes, just over the two-second window, so the next press counts as a first press
        // again and only shows the toast; the press after it, with no time in between, finishes
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    /** The screen that a tap on the view opens, once the tab's delay has passed. */
    private fun opened(main: MainActivity, id: Int): Intent {
        main.findViewById<View>(id).performClick()
        // Taps start their screen after a delay, and 300 ms of main-looper time covers it here;
        // nextStartedActivity takes the oldest started intent off the list, so each call sees a
        // new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun theHomeTabShowsTheBackendsFiguresAndItsRowsOpenTheirScreens() {
        val main = main()
        val alarms = main.findViewById<RecyclerView>(R.id.fragment_home_ai_alarm_rv)
        // Both conditions are awaited, the alarm rows and the last figure leaving the "--"
        // placeholder, before any value is read.
        until { alarms.adapter!!.itemCount > 0 && text(main, R.id.fragment_home_tariff_year_hb_tv) != "--" }
        // Three more seconds of main-looper time let any work the screen delayed after the data
        // arrived run before the texts are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The expected texts pair with the ids in order: counts, online rate, day energy with its
        // unit, month energy, month tariff with its unit, then three percentage changes; large
        // numbers carry comma grouping, as in 3,256.4.
        assertEquals(listOf("12", "1", "91.7%", "2", "3,256.4", "(千瓦时)", "58,620.5", "86,520.35", "(元)", "5.20%", "-3.10%", "8.40%"),
            listOf(R.id.fragment_home_communication_manager_count_tv, R.id.fragment_home_accident_trips_count_tv,
                R.id.fragment_home_online_rate_tv, R.id.fragment_home_distribution_count_tv, R.id.fragment_home_day_energy_nitv,
                R.id.fragment_home_day_energy_unit_tv, R.id.fragment_home_month_energy_nitv, R.id.fragment_home_tariff_month_tv,
                R.id.fragment_home_tariff_month_unit_tv, R.id.fragment_home_tariff_month_hb_tv,
                R.id.fragment_home_tariff_month_tb_tv, R.id.fragment_home_tariff_year_hb_tv).map { text(main, it) })
        // The switcher's private list field is read by reflection, so all four meter types are
        // checked whatever the switcher happens to show.
        val meters = Backend.field<List<HomeSwitchEntity>>(main.findViewById(R.id.home_meter_switcher), "list")
        assertEquals(listOf("电表 24 95.8%", "水表 6 100.0%", "气表 2 50.0%", "热表 0 0.0%"),
            meters.map { it.meterType + " " + it.meterCount + " " + it.meterRate })
        assertEquals(3, alarms.adapter!!.itemCount)
        // Each alarm row holds a single text, the alarm message itself.
        assertEquals(listOf("1号车间日用电量5200千瓦时，高于近30日均值20%"), texts(row(alarms, 0)))
        // The first alarm's dot is visible, and so is the dot on the event entry below.
        assertEquals(View.VISIBLE, row(alarms, 0).findViewById<View>(R.id.item_home_ai_alarm_dot).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.home_event_dot).visibility)

        // The alarm row starts its screen at once, so no wait is needed, and the tap records an
        // alarm time in preferences under AI_Alarm_Time.
        row(alarms, 0).performClick()
        assertEquals(AIAlarmActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals("2026-12-16 23:30:00", PreferencesManager.getString(main, "AI_Alarm_Time", ""))
        // The event and system diagram entries start their screens after the delay, so they go
        // through opened; the event tap records Event_Time likewise.
        assertEquals(RealEventActivity::class.java.name, opened(main, R.id.home_event_ll).component!!.className)
        assertEquals("2026-12-16 14:20:33", PreferencesManager.getString(main, "Event_Time", ""))
        assertEquals(SysSvgActivity::class.java.name, opened(main, R.id.home_sys_svg_ll).component!!.className)
    }

    @Test
    fun theHomeTabOfAUserWithNoDataShowsNoFiguresAndNoAlarms() {
        // A second account for which the backend has no data.
        val main = main("zhangsan", "energy2026")
        // The distribution count reads "0" while the other figures keep "--", so the wait is on
        // that count.
        until { text(main, R.id.fragment_home_distribution_count_tv) == "0" }
        until { main.findViewById<View>(R.id.fragment_home_no_ai_alarm_tv).visibility == View.VISIBLE }
        assertEquals(listOf("--", "--", "--"), listOf(R.id.fragment_home_communication_manager_count_tv,
            R.id.fragment_home_day_energy_nitv, R.id.fragment_home_tariff_month_tv).map { text(main, it) })
        // With no alarms the list is gone and the empty label stands in its place.
        assertEquals(View.GONE, main.findViewById<View>(R.id.fragment_home_ai_alarm_rv).visibility)
        main.findViewById<View>(R.id.home_ai_alarm_ll).performClick()
        // Tapping the alarm entry then only toasts that there are no alarms and starts nothing.
        assertEquals("暂无智能告警", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun eachApplicationEntryOpensItsScreen() {
        val main = main()
        select(main, R.id.navigation_application)
        val entries = mapOf(
            R.id.fragment_application_distribution_ll to DistributionRoomListActivity::class.java,
            R.id.fragment_application_transformer_ll to TransformerListActivity::class.java,
            R.id.fragment_application_power_ll to PowerActivity::class.java,
            R.id.fragment_application_sys_svg_ll to SysSvgActivity::class.java,
            R.id.fragment_application_alarm_ll to ScadaAlarmActivity::class.java,
            R.id.fragment_application_scada_report_ll to ScadaReportActivity::class.java,
            R.id.fragment_application_tariff_ll to ElectricityTariffAnalysisActivity::class.java,
            R.id.fragment_application_electric_load_ll to EcasLoadPatternActivity::class.java,
            R.id.fragment_application_time_of_day_tariff_ll to EcasPeakValleyActivity::class.java,
            R.id.fragment_application_project_energy_ll to ProjectEnergyAnalysisActivity::class.java,
            R.id.fragment_application_type_energy_ll to TypeEnergyAnalysisActivity::class.java,
            R.id.fragment_application_ecas_report_ll to EcasReportActivity::class.java)
        // Each entry must open its own screen without a type extra.
        for ((id, screen) in entries) {
            val intent = opened(main, id)
            assertEquals(screen.name, intent.component!!.className)
            assertFalse(intent.hasExtra("type"))
        }
        // The energy demand entry opens the same TransformerListActivity as the transformer entry
        // and differs from it only by type 1.
        val demand = opened(main, R.id.fragment_application_energy_request_ll)
        assertEquals(TransformerListActivity::class.java.name, demand.component!!.className)
        // getIntExtra falls back to 0 here, so a missing extra fails this check.
        assertEquals(1, demand.getIntExtra("type", 0))

        // These two functions are not offered yet: each entry only toasts, and the 300 ms wait
        // makes sure no delayed start follows.
        main.findViewById<View>(R.id.fragment_application_dynamic_ll).performClick()
        assertEquals("动力环境功能暂未开通", ShadowToast.getTextOfLatestToast())
        main.findViewById<View>(R.id.fragment_application_video_ll).performClick()
        assertEquals("视频监控功能暂未开通", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun theMyTabsRowsOpenTheirScreensAndLogOutGoesBackToLogin() {
        val main = main()
        select(main, R.id.navigation_my)
        assertEquals(QuestionActivity::class.java.name, opened(main, R.id.fragment_my_question_ll).component!!.className)
        assertEquals(AboutUsActivity::class.java.name, opened(main, R.id.fragment_my_about_us_ll).component!!.className)
        // The agreement and help rows both open WebViewActivity and differ only in the Title and
        // WebUrl extras, compared here as pairs.
        for ((id, page) in listOf(R.id.fragment_my_agreement_ll to ("服务协议" to MyHttpUtils.SERVICE_AGREEMENT),
                R.id.fragment_my_help_ll to ("帮助中心" to MyHttpUtils.HELP_CENTER))) {
            val web = opened(main, id)
            assertEquals(WebViewActivity::class.java.name, web.component!!.className)
            assertEquals(page, web.getStringExtra("Title") to web.getStringExtra("WebUrl"))
        }

        // Logout finishes the main screen and opens login.
        main.findViewById<View>(R.id.fragment_my_logout_tv).performClick()
        assertTrue(main.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The stored name and password are blanked rather than removed, since a removed key would
        // return the "-" default; the user's enterprise id goes back to 0.
        assertEquals("" to "", PreferencesManager.getString(main, "username", "-") to PreferencesManager.getString(main, "password", "-"))
        assertEquals(0, UserEntity.getInstance().enterpriseid)
    }
}
