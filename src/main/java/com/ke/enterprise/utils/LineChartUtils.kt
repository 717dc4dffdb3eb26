/*
 * Styles MPAndroidChart LineChart views and fills them with the series of a
 * MultiLineChartEntityNew. commonInitLineChart sets colours, legend, gestures and a placeholder
 * axis once; setMinLineData and setLineData then load data, placing points at i/4 on a fixed 0–24
 * axis or at the numbers in xData_2. Both loaders reuse any data set already on the chart at the
 * same index, or build a new styled one. They size the left axis from the overall min and max
 * through ChartAxisUtil.gfGetMaxMin, pick a tooltip by series count, then attach a fresh LineData.
 * When every series is empty, noChartData clears the chart after the load has finished.
 */
package com.ke.enterprise.utils

import android.app.Activity
import android.os.Handler
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.ke.enterprise.R
import com.ke.enterprise.entity.chart.ChartMarkerViewEntity
import com.ke.enterprise.entity.chart.MultiLineChartEntityNew
import com.ke.enterprise.popup.ChartMarkerViewPopup
import com.ke.enterprise.widget.LineChartMarkerViewNew
import kotlin.math.ceil

/**
 * Shared drawing settings for both loaders; they are applied only when a new LineDataSet is built,
 * so a set reused from the chart keeps the style it already had.
 */
object LineChartUtils {
    /**
     * 动画执行时长
     */
    private const val animDuration = 1500

    /**
     * 折线绘制模式
     */
    private val mode = LineDataSet.Mode.LINEAR

    /**
     * 曲线平滑强度
     */
    private const val cubicIntensity = 0.2f

    /**
     * 是否绘制点
     */
    private const val drawCircles = true

    /**
     * 圆点大小
     */
    private const val circleRadius = 1.2f

    /**
     * 圆点圆孔大小
     */
    private const val circleHoleRadius = 0.8f

    /**
     * 折线宽度
     */
    private const val lineWidth = 1.0f

    /**
     * 是否填充底部
     */
    private const val drawFilled = false

    /**
     * 填充底部透明度
     */
    private const val fillAlpha = 15

    /**
     * 是否绘制手指点击水平线
     */
    private const val drawHorizontalHighlightIndicator = false

    /**
     * 是否绘制手指点击垂直线
     */
    private const val drawVerticalHighlightIndicator = false

    /**
     * 坐标轴字体大小
     */
    private const val textSize = 8.0f

    /**
     * 坐标轴线宽度
     */
    private const val axisLineWidth = 0.5f



    /**
     * LineChart初始化
     */
    fun commonInitLineChart(lineChart: LineChart) {
        // Turning off the description keeps the library's default description text out of the
        // chart corner.
        val description = lineChart.description
        description.isEnabled = false
        // 设置是否可以缩放等操作
        // if true, touch gestures are enabled on the chart
        // 与X和Y轴缩放独立，并替换它。
        lineChart.setTouchEnabled(true)
        // Touch stays on so a tap can highlight a point and show the marker or popup, while drag,
        // scale and pinch are off so the view never moves or zooms.
        lineChart.isDragEnabled = false
        lineChart.setScaleEnabled(false)
        lineChart.setPinchZoom(false)
        //网格背景(如果设置为true，则绘制图表背景)
        lineChart.setDrawGridBackground(false)
        /*
        设置此图表中允许的最大点击距离，以dp为单位。
        如果单击距离较大，则不调用onValueSelected(…)回调。
        */
        lineChart.setMaxHighlightDistance(200f)
        // An empty no-data text shows nothing before the first load; noChartData later swaps in
        // the real no-data message.
        lineChart.setNoDataText("")
        lineChart.setNoDataTextColor(MyApp.getAppContext().getColor(R.color.colorPrimary))
        lineChart.setExtraBottomOffset(5f)

        // Labels sit under the plot with no vertical grid lines; the loaders later set the axis
        // range and label count.
        val xAxis = lineChart.getXAxis()
        xAxis.setDrawGridLines(false)
        xAxis.setTextColor(MyApp.getAppContext().getColor(R.color.textColorPrimary))
        xAxis.setTextSize(textSize)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setAxisLineColor(MyApp.getAppContext().getColor(R.color.power_vol_linechart_x))
        xAxis.setAxisLineWidth(axisLineWidth)

        // The 0–100 range with 6 forced labels gives evenly spaced ticks 0, 20, …, 100 until a
        // loader replaces min, max and label count from real data.
        val axisLeft = lineChart.getAxisLeft()
        axisLeft.setTextColor(MyApp.getAppContext().getColor(R.color.colorPrimary))
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        axisLeft.setDrawAxisLine(false)
        axisLeft.setDrawGridLines(true)
        // Dashed horizontal grid: 10 px drawn, 10 px gap, no phase offset.
        axisLeft.enableGridDashedLine(10f, 10f, 0f)
        axisLeft.setAxisLineColor(MyApp.getAppContext().getColor(R.color.textColorPrimary))
        axisLeft.setGridLineWidth(axisLineWidth)
        axisLeft.gridColor = MyApp.getAppContext().getColor(R.color.power_vol_linechart_grid)
        axisLeft.setTextSize(textSize)
        axisLeft.axisMinimum = 0f
        axisLeft.axisMaximum = 100f
        axisLeft.setLabelCount(6, true)


        // Only the left axis shows values, so the right axis is hidden.
        val axisRight = lineChart.getAxisRight()
        axisRight.isEnabled = false

        // Line-shaped legend keys with word wrap so many series names flow onto extra rows instead
        // of being cut off.
        val legend = lineChart.getLegend()
        legend.isEnabled = true
        legend.setWordWrapEnabled(true)
        legend.form = Legend.LegendForm.LINE
        legend.formSize = 10f
        legend.textSize = textSize
        legend.textColor = MyApp.getAppContext().getColor(R.color.textColorPrimary)
        // Redraws so the new styling shows even before data is set.
        lineChart.invalidate()
    }

