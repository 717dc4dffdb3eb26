/*
 * Styles MPAndroidChart pie charts as rings that show percentages. commonInitPieChart sets a white
 * hole ringed by a translucent circle, hides slice text and the description, turns off rotation
 * and tap highlighting, and either places a vertical legend at the right center or disables it.
 * noChartData clears the chart after a short delay and shows the no-data message. The private
 * constants hold the legend spacing, sizes, offset and drag friction used by the setup.
 */
package com.ke.enterprise.utils

import android.graphics.Color
import android.os.Handler
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.ke.enterprise.R

object PieChartUtils {

    private const val yOffset = 0f
    private const val textSize = 13f
    private const val extraTopOffset = 5f
    private const val extraBottomOffset = 5f
    private const val extraLeftOffset = 5f
    private const val extraRightOffset = 5f
    private const val xEntrySpace = 10f
    private const val yEntrySpace = 5f
    private const val formSize = 13f
    private const val dragDecelerationFrictionCoef = 0.95f
    private val mode = LineDataSet.Mode.LINEAR


    /**
     * 初始化饼图
     *
     * @param pieChart   饼图表格
     * @param centerText 中心文字，为空时不显示
     * @param showLegend 是否显示视图指示
     */
    fun commonInitPieChart(
        pieChart: PieChart,
        centerText: String,
        showLegend: Boolean
    ) {
        // 设置是否使用百分比值。（默认是false）。
        pieChart.setUsePercentValues(true)
        val description = pieChart.description
        //是否显示视图的描述
        description.isEnabled = false
        // 设置环摩擦系数，以控制扇形片段的减速
        // 更快地旋转。最低0（无旋转），最高1（根本不慢）。默认为。9
        pieChart.dragDecelerationFrictionCoef = dragDecelerationFrictionCoef
        // 饼图中间空白处边框区对应扇形的颜色
        pieChart.setTransparentCircleColor(Color.TRANSPARENT)
        //饼图中间空白处的颜色
        pieChart.setHoleColor(Color.WHITE)
        //是否绘制饼图中间的空白圆
        pieChart.setDrawHoleEnabled(true)
        //饼图中间透明的小圆的颜色
        pieChart.setTransparentCircleColor(Color.WHITE)
        // Alpha 110 out of 255 makes the ring translucent. With hole radius 50 and
        // transparent-circle radius 55, both as percent of the pie radius, the ring spans 5
        // percent around the hole.
        pieChart.setTransparentCircleAlpha(110)
        pieChart.holeRadius = 50f;//设置空白处的半径
        //设置饼图中间透明小圆的半径
        pieChart.transparentCircleRadius = 55f
        pieChart.setDrawSliceText(false)
        pieChart.setDrawSliceText(false)
        //饼图中间文本
        if (centerText.isNotEmpty()) {
            // An empty centerText skips both calls, so any center text already on the chart is
            // kept rather than cleared.
            pieChart.centerText = centerText
            pieChart.setCenterTextColor(Color.BLACK)
        }
        //无数据时所显示的字符及颜色
        pieChart.setNoDataText("")
        // The no-data text stays empty until noChartData sets a message, so a chart waiting for
        // data shows nothing.
        pieChart.setNoDataTextColor(MyApp.getAppContext().getColor(R.color.colorPrimary))

        if (showLegend) {
//    ————————————饼状图右侧的描述标签————————————
            // 设置饼状图右侧说明，相对饼状图的参照值
            val l = pieChart.legend
            // 对齐
            l.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
            l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
            // 排列方式
            l.orientation = Legend.LegendOrientation.VERTICAL
            // Drawing the legend outside makes the chart reserve space for it at the right instead
            // of overlapping the pie.
            l.setDrawInside(false)
            l.formSize = formSize
            // 字体
            l.textSize = textSize
            // 布局
            l.xEntrySpace = xEntrySpace
            l.yEntrySpace = yEntrySpace
            l.yOffset = yOffset


        } else {
            val l = pieChart.legend
            // In this branch only the legend is disabled; the hole, center text and touch settings
            // are applied the same way.
            l.isEnabled = false
        }


//    ————————————饼状图设置一些样式——————————————————
        //饼图是否可以进行旋转
        pieChart.isRotationEnabled = false
        //数据点击后是否放大该数据区域，默认为true
        pieChart.isHighlightPerTapEnabled = false


    }

    /**
     * 无数据时的显示
     * @param pieChart
     */
    fun noChartData(pieChart: PieChart){
        // The no-argument Handler needs a Looper on the calling thread. A pie set within the 100
        // ms delay is cleared when this runs.
        Handler().postDelayed({
            pieChart.clear()
            pieChart.setNoDataText(MyApp.getAppContext().getString(R.string.no_data_pie))
            pieChart.invalidate()
        },100)
    }

    fun setPieData(
        pieChart: PieChart,
        pieData: PieData
    ) {
    }

}
