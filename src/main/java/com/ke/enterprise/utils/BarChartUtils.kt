/*
 * Styles MPAndroidChart bar charts and fills them with one bar data set. commonInitBarChart
 * applies fixed styling: no right axis, a left axis from 0 to 100 with a dashed grid and a limit
 * line at zero, touch on but drag and zoom off, and an optional legend. setBarData then rescales
 * the left axis from ChartAxisUtil.gfGetMaxMin and attaches a BarChartMarkerView. It either
 * updates the chart's first data set in place or builds new BarData. Call commonInitBarChart
 * first, because setBarData overwrites its axis range, label count and x-axis position.
 */
package com.ke.enterprise.utils

import android.graphics.Color
import android.os.Handler
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.ke.enterprise.R
import com.ke.enterprise.widget.BarChartMarkerView

object BarChartUtils {

    private const val lineWidth = 1f
    private const val textSize = 8f
    private const val circleRadius = 1.2f
    private const val cubicIntensity = 0.2f
    private const val circleHoleRadius = 0.8f
    private const val axisLineWidth = 0.5f
    private const val fillAlpha = 15
    private val mode = LineDataSet.Mode.LINEAR
    private const val drawFilled = false
    private const val drawHorizontalHighlightIndicator = false
    private const val drawVerticalHighlightIndicator = false
    private const val drawCircles = true
    private const val animDuration = 1500

    fun commonInitBarChart(
        barChart: BarChart,
        lendFlag: Boolean
    ) {
        //bar图的描述
        val description = barChart.description
        description.isEnabled = false
        //是否能触摸，如为false则不能对图表进行任何触摸操作
        barChart.setTouchEnabled(true)
        //是否能拖动，设置是否可以拖拽或滑动图表
        barChart.isDragEnabled = false
        //是否能缩放，如为false则不能通过双指缩小放大图表
        barChart.setScaleEnabled(false)
        barChart.setPinchZoom(false)
        barChart.setDrawGridBackground(false)
        // 能否在bar上面画阴影，true为画
        barChart.setDrawBarShadow(false)
        //能否在bar上面显示数字，如果设置为true，就要注意setMaxVisibleValueCount（int）这个方法，它决定当整个bar数多的时候，是否不绘制数字而不是重叠在一起
        barChart.setDrawValueAboveBar(true)
        barChart.setMaxVisibleValueCount(6 * 10)

        //设置当Chart没有数据的时候，chart中央的文字
        barChart.setNoDataText("")
        // The no-data text is empty so that nothing shows until noChartData sets the real message.
        barChart.setNoDataTextColor(MyApp.getAppContext().getColor(R.color.colorPrimary))
        //设置Y轴右侧的坐标轴不显示
        val axisRight = barChart.axisRight
        axisRight.isEnabled = false

        //设置xy轴bottom偏移，解决X轴label显示不完全问题
        barChart.extraBottomOffset = 5f

        //x坐标标题
        val xAxis = barChart.xAxis
        //barchart坐标轴的位置，分为顶部和底部,这里设置为底部
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // 是否绘制X轴上的网格线（背景里面的竖线）
        xAxis.setDrawGridLines(false)
        //当放大BarChart时,显示相隔的Label
        xAxis.granularity = 1f
        //设置label字体颜色
        xAxis.textColor = MyApp.getAppContext().getColor(R.color.textColorPrimary)
        xAxis.textSize = textSize
        //x坐标轴上的线宽
        xAxis.axisLineWidth = axisLineWidth
        xAxis.axisLineColor = MyApp.getAppContext().getColor(R.color.power_vol_linechart_x)

        //设置Y轴方向坐标
        val axisLeft = barChart.axisLeft
        //设置Y轴上显示label的个数
        axisLeft.setLabelCount(6, false)
        //y坐标轴的位置，外部
        axisLeft.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        //y坐标轴上面的空间大小，最大值的百分比
        axisLeft.spaceTop = 15f
        axisLeft.textSize = textSize
        axisLeft.textColor = MyApp.getAppContext().getColor(R.color.colorPrimary)
        axisLeft.axisLineColor = MyApp.getAppContext().getColor(R.color.textColorPrimary)
        axisLeft.setDrawAxisLine(false)
        axisLeft.setDrawGridLines(true)
        axisLeft.enableGridDashedLine(10f, 10f, 0f)
        axisLeft.gridLineWidth = axisLineWidth
        axisLeft.gridColor = MyApp.getAppContext().getColor(R.color.power_vol_linechart_grid)
        //设置左轴的取值范围
        axisLeft.axisMinimum = 0f
        // This 0 to 100 range only lasts until setBarData replaces both ends with values from
        // gfGetMaxMin.
        axisLeft.axisMaximum = 100f
        axisLeft.removeAllLimitLines()
        //限制线X轴
        val ll1 = LimitLine(0f)
        ll1.lineColor = MyApp.getAppContext().getColor(R.color.power_vol_linechart_x)
        ll1.lineWidth = 0.3f
        ll1.enableDashedLine(0.1f, 0.1f, 0f)
        //添加限制线
        axisLeft.addLimitLine(ll1)

        // lendFlag is the only switch for the legend; when false, the legend is turned off and
        // takes no space.
        if (lendFlag) {
            val legend = barChart.legend
            // 图例之间的间距
            legend.xEntrySpace = 10f
            legend.yEntrySpace = 5f
            // 是否绘制图例
            legend.isEnabled = true
            /**
             * 设置是否支持自动换行，如图例太多，势必超出图片宽度，当换行开启时，* 图例会此处理，当关闭换行时，图例不展示
             */
            legend.setWordWrapEnabled(true)
            //折线的符号
            legend.form = Legend.LegendForm.LINE
            //折线符号的大小
            legend.formSize = 15f
            legend.textSize = 8f
            legend.textColor = MyApp.getAppContext().getColor(R.color.textColorPrimary)
            //图例位置
            legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
            legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER

        } else {
            //图例符号
            val l = barChart.legend
            l.isEnabled = false
        }
        barChart.invalidate()
    }

