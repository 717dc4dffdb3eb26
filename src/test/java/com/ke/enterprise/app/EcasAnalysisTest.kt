/*
 * Exercises the energy analysis screens (tariff, load pattern, peak-valley, project energy and
 * type energy) against the backend's answers for two logged-in users. Most tests open a screen
 * through open, then use until to wait for a text or chart that is filled only when a request
 * answers. They then change a selector, tab or date and wait for the new figures. Before such a
 * change a chart is often cleared, so the next wait needs fresh data and cannot pass on what is
 * already drawn. Private chart and fragment lists are read through field, and closeScreens
 * finishes all screens after each test.
 */
package com.ke.enterprise.app

import android.app.Activity
import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.BarEntry
import com.ke.enterprise.Backend
import com.ke.enterprise.Backend.field
import com.ke.enterprise.Backend.layOut
import com.ke.enterprise.Backend.pickDate
import com.ke.enterprise.Backend.pickMode
import com.ke.enterprise.Backend.selectTab
import com.ke.enterprise.Backend.text
import com.ke.enterprise.Backend.texts
import com.ke.enterprise.Backend.until
import com.ke.enterprise.R
import com.ke.enterprise.VPBaseFragment
import com.ke.enterprise.simpleEntity.UserEntity
import ke.core.manager.BaseActivityManager
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EcasAnalysisTest {

    @After
    fun closeScreens() = BaseActivityManager.getAppManager().finishAllActivity()

    /** Opens a screen with no extras, as the application tab does, for the user of enterprise 1003. */
    private fun <T : Activity> open(screen: Class<T>): T {
        Backend.logIn("admin", "123456")
        return Robolectric.buildActivity(screen).setup().get()
    }

    /**
     * The y of the first entry in the chart's first data set, for example 16000 for the first
     * transformer's first bar.
     */
    private fun first(chart: BarChart) = chart.data.getDataSetByIndex(0).getEntryForIndex(0).y

    @Test
    fun tariffShowsTheTotalsAndEachTabsFiguresAndBarsForTheChosenTransformerAndMonth() {
        val activity = open(ElectricityTariffAnalysisActivity::class.java)
        // Waiting on both the month total and the middle figure means the assertions below read a
        // screen where both are filled.
        until { text(activity, R.id.elec_analysis_tariff_month_tv) == "86,520.35" && text(activity, R.id.elec_tariff_analysis_middle_tv) == "26.40" }
        assertEquals(listOf("(元)", "5.20%", "-3.10%", "104.32", "8.40%", "本年基本电费", "1#主变"), listOf(R.id.elec_analysis_tariff_month_unit_tv,
                R.id.elec_analysis_tariff_month_hb_tv, R.id.elec_analysis_tariff_month_tb_tv, R.id.elec_analysis_tariff_year_tv,
                R.id.elec_analysis_tariff_year_hb_tv, R.id.elec_tariff_analysis_middle_des_tv, R.id.elec_tariff_analysis_type_tv).map { text(activity, it) })
        // mChartList holds one bar chart per tab: index 0 for the basic tab, 1 after the
        // electricity tab is selected, and 2 after the power tab.
        val charts: List<BarChart> = field(activity, "mChartList")
        until { charts[0].data != null }
        assertEquals(16000f, first(charts[0]))

        // Clearing sets the data to null, so the wait below needs the second transformer's reload;
        // without it the old 16000 bars would satisfy the wait at once.
        charts[0].clear()
        // Index 1 of the type popup picks the second transformer, whose first bar is 8000.
        pickMode(activity.findViewById(R.id.elec_tariff_analysis_type_ll), 1)
        assertEquals("2#主变", text(activity, R.id.elec_tariff_analysis_type_tv))
        until { charts[0].data != null }
        assertEquals(8000f, first(charts[0]))

        selectTab(activity, R.id.elec_tariff_analysis_indicator, R.string.electricity_tariff_elec)
        until { text(activity, R.id.elec_tariff_analysis_middle_tv) == "71.24" && charts[1].data != null }
        assertEquals("本年电度电费", text(activity, R.id.elec_tariff_analysis_middle_des_tv))
        assertEquals(64000f, first(charts[1]))

        // The power tab adds yearly and monthly factors, 0.87 and 0.93, in a panel that must
        // become visible.
        selectTab(activity, R.id.elec_tariff_analysis_indicator, R.string.electricity_tariff_power)
        until { text(activity, R.id.elec_tariff_analysis_power_mes_year_tv) == "0.87" && charts[2].data != null }
        assertEquals(listOf("6,420.75", "0.93"), listOf(R.id.elec_tariff_analysis_middle_tv, R.id.elec_tariff_analysis_power_mes_month_tv).map { text(activity, it) })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.elec_tariff_analysis_power_mes_ll).visibility)

        // The picked date sets the month to 2026-11 and reloads the totals, which move from
        // 86,520.35 to 79,310.80.
        pickDate(activity, R.id.title_toolbar_with_date_white_date_ll)
        assertEquals("2026-11", text(activity, R.id.title_toolbar_with_date_white_date_tv))
        until { text(activity, R.id.elec_analysis_tariff_month_tv) == "79,310.80" }
        assertEquals("-2.40%", text(activity, R.id.elec_analysis_tariff_month_hb_tv))
    }

    @Test
    fun withoutTransformersTheTariffTypeSelectorOpensNothing() {
        // This user's enterprise has no transformers, so a click on the type selector must open no
        // popup window.
        Backend.logIn("zhangsan", "energy2026")
        val activity = Robolectric.buildActivity(ElectricityTariffAnalysisActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.elec_tariff_analysis_type_ll).performClick()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
    }

    @Test
    fun loadPatternComparesTheDayWithYesterdayAndAPickedDayShowsItsOwn() {
        val activity = open(EcasLoadPatternActivity::class.java)
        until { text(activity, R.id.load_pattern_load_max_tv) == "1869.8" }
        assertEquals(listOf("较昨日+107.8", "1021.4", "较昨日+41.4", "80.2%", "较昨日-0.8%", "848.4", "较昨日+66.4"), listOf(
                R.id.load_pattern_load_max_yes_tv, R.id.load_pattern_load_min_tv, R.id.load_pattern_load_min_yes_tv, R.id.load_pattern_load_rate_tv,
                R.id.load_pattern_load_rate_yes_tv, R.id.load_pattern_load_peak_valley_tv, R.id.load_pattern_load_peak_valley_yes_tv).map { text(activity, it) })
        val chart = activity.findViewById<LineChart>(R.id.load_pattern_linechart)
        until { chart.data != null }
        // Two curves, the day and yesterday, each with 96 points.
        assertEquals(listOf(96, 96), chart.data.dataSets.map { it.entryCount })

        // Cleared so the following wait needs the picked day's curve; its highest point, 1655.7,
        // equals the maximum text.
        chart.clear()
        pickDate(activity, R.id.title_toolbar_with_date_date_ll)
        assertEquals("2026-11-05", text(activity, R.id.title_toolbar_with_date_date_tv))
        until { text(activity, R.id.load_pattern_load_max_tv) == "1655.7" && chart.data != null }
        assertEquals(1655.7f, chart.data.getDataSetByIndex(0).yMax)
    }

    @Test
    fun peakValleySplitsTheEnergyByPeriodAndHourAndFollowsTheDateTypesAndDate() {
        val activity = open(EcasPeakValleyActivity::class.java)
        val pie = activity.findViewById<PieChart>(R.id.peak_valley_pie_chart)
        val hourly = activity.findViewById<BarChart>(R.id.elec_analysis_bar_chart)
        val days = activity.findViewById<BarChart>(R.id.elec_analysis_day_bar_chart)
        // Waiting on the total and all three charts together keeps the assertions from reading an
        // empty one.
        until { text(activity, R.id.jfpg_total_energy) == "31352.1" && pie.data != null && hourly.data != null && days.data != null }
        assertEquals(listOf("3120.50", "千瓦时", "8140.60"), listOf(R.id.jfpg_pie_legend_j, R.id.jfpg_pie_legend_j_unit, R.id.jfpg_pie_legend_g).map { text(activity, it) })
        assertEquals(4, pie.data.getDataSetByIndex(0).entryCount)
        // Each hour's energy is stacked in its tariff period: midnight in the valley, noon at the tip.
        val hours = hourly.data.getDataSetByIndex(0)
        assertEquals(24, hours.entryCount)
        assertArrayEquals(floatArrayOf(0f, 0f, 0f, 920f), (hours.getEntryForIndex(0) as BarEntry).yVals, 0f)
        assertArrayEquals(floatArrayOf(1860f, 0f, 0f, 0f), (hours.getEntryForIndex(12) as BarEntry).yVals, 0f)
        assertEquals(30, days.data.getDataSetByIndex(0).entryCount)

        // The week button raises the total from 31352.1 to 216221.8 and stays selected.
        activity.findViewById<View>(R.id.peak_valley_pie_week).performClick()
        until { text(activity, R.id.jfpg_total_energy) == "216221.8" }
        assertTrue(activity.findViewById<View>(R.id.peak_valley_pie_week).isSelected)
        // The month button changes the day chart from 30 bars to 11.
        activity.findViewById<View>(R.id.elec_analysis_month_btn).performClick()
        until { days.data.getDataSetByIndex(0).entryCount == 11 }

        pickDate(activity, R.id.title_toolbar_with_date_date_ll)
        // After the date pick, noon's first stack part drops from 1860 to 1660 and midnight's last
        // part drops from 920 to 820; the wait is on noon's part.
        until { (hourly.data.getDataSetByIndex(0).getEntryForIndex(12) as BarEntry).yVals[0] == 1660f }
        assertArrayEquals(floatArrayOf(0f, 0f, 0f, 820f), (hourly.data.getDataSetByIndex(0).getEntryForIndex(0) as BarEntry).yVals, 0f)
    }

    @Test
    fun aFailedDayOrMonthLoadBlanksItsOwnChartAndLeavesTheHourlyOne() {
        val activity = open(EcasPeakValleyActivity::class.java)
        val hourly = activity.findViewById<BarChart>(R.id.elec_analysis_bar_chart)
        val days = activity.findViewById<BarChart>(R.id.elec_analysis_day_bar_chart)
        until { hourly.data != null && days.data != null }
        // The hourly chart's current data object, kept to show later that it was neither replaced
        // nor cleared.
        val shown = hourly.data

        // The backend has no figures for enterprise 1004, so the month bars' request answers an error.
        UserEntity.getInstance().enterpriseid = 1004
        activity.findViewById<View>(R.id.elec_analysis_month_btn).performClick()
        until { days.data == null }
        // assertSame compares identity, so the failed month request may blank only the day chart
        // and must leave the hourly chart's data object untouched.
        assertSame(shown, hourly.data)
    }

    @Test
    fun projectEnergyShowsTheFirstItemAndATreePickShowsAnothersFiguresRankingAndCurve() {
        val activity = open(ProjectEnergyAnalysisActivity::class.java)
        val ranking = activity.findViewById<RecyclerView>(R.id.project_energy_month_rank_rv)
        val curve = activity.findViewById<LineChart>(R.id.project_energy_line_chart)
        // The first item, titled 全厂, shows a total of 415.1, a ranking of 3 rows and a curve for
        // each of two years.
        until { text(activity, R.id.project_analysis_total_data_tv) == "415.1" && ranking.adapter!!.itemCount == 3 && curve.data != null }
        assertEquals("全厂", text(activity, R.id.project_analysis_title_bar_title))
        assertEquals("4,612.1", text(activity, R.id.project_analysis_yesterday_data_tv))
        layOut(ranking)
        // Each ranking row yields eight texts; index 0 is the name, and index 5 is the percentage
        // compared again after the tree pick.
        assertEquals(listOf("1号车间", "同比", "-1.80%", "环比", "4.00%", "51.82%", "68,940.7", "千瓦时"), texts(ranking.getChildAt(0)))
        assertEquals(listOf("2026年", "2025年"), curve.data.dataSets.map { it.label })

        // Cleared so the wait below needs the picked item's curve.
        curve.clear()
        activity.findViewById<View>(R.id.project_analysis_title_bar_menu_rl).performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // Clicking position 1 of the tree list in the latest popup picks 1号车间, which retitles the
        // screen and reloads the total, the ranking and the curve.
        menu.contentView.findViewById<ListView>(R.id.lv_tree).performItemClick(null, 1, 1)
        assertEquals("1号车间", text(activity, R.id.project_analysis_title_bar_title))
        until { text(activity, R.id.project_analysis_total_data_tv) == "215.1" && ranking.adapter!!.itemCount == 2 && curve.data != null }
        layOut(ranking)
        // Only the first row's name and sixth text are compared: 冲压线 and 58.33%.
        assertEquals(listOf("冲压线", "58.33%"), texts(ranking.getChildAt(0)).let { listOf(it[0], it[5]) })
    }

    @Test
    fun typeEnergyShowsEachTypesTreeAndHidesTheMenuForATypeWithNone() {
        val activity = open(TypeEnergyAnalysisActivity::class.java)
        // mFragmentList holds one page per tab; these checks use pages 0, 1 and 3.
        val pages: List<VPBaseFragment> = field(activity, "mFragmentList")
        // Reads a page's total from that page's own view; requireView throws while the page has no
        // view.
        val total = { page: Int -> pages[page].requireView().findViewById<android.widget.TextView>(R.id.type_energy_analysis_total_data_tv).text.toString() }
        until { total(0) == "36.1" }
        assertEquals("照明总", text(activity, R.id.type_analysis_title_bar_title))
        val menu = activity.findViewById<View>(R.id.type_analysis_title_bar_menu_rl)
        assertEquals(View.VISIBLE, menu.visibility)

        selectTab(activity, R.id.power_indicator, R.string.HVAC)
        until { total(1) == "61.0" }
        assertEquals("空调总", text(activity, R.id.type_analysis_title_bar_title))

        selectTab(activity, R.id.power_indicator, R.string.special_elec)
        // The special electricity type has no tree, so the title menu is hidden, and page 3 shows
        // its failure view in place of its content.
        until { menu.visibility == View.GONE }
        assertEquals(View.VISIBLE, pages[3].requireView().findViewById<View>(R.id.loading_failed).visibility)
        assertEquals(View.GONE, pages[3].requireView().findViewById<View>(R.id.type_energy_analysis_content_ll).visibility)
    }

    @Test
    fun typeEnergyPagesStillShowTheirTypeWhenTheScreenIsRecreated() {
        Backend.logIn("admin", "123456")
        val screen = Robolectric.buildActivity(TypeEnergyAnalysisActivity::class.java).setup()
        // recreate tears down the activity and builds a new one with new fragments, so the pages
        // are read from the new instance.
        screen.recreate()
        val pages: List<VPBaseFragment> = field(screen.get(), "mFragmentList")
        // Safe calls allow a page with no view yet; toString on null gives "null", so the wait
        // holds until the recreated first page shows 36.1.
        until { pages[0].view?.findViewById<android.widget.TextView>(R.id.type_energy_analysis_total_data_tv)?.text.toString() == "36.1" }
    }
}
