/*
 * Robolectric tests of popups that need no backend: the protocol agreement popup, the tree
 * selection menu and the marker of a line chart with many series. JUnit creates a new test
 * instance for each test, so each test gets its own plain Activity. Each test shows its popup over
 * that activity's decor view. Assertions read the popup's content views, adapter or fields
 * directly after a click or highlight.
 */
package com.ke.enterprise.popup

import android.app.Activity
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.ke.enterprise.R
import com.ke.enterprise.entity.TreeEntity
import com.ke.enterprise.entity.chart.ChartYDataEntity
import com.ke.enterprise.entity.chart.MultiLineChartEntityNew
import com.ke.enterprise.utils.LineChartUtils
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.widget.treeview.Node
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PopupsTest {

    /**
     * A fresh activity for each test, as JUnit builds a new instance per test method.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun protocolPopupShowsTheAgreementAndTellsAgreeFromDisagree() {
        val agreed = ProtocolAlertPopup(activity)
        agreed.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        val web = agreed.contentView.findViewById<WebView>(R.id.protocol_alert_wv)
        assertEquals(MyHttpUtils.SERVICE_AGREEMENT, shadowOf(web).lastLoadedUrl)
        agreed.contentView.findViewById<View>(R.id.protocol_alert_agree_btn).performClick()
        // Agreeing closes the popup and sets agreeFlag to 1. Disagreeing below also closes it, but
        // leaves 0.
        assertFalse(agreed.isShowing)
        assertEquals(1, agreed.agreeFlag)

        val refused = ProtocolAlertPopup(activity)
        refused.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        refused.contentView.findViewById<View>(R.id.protocol_alert_disagree_btn).performClick()
        assertFalse(refused.isShowing)
        assertEquals(0, refused.agreeFlag)
    }

    @Test
    fun treeMenuBuildsTheTreeFromParentIdsCollapsesAndSelects() {
        // Parent id 0 marks a root. The list is out of tree order: 办公楼 comes before the children
        // of 总厂, so the adapter must reorder nodes under their parents.
        val list = arrayListOf(tree(1, 0, "总厂"), tree(4, 0, "办公楼"), tree(2, 1, "一车间"), tree(3, 2, "一号线"))
        val menu = PopupTreeMenu(activity, list)
        menu.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        val listView = menu.contentView.findViewById<ListView>(R.id.lv_tree)
        val adapter = listView.adapter
        // Opened down to level 10: every node, each under its parent.
        assertEquals(listOf("总厂", "一车间", "一号线", "办公楼"), (0 until adapter.count).map { (adapter.getItem(it) as Node).name })
        val root = adapter.getView(0, null, listView)
        assertEquals(activity.getString(R.string.icon_tree_expanded), root.findViewById<TextView>(R.id.id_treenode_icon).text.toString())
        // Position 2 is the leaf 一号线, whose expand icon is hidden but still takes its space.
        assertEquals(View.INVISIBLE, adapter.getView(2, null, listView).findViewById<View>(R.id.id_treenode_icon).visibility)

        // Tapping the root's icon collapses it, leaving only the two roots.
        root.findViewById<View>(R.id.id_treenode_icon).performClick()
        assertEquals(listOf("总厂", "办公楼"), (0 until adapter.count).map { (adapter.getItem(it) as Node).name })

        // After the collapse, position 1 is 办公楼 with id 4. Tapping it selects it and closes the
        // menu.
        listView.performItemClick(null, 1, 1)
        assertEquals(4, menu.selectid)
        assertEquals("办公楼", menu.selectName)
        assertFalse(menu.isShowing)
    }

    @Test
    fun lineChartWithManySeriesListsEverySeriesAtTheTappedTime() {
        val chart = LineChart(activity)
        activity.setContentView(chart)
        LineChartUtils.commonInitLineChart(chart)
        val entity = MultiLineChartEntityNew()
        // 16 series with two points each. The second point of series i is i × 2, so series 5 gives
        // 10.
        entity.yData = (0 until 16).map { i -> ChartYDataEntity().apply { name = "线路$i"; data = listOf(1.0, i * 2.0) } }
        LineChartUtils.setMinLineData(chart, entity, activity)
        // Runs work the chart posted to the main looper before the highlight.
        shadowOf(Looper.getMainLooper()).idle()

        // Highlights x = 0.25 in data set 3, the second point, shown as 00时15分.
        chart.highlightValue(0.25f, 3)

        // The marker is shown as a popup window, so it is taken from the application shadow.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val content = (popup.contentView as ScrollView).getChildAt(0)
        assertEquals("时间：00时15分", content.findViewById<TextView>(R.id.linechart_x_tv).text.toString())
        val rows = content.findViewById<LinearLayout>(R.id.linechart_marker_view_ll)
        // The marker lists all 16 series, not only the highlighted set 3.
        assertEquals(16, rows.childCount)
        assertEquals("线路5", rows.getChildAt(5).findViewById<TextView>(R.id.tvName).text.toString())
        // Series 5's value at that time, 5 × 2, with two decimals.
        assertEquals("10.00", rows.getChildAt(5).findViewById<TextView>(R.id.tvContent).text.toString())
    }

    /**
     * Builds a TreeEntity with the given id, parent id and name.
     */
    private fun tree(id: Int, parentid: Int, name: String) = TreeEntity().apply {
        this.id = id
        this.parentid = parentid
        this.name = name
    }
}