    fun noChartData(barChart: BarChart) {
        // Handler() with no arguments binds to the calling thread's Looper, so this must be called
        // from a Looper thread such as the main thread. Bars set within the 100 ms delay are wiped
        // by the clear.
        Handler().postDelayed({
            barChart.clear()
            barChart.setNoDataText(MyApp.getAppContext().getString(R.string.no_data))
            barChart.invalidate()
        },100)
    }

    /**
     * type sets both the x label count and the bar-width bucket. colors and labels only take
     * effect when a new data set is built; labels.size always goes to the marker view.
     */
    fun setBarData(
        barChart: BarChart,
        values: ArrayList<BarEntry>,
        yMax: Double,
        yMin: Double,
        type: Int,
        colors: IntArray,
        labels: Array<String>,
        isFriendOrTransaction: Boolean
    ) {
        //x坐标标题
        val xAxis = barChart.xAxis
        xAxis.labelCount = type
        if (yMin<0) {
            //barchart坐标轴的位置，分为顶部和底部,有负值时设置为顶部
            xAxis.position = XAxis.XAxisPosition.TOP
        } else {
            xAxis.position = XAxis.XAxisPosition.BOTTOM
        }
        var maxY = yMax
        // Both conditions must hold: all values are non-positive and the minimum is nonzero. For
        // example, yMax = -5 and yMin = -30 give maxY = 200 and a transparent x-axis line. With
        // yMax = 0 and yMin = 0, maxY stays 0.
        if (maxY <= 0.0&&yMin!=0.0) {
            maxY = 200.0
            xAxis.axisLineColor = MyApp.getAppContext().getColor(R.color.transparent)
        } else {
            xAxis.axisLineColor = MyApp.getAppContext().getColor(R.color.power_vol_linechart_x)
        }

        // ds is read as [max, min, step]. The axis takes ds[1]..ds[0], and the forced label count
        // is (max - min) / step + 1. For example, [100, 0, 20] gives per = 5, so there are 6
        // evenly spaced labels; a fractional quotient is truncated by toInt.
        val ds = ChartAxisUtil.gfGetMaxMin(maxY, yMin, false)
        barChart.axisLeft.axisMinimum = ds[1].toFloat()
        barChart.axisLeft.axisMaximum = ds[0].toFloat()
        //取值范围内的刻度间隔数
        val per = (ds[0] - ds[1]) / ds[2]
        barChart.axisLeft.setLabelCount(per.toInt() + 1, true)

        val mv =
            BarChartMarkerView(
                MyApp.getAppContext(),
                labels.size, barChart, type, isFriendOrTransaction
            )
        mv.chartView = barChart // For bounds control
        barChart.setMarkerView(mv) // Set the marker to the chart
        barChart.isHighlightFullBarEnabled = true
        // The reuse path changes only the entries and bar width. Colors and stack labels of the
        // existing set stay as they were. The cast throws if the first data set is not a
        // BarDataSet.
        if (barChart.data != null && barChart.data.dataSetCount > 0) {
            val set1 = barChart.data.getDataSetByIndex(0) as BarDataSet
            set1.values = values
            // Bar width is a fraction of the x spacing. type 1..3 gives 0.1, type 4..12 gives 0.6,
            // and anything else, including 0, negatives or 13+, gives 0.9. For example, type 7
            // gives 0.6.
            when (type) {
                in 1..3 -> {
                    barChart.data.barWidth = 0.1f
                }
                in 4..12 -> {
                    barChart.data.barWidth = 0.6f
                }
                else -> {
                    barChart.data.barWidth = 0.9f
                }
            }
            // The data must recompute its own min and max before the chart recomputes its axes
            // from them; otherwise the new values draw against stale bounds.
            barChart.data.notifyDataChanged()
            barChart.notifyDataSetChanged()
            //xy坐标轴动画
            barChart.animateXY(animDuration, animDuration)
        } else {
            val set1: BarDataSet
            set1 = BarDataSet(values, "")
            set1.setDrawIcons(false)
            // The spread operator passes the IntArray as the vararg; the data set uses these
            // colors in order for its entries and stack segments.
            set1.setColors(*colors)
            // Stack labels are set only when labels is non-empty; an empty array leaves the data
            // set's default labels.
            if (labels.isNotEmpty()) {
                set1.stackLabels = labels
            }
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)

            val data = BarData(dataSets)
            data.setValueTextSize(textSize)
            //不显示数值
            data.setDrawValues(false)
            data.setValueTextColor(Color.BLACK)
            when (type) {
                in 1..3 -> {
                    data.barWidth = 0.1f
                }
                in 4..12 -> {
                    data.barWidth = 0.6f
                }
                else -> {
                    data.barWidth = 0.9f
                }
            }

            barChart.data = data
            //xy坐标轴动画
            barChart.animateXY(animDuration, animDuration)
        }
    }
}
