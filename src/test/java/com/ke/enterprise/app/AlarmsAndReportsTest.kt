/*
 * Drives the alarm screen and the report screens under Robolectric after logging in as admin, and
 * checks each against the figures the backend answers. The alarm test switches type filters and
 * tabs on one ScadaAlarmActivity and uses until to wait on each list's item count. Each report
 * test goes through openReport, which taps a row in a report list and builds ReportActivity from
 * the captured intent, then through pages, which waits for the downloaded PDF view. A
 * ReportActivity started directly with an unknown file covers the failure path. After each test,
 * closeScreens calls the app manager's finishAllActivity.
 */
package com.ke.enterprise.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ke.enterprise.Backend
import com.ke.enterprise.Backend.layOut
import com.ke.enterprise.Backend.pickMode
import com.ke.enterprise.Backend.selectTab
import com.ke.enterprise.Backend.text
import com.ke.enterprise.Backend.texts
import com.ke.enterprise.Backend.until
import com.ke.enterprise.R
import com.ke.enterprise.app.alarm.ScadaAlarmActivity
import com.ke.enterprise.app.report.EcasReportActivity
import com.ke.enterprise.app.report.ReportActivity
import com.ke.enterprise.app.report.ScadaReportActivity
import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import ke.core.manager.BaseActivityManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AlarmsAndReportsTest {

    /** Screens left open would keep openActivity from opening another of their kind. */
    @After
    fun closeScreens() = BaseActivityManager.getAppManager().finishAllActivity()

    /**
     * One screen, two tabs. The event tab lists 7 events for the first type and 2 after the third
     * popup entry (index 2) is picked. The strategy tab starts at 10 alarms, a load-more brings it
     * to 13, and its second entry (index 1) narrows it to 2. The type label follows whichever tab
     * is shown.
     */
    @Test
    fun eachAlarmTabPicksItsOwnTypeAndTheStrategyTabLoadsMore() {
        Backend.logIn("admin", "123456")
        val activity = Robolectric.buildActivity(ScadaAlarmActivity::class.java).setup().get()
        val events = activity.findViewById<RecyclerView>(R.id.fragment_real_event_rv)
        // The event list fills asynchronously, so the count is waited on instead of read at once.
        until { events.adapter!!.itemCount == 7 }
        assertEquals("全部", text(activity, R.id.scada_alarm_type_tv))
        pickMode(activity.findViewById(R.id.scada_alarm_type_ll), 2)
        assertEquals("开关动作", text(activity, R.id.scada_alarm_type_tv))
        until { events.adapter!!.itemCount == 2 }

        selectTab(activity, R.id.scada_alarm_indicator, R.string.strategy_alarm)
        // Switching tabs puts the strategy tab's own type into the shared label before any pick is
        // made there.
        assertEquals("变压器合格率预警", text(activity, R.id.scada_alarm_type_tv))
        val alarms = activity.findViewById<RecyclerView>(R.id.fragment_ai_alarm_rv)
        until { alarms.adapter!!.itemCount == 10 }
        // autoLoadMore runs the refresh layout's load-more path, which adds 3 rows to the 10
        // already shown instead of replacing them.
        activity.findViewById<SmartRefreshLayout>(R.id.fragment_ai_alarm_swipe_layout).autoLoadMore()
        until { alarms.adapter!!.itemCount == 13 }
        pickMode(activity.findViewById(R.id.scada_alarm_type_ll), 1)
        assertEquals("变压器波动率预警", text(activity, R.id.scada_alarm_type_tv))
        until { alarms.adapter!!.itemCount == 2 }

        // Back on the event tab, its own type stands again.
        activity.findViewById<ViewPager>(R.id.scada_alarm_view_pager).currentItem = 0
        assertEquals("开关动作", text(activity, R.id.scada_alarm_type_tv))
    }

    @Test
    fun aTappedEnergyReportIsDownloadedAndShown() {
        // Row 0 of the energy list opens ReportActivity with type 0 and a PDF of 3 pages; row 1 of
        // the safety list below gives type 1 and a single page.
        val report = openReport(EcasReportActivity::class.java, R.id.ecas_monthly_report_rv, 0, "2026年11月能耗月报")
        assertEquals(0, report.intent.getIntExtra("type", -1))
        assertEquals(3, pages(report))
    }

    @Test
    fun aTappedSafetyReportIsDownloadedAndShown() {
        val report = openReport(ScadaReportActivity::class.java, R.id.scada_monthly_report_rv, 1, "2026年10月用电安全月报")
        assertEquals(1, report.intent.getIntExtra("type", -1))
        assertEquals(1, pages(report))
    }

    @Test
    fun aReportThatFailsToDownloadClosesItsLoadingDialog() {
        Backend.logIn("admin", "123456")
        // ReportActivity is built straight from an intent that names a file the backend lacks, so
        // no list screen takes part.
        val started = Intent(RuntimeEnvironment.getApplication(), ReportActivity::class.java)
            .putExtra("type", 1).putExtra("webUrl", "missing.pdf")
        Robolectric.buildActivity(ReportActivity::class.java, started).setup()
        // The loading dialog is the latest dialog; this wait holds only once the failed download
        // has dismissed it.
        until { !ShadowDialog.getLatestDialog().isShowing }
    }

    /** Opens a report list, checks the row's name and taps it; gives the report screen it starts. */
    private fun openReport(screen: Class<out Activity>, list: Int, row: Int, name: String): Activity {
        Backend.logIn("admin", "123456")
        val activity = Robolectric.buildActivity(screen).setup().get()
        val rows = activity.findViewById<RecyclerView>(list)
        until { rows.adapter!!.itemCount == 2 }
        // Rows are read with getChildAt only after layOut, because an adapter count alone creates
        // no row views.
        layOut(rows)
        assertEquals(name, texts(rows.getChildAt(row))[0])
        rows.getChildAt(row).performClick()
        // Under Robolectric the tap only records the intent, which is checked and then used to
        // build ReportActivity by hand.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ReportActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(ReportActivity::class.java, started).setup().get()
    }

    /** The pages of the report that the screen shows, once downloaded. */
    private fun pages(report: Activity): Int {
        val root = report.findViewById<LinearLayout>(R.id.report_root_ll)
        // Checking both the child count and the child's type keeps any other single child from
        // passing the wait.
        until { root.childCount == 1 && root.getChildAt(0) is RemotePDFViewPager }
        // The pager's adapter count is the number of PDF pages: 3 for the energy report, 1 for the
        // safety one.
        return (root.getChildAt(0) as RemotePDFViewPager).adapter!!.count
    }
}
