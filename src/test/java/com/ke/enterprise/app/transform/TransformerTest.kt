/*
 * Robolectric tests of the transformer screens, run against the data Backend serves after a
 * log-in: the transformer list, the transformer detail screen and the demand analysis screen. Each
 * test logs in, builds its activity with the extras that screen reads, and uses until to wait for
 * views or chart data filled after setup. Only then does it assert exact texts and counts. The
 * list test runs twice, with no type extra and with type 1. Each pass checks that a tapped row
 * starts a different screen, carrying the tapped TransformerEntity under a different extra key.
 * Chart tests clear a chart before picking a date, so data appearing again shows a reload.
 */
package com.ke.enterprise.app.transform

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.ke.enterprise.Backend
import com.ke.enterprise.Backend.field
import com.ke.enterprise.Backend.layOut
import com.ke.enterprise.Backend.pickDate
import com.ke.enterprise.Backend.text
import com.ke.enterprise.Backend.until
import com.ke.enterprise.R
import com.ke.enterprise.app.DemandAnalysisActivity
import com.ke.enterprise.entity.transformer.TransformerEntity
import ke.core.manager.BaseActivityManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TransformerTest {

    /** Screens left open would keep openActivity from opening another of their kind. */
    @After
    fun closeScreens() = BaseActivityManager.getAppManager().finishAllActivity()

    @Test
    fun listShowsTheTransformersAndATapOpensTheScreenOfItsType() {
        // The admin account sees two transformers. The zhangsan account in the next test sees
        // none.
        Backend.logIn("admin", "123456")
        // No "type" is the transformer entry, 1 the energy demand entry.
        for ((extras, screen, key) in listOf(Triple(Intent(), TransformerNewActivity::class.java, "TransformerEntity"),
                Triple(Intent().putExtra("type", 1), DemandAnalysisActivity::class.java, "transformer"))) {
            // setup() drives the activity through create, start and resume, so the list request is
            // already under way when the wait begins.
            val activity = Robolectric.buildActivity(TransformerListActivity::class.java, extras).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.transform_list_rv)
            until { list.adapter!!.itemCount == 2 }
            // Rows only exist as child views once the list is laid out, so getChildAt below
            // depends on this step.
            layOut(list)
            // rowTexts gives name, capacity and load in that order.
            assertEquals(listOf("1#主变", "1250.0", "72.5%"), rowTexts(list.getChildAt(0)))
            assertEquals(listOf("2#主变", "800.0", "38.9%"), rowTexts(list.getChildAt(1)))

            // Row 1 is tapped rather than row 0, so devtfid 202 in the started intent proves the
            // tapped row's entity was passed and not the first one's.
            list.getChildAt(1).performClick()
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            assertEquals(202, (next.getSerializableExtra(key) as TransformerEntity).devtfid)
            // @After runs only once both passes are done, so the first pass's screens are closed
            // here before the second list is built.
            closeScreens()
        }
    }

    @Test
    fun listToastsWhenTheEnterpriseHasNoTransformers() {
        Backend.logIn("zhangsan", "energy2026")
        val activity = Robolectric.buildActivity(TransformerListActivity::class.java).setup().get()
        // The empty-list toast is the only sign the request finished, so the test waits on it
        // before checking the adapter.
        until { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.transform_empth) }
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.transform_list_rv).adapter!!.itemCount)
    }

    @Test
    fun transformerShowsItsHeaderCardsAndCharts() {
        Backend.logIn("admin", "123456")
        // The extra carries only devtfid and name. Model, capacity and card values must come from
        // the backend for devtfid 202.
        val activity = Robolectric.buildActivity(TransformerNewActivity::class.java, Intent().putExtra("TransformerEntity",
                TransformerEntity().apply { devtfid = 202; name = "2#主变" })).setup().get()
        until { text(activity, R.id.transformer_new_mode_tv) == "型号：S13-M-800/10" }
        // The title comes from the name in the extra.
        assertEquals("2#主变", text(activity, R.id.transformer_title_bar_title_tv))
        assertEquals("容量：800.0kVA", text(activity, R.id.transformer_new_capacity_tv))
        // The card values are awaited on their own, separately from the header.
        until { text(activity, R.id.transformer_cardview_vol_A_res) == "226.4" }
        assertEquals(listOf("470.1", "41.7", "39.2"), listOf(R.id.transformer_cardview_cur_B_res,
                R.id.transformer_cardview_temp_A_res, R.id.transformer_cardview_load_A_res).map { text(activity, it) })

        // The good-ratio page by day of the month, then the deviation page by the minute, which a picked day reloads.
        val charts = field<List<LineChart>>(activity, "mChartList")
        until { charts[0].data != null }
        assertEquals(listOf("A相", "B相", "C相"), charts[0].data.dataSets.map { it.label })
        // 30 entries per phase: one per day of the month.
        assertEquals(30, charts[0].data.getDataSetByIndex(0).entryCount)
        // The deviation page is made current before its chart is awaited.
        activity.findViewById<ViewPager>(R.id.transformer_view_pager).currentItem = 2
        until { charts[2].data != null }
        // 96 entries fit a day sampled every 15 minutes, 24 × 4.
        assertEquals(96, charts[2].data.getDataSetByIndex(0).entryCount)
        // Clearing first lets the wait below pass only once the picked date's data has been set
        // again.
        charts[2].clear()
        pickDate(activity, R.id.transformer_date_ll)
        // pickDate is expected to leave 2026-11-05 shown as the chosen day.
        assertEquals("2026-11-05", text(activity, R.id.transformer_date_tv))
        until { charts[2].data != null }
    }

    @Test
    fun demandShowsTheTransformersFiguresAndCharts() {
        Backend.logIn("admin", "123456")
        val activity = Robolectric.buildActivity(DemandAnalysisActivity::class.java, Intent().putExtra("transformer",
                TransformerEntity().apply { devtfid = 201; name = "1#主变" })).setup().get()
        until { text(activity, R.id.demand_analysis_cur_data_tv) == "986.4" }
        // Value and unit sit in separate views, so both texts are joined before comparing.
        assertEquals("1024.8kW", text(activity, R.id.demand_analysis_last_data_tv) + text(activity, R.id.demand_analysis_last_data_unit_tv))
        val line = activity.findViewById<LineChart>(R.id.demand_analysis_line_chart)
        val bars = activity.findViewById<BarChart>(R.id.demand_analysis_bar_chart)
        until { line.data != null && bars.data != null }
        assertEquals(96, line.data.getDataSetByIndex(0).entryCount)
        // Twelve months, the one with no figure yet as an empty bar.
        val months = bars.data.getDataSetByIndex(0)
        assertEquals(12, months.entryCount)
        // Index 11 is the twelfth month, the one drawn at zero.
        assertEquals(0f, months.getEntryForIndex(11).y)

        // Both charts are cleared, so the wait below proves each one reloads for the picked date.
        line.clear()
        bars.clear()
        pickDate(activity, R.id.demand_analysis_date_ll)
        assertEquals("2026-11-05", text(activity, R.id.demand_analysis_date_tv))
        until { line.data != null && bars.data != null }
    }

    /**
     * Reads the name, capacity and load texts of one list row, in that order, as plain strings.
     */
    private fun rowTexts(row: View) = listOf(R.id.item_transformer_name_tv, R.id.item_transformer_capacity_tv,
            R.id.item_transformer_load_tv).map { row.findViewById<TextView>(it).text.toString() }
}