    /**
     * 分钟数据展现
     */
    fun setMinLineData(
        lineChart: LineChart,
        entity: MultiLineChartEntityNew,
        activity: Activity
    ) {
        // max and min both start at 0, so the axis range always includes zero; all-positive data
        // from 5 to 20 ends with min 0 and max 20.
        val lineDataSets: MutableList<LineDataSet> = ArrayList()
        var min = 0.0
        var max = 0.0

        // Fixed 0–24 axis with 24 label slots (not forced); each point i lands at i/4, so index 6
        // plots at 1.5 and 96 points span 0 to 23.75.
        var xAxis = lineChart.getXAxis()
        xAxis.setDrawGridLines(false)
        xAxis.setAxisMinimum(0f)
        xAxis.setAxisMaximum(24f)
        xAxis.setLabelCount(24, false)
        // Only when every series is empty does the chart show no data: its delayed clear would
        // otherwise wipe the series that do have points.
        val noData = entity.yData_2.all { it.data.isNullOrEmpty() }
        // Builds one LineDataSet per entry of yData_2, in order, so lineDataSets[index] matches
        // series index.
        for (index in entity.yData_2.indices) {
            val entries = ArrayList<Entry>()
            if ((entity.yData_2[index]).data != null) {
                if (((entity.yData_2[index]).data)!!.size != 0) {
                    for (i in 0 until ((entity.yData_2[index]).data)!!.size) {
                        // A null value creates no entry, so the line joins its neighbours across
                        // the gap while later points keep their own x position.
                        if (((entity.yData_2[index]).data)!![i] != null) {
                            val item = ((entity.yData_2[index]).data)!![i]
                            val entry = Entry().apply {
                                x = i.toFloat() / 4
                                y = item!!.toFloat()
                                // The raw value is kept as the entry's data object alongside the
                                // float y.
                                data = ((entity.yData_2[index]).data)!![i]
                            }
                            // Tracks the largest and smallest value across all series so every
                            // line fits the shared left axis.
                            if (item!! > max) {
                                max = item.toDouble()
                            }
                            if (item < min) {
                                min = item.toDouble()
                            }
                            entries.add(entry)
                        }
                    }
                } else if (noData) {
                    noChartData(lineChart)
                }
            } else if (noData) {
                noChartData(lineChart)
            }
            val set: LineDataSet
            val lineData = lineChart.data
            // When the chart already holds a set at this index, only its entries and label change
            // and the library is told to recompute; otherwise a new set gets the shared style.
            if (lineData != null && lineData.dataSetCount > index) {
                set = lineData.getDataSetByIndex(index) as LineDataSet
                set.values = entries
                set.label = (entity.yData_2[index]).name
                lineData.notifyDataChanged()
                lineChart.notifyDataSetChanged()
            } else {
                set = LineDataSet(entries, (entity.yData_2[index]).name)
                set.mode = mode
                set.cubicIntensity = cubicIntensity
                set.setDrawCircles(drawCircles)
                set.isDrawFilled = drawFilled
                set.lineWidth = lineWidth
                set.circleRadius = circleRadius
                set.circleHoleRadius = circleHoleRadius
                // Colours cycle by index % 18, so the 19th series reuses the first colour;
                // MyUtils.lineColors needs at least 18 entries.
                set.circleColor = MyUtils.lineColors!![index % 18]
                set.highLightColor = MyApp.getAppContext().getColor(R.color.black_65p)
                set.highlightLineWidth = 1f
                set.color = MyUtils.lineColors!![index % 18]
                set.fillColor = MyUtils.lineColors!![index % 18]
                set.fillAlpha = fillAlpha
                set.setDrawHorizontalHighlightIndicator(drawHorizontalHighlightIndicator)
                // A vertical line marks the tapped x; the horizontal line follows the constant,
                // which is false.
                set.setDrawVerticalHighlightIndicator(true)
            }
            lineDataSets.add(set)
        }
        // As used here, maxMin[0] is the axis top, maxMin[1] the bottom and maxMin[2] the step;
        // top 100, bottom 0, step 20 gives 5 + 1 = 6 forced labels on each step.
        val maxMin = ChartAxisUtil.gfGetMaxMin(max, min, false)

        val axisLeft = lineChart.getAxisLeft()
        axisLeft.axisMinimum = maxMin[1].toFloat()
        axisLeft.axisMaximum = maxMin[0].toFloat()
        var div = (maxMin[0] - maxMin[1]) / maxMin[2]
        lineChart.axisLeft.setLabelCount(div.toInt() + 1, true)

        // With more than 15 series the built-in marker is turned off and a popup lists every
        // series at the tapped x instead.
        if (lineDataSets.size > 15) {
            lineChart.setDrawMarkers(false)
            lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // Gathers entries whose x exactly equals the tapped x; exact float equality
                    // holds because every x in these sets is computed the same way.
                    val x = e!!.getX()
                    val lineData = lineChart.lineData
                    val chartMarkerViewEntities: MutableList<ChartMarkerViewEntity> = ArrayList()
                    val xAxis = lineChart.xAxis
                    // The axis top (24 here) goes to the popup as maxTime together with the type
                    // argument 0; setLineData passes 1.
                    val maxTime = xAxis.axisMaximum.toInt()
                    val dataSetCount = lineData.dataSetCount
                    for (i in 0 until dataSetCount) {
                        val iLineDataSet = lineData.getDataSetByIndex(i) as LineDataSet
                        if (iLineDataSet.entries != null && iLineDataSet.entries.size > 0) {
                            for (entry1 in iLineDataSet.entries) {
                                if (entry1.getX() == x) {
                                    val markerViewEntity = ChartMarkerViewEntity()
                                    markerViewEntity.name = iLineDataSet.label
                                    markerViewEntity.value = MyUtils.getDF2DotString(
                                        entry1.getY().toDouble()
                                    )
                                    chartMarkerViewEntities.add(markerViewEntity)
                                }
                            }
                        }
                    }
                    val chartMarkerViewPopup = ChartMarkerViewPopup(
                        activity,
                        e.getX(),
                        chartMarkerViewEntities,
                        maxTime,
                        0
                    )
                    // measure(0, 0) asks for the content's natural size before showing, so
                    // measuredWidth and measuredHeight are known.
                    chartMarkerViewPopup.contentView.measure(0, 0)
                    val width = lineChart.width
                    // showAsDropDown anchors under the chart; shifting up by the chart height puts
                    // the popup's top at the chart's top edge.
                    val deltaY = -lineChart.height
                    val intrinsicWidth = h!!.getXPx()
                    val measuredWidth = chartMarkerViewPopup.contentView.measuredWidth
                    // A popup taller than the chart minus 10 px is capped at the chart height
                    // minus 50 px so it stays over the plot.
                    if (chartMarkerViewPopup.contentView.measuredHeight > lineChart.height - 10) {
                        chartMarkerViewPopup.height = lineChart.height - 50
                    }
                    // The popup goes 10 px right of the tapped pixel unless it would run past the
                    // right edge; width 1000, popup 300, tap at 800 gives 800 > 700, so the x
                    // offset is 800 - 300 - 10 = 490.
                    val ceil = ceil(intrinsicWidth.toDouble())
                    if (ceil > width - measuredWidth) {
                        chartMarkerViewPopup.showAsDropDown(
                            lineChart,
                            (ceil - measuredWidth).toInt() - 10, deltaY
                        )
                    } else {
                        chartMarkerViewPopup.showAsDropDown(lineChart, ceil.toInt() + 10, deltaY)
                    }
                }

                override fun onNothingSelected() {}
            })
        } else if (lineDataSets.size > 0) {
            // Removes any popup listener left from an earlier load with more than 15 series before
            // switching to the marker view.
            lineChart.setOnChartValueSelectedListener(null)
            var mv = LineChartMarkerViewNew(MyApp.getAppContext(), lineChart, "时")
            mv.chartView = lineChart
            lineChart.marker = mv
            lineChart.setDrawMarkers(true)
        } else {
            // With no series there is nothing to mark.
            lineChart.setDrawMarkers(false)
        }


        // A fresh LineData holds only this load's sets in series order, so sets left over from a
        // longer previous load are dropped.
        val lineData = LineData()
        for (i in entity.yData_2.indices) {
            lineData.addDataSet(lineDataSets[i])
        }

        lineData.setValueTextSize(9f)
        // Point values are not printed on the lines; the marker or popup shows them.
        lineData.setDrawValues(false)
        lineChart.data = lineData
        // Every load replays a 1500 ms left-to-right reveal.
        lineChart.animateX(animDuration)
    }

    /**
     * x轴为非分钟数据,设置tooltip数据
     */
    fun setLineData(lineChart: LineChart, entity: MultiLineChartEntityNew, activity: Activity) {
        // Same pipeline as setMinLineData, but x positions come from xData_2 rather than i/4.
        val lineDataSets: MutableList<LineDataSet> = ArrayList()
        var min = 0.0
        var max = 0.0

        var xAxis = lineChart.xAxis
        xAxis.setDrawGridLines(false)
        // Axis bounds are the first and last xData_2 values parsed as numbers; first() and last()
        // throw on an empty list, so xData_2 must not be empty. Twelve values 1 to 12 ask for 11
        // labels.
        xAxis.setAxisMinimum(entity.xData_2.first().toFloat())
        xAxis.setAxisMaximum(entity.xData_2.last().toFloat())
        xAxis.setLabelCount(entity.xData_2.size - 1, false)
        // Only when every series is empty does the chart show no data: its delayed clear would
        // otherwise wipe the series that do have points.
        val noData = entity.yData_2.all { it.data.isNullOrEmpty() }
        for (index in entity.yData_2.indices) {
            val entries = ArrayList<Entry>()
            if ((entity.yData_2[index]).data != null) {
                if (((entity.yData_2[index]).data)!!.size != 0) {
                    for (i in 0 until ((entity.yData_2[index]).data)!!.size) {
                        if (((entity.yData_2[index]).data)!![i] != null) {
                            val item = ((entity.yData_2[index]).data)!![i]
                            val entry = Entry().apply {
                                // Each xData_2 item is cast to String and parsed, so xData_2 must
                                // be at least as long as every series and hold numeric strings, or
                                // this throws.
                                x = (entity.xData_2[i] as String).toFloat()
                                y = item!!.toFloat()
                                data = ((entity.yData_2[index]).data)!![i]
                            }
                            if (item!! > max) {
                                max = item.toDouble()
                            }
                            if (item < min) {
                                min = item.toDouble()
                            }
                            entries.add(entry)
                        }
                    }
                } else if (noData) {
                    noChartData(lineChart)
                }
            } else if (noData) {
                noChartData(lineChart)
            }
            val set: LineDataSet
            val lineData = lineChart.data

            if (lineData != null && lineData.dataSetCount > index) {
                set = lineData.getDataSetByIndex(index) as LineDataSet
                set.values = entries
                set.label = (entity.yData_2[index]).name
                lineData.notifyDataChanged()
                lineChart.notifyDataSetChanged()
            } else {
                set = LineDataSet(entries, (entity.yData_2[index]).name)
                set.mode = mode
                set.cubicIntensity = cubicIntensity
                set.setDrawCircles(drawCircles)
                set.isDrawFilled = drawFilled
                set.lineWidth = lineWidth
                set.circleRadius = circleRadius
                set.circleHoleRadius = circleHoleRadius
                set.circleColor = MyUtils.lineColors!![index % 18]
                set.highLightColor = MyApp.getAppContext().getColor(R.color.black_65p)
                set.highlightLineWidth = 1f
                set.color = MyUtils.lineColors!![index % 18]
                set.fillColor = MyUtils.lineColors!![index % 18]
                set.fillAlpha = fillAlpha
                set.setDrawHorizontalHighlightIndicator(drawHorizontalHighlightIndicator)
                set.setDrawVerticalHighlightIndicator(true)
            }
            lineDataSets.add(set)
        }


        val maxMin = ChartAxisUtil.gfGetMaxMin(max, min, false)

        val axisLeft = lineChart.getAxisLeft()
        axisLeft.axisMinimum = maxMin[1].toFloat()
        axisLeft.axisMaximum = maxMin[0].toFloat()
        var div = (maxMin[0] - maxMin[1]) / maxMin[2]
        lineChart.axisLeft.setLabelCount(div.toInt() + 1, true)

        if (lineDataSets.size > 15) {
            lineChart.setDrawMarkers(false)
            lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    val x = e!!.getX()
                    val lineData = lineChart.lineData
                    val chartMarkerViewEntities: MutableList<ChartMarkerViewEntity> = ArrayList()
                    val xAxis = lineChart.xAxis
                    val maxTime = xAxis.axisMaximum.toInt()
                    val dataSetCount = lineData.dataSetCount
                    for (i in 0 until dataSetCount) {
                        val iLineDataSet = lineData.getDataSetByIndex(i) as LineDataSet
                        if (iLineDataSet.entries != null && iLineDataSet.entries.size > 0) {
                            for (entry in iLineDataSet.entries) {
                                if (entry.getX() == x) {
                                    val markerViewEntity = ChartMarkerViewEntity()
                                    markerViewEntity.name = iLineDataSet.label
                                    markerViewEntity.value = MyUtils.getDF2DotString(
                                        entry.getY().toDouble()
                                    )
                                    chartMarkerViewEntities.add(markerViewEntity)
                                }
                            }
                        }
                    }
                    // Same popup as the minute view but with type argument 1.
                    val chartMarkerViewPopup = ChartMarkerViewPopup(
                        activity,
                        e.getX(),
                        chartMarkerViewEntities,
                        maxTime,
                        1
                    )
                    chartMarkerViewPopup.contentView.measure(0, 0)
                    val width = lineChart.width
                    val deltaY = -lineChart.height
                    val intrinsicWidth = h!!.getXPx()
                    val measuredWidth = chartMarkerViewPopup.contentView.measuredWidth
                    if (chartMarkerViewPopup.contentView.measuredHeight > lineChart.height - 10) {
                        chartMarkerViewPopup.height = lineChart.height - 50
                    }
                    val ceil = ceil(intrinsicWidth.toDouble())
                    if (ceil > width - measuredWidth) {
                        chartMarkerViewPopup.showAsDropDown(
                            lineChart,
                            (ceil - measuredWidth).toInt() - 10, deltaY
                        )
                    } else {
                        chartMarkerViewPopup.showAsDropDown(lineChart, ceil.toInt() + 10, deltaY)
                    }
                }

                override fun onNothingSelected() {}
            })
        } else if (lineDataSets.size > 0) {
            lineChart.setOnChartValueSelectedListener(null)
            // The marker string depends on the axis top: xData_2 ending at "31" gives 31 > 13 and
            // "日", while ending at "12" gives "月".
            if (xAxis.axisMaximum > 13) {
                var mv = LineChartMarkerViewNew(MyApp.getAppContext(), lineChart, "日")
                mv.chartView = lineChart
                lineChart.marker = mv
            } else {
                var mv = LineChartMarkerViewNew(MyApp.getAppContext(), lineChart, "月")
                mv.chartView = lineChart
                lineChart.marker = mv
            }
            lineChart.setDrawMarkers(true)
        } else {
            lineChart.setDrawMarkers(false)
        }
        // As in setMinLineData, a fresh LineData takes exactly one set per series in order.
        val lineData = LineData()
        for (i in entity.yData_2.indices) {
            lineData.addDataSet(lineDataSets[i])
        }
        lineData.setValueTextSize(9f)
        lineData.setDrawValues(false)
        lineChart.data = lineData
        lineChart.animateX(animDuration)
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must run on a thread with one, such
     * as the main thread. The 100 ms delay lets the loader finish setting data first; the clear
     * then removes that data and shows the no_data string, and the next load builds new sets.
     */
    fun noChartData(lineChart: LineChart) {
        Handler().postDelayed({
            lineChart.clear()
            lineChart.setNoDataText(MyApp.getAppContext().getString(R.string.no_data))
            lineChart.invalidate()
        }, 100)
    }
}
