package com.ke.enterprise.popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import com.ke.enterprise.R
import com.ke.enterprise.entity.chart.ChartMarkerViewEntity

/**
 * The values of every series at the tapped x of a line chart, for charts with too many series
 * for the in-chart marker. type 0 is minute data (x in hours); otherwise x is a day, or a month
 * when the axis ends at 13 or less.
 */
class ChartMarkerViewPopup(
    activity: Activity,
    x: Float,
    list: MutableList<ChartMarkerViewEntity>,
    maxTime: Int,
    type: Int
) : PopupWindow(activity) {

    init {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.linechart_marker_view, null)
        val hour = x.toInt()
        view.findViewById<TextView>(R.id.linechart_x_tv).text = when {
            type == 0 -> Math.round(x * 60).let { m -> "时间：" + (if (m / 60 < 10) "0" else "") + m / 60 + "时" + m % 60 + "分" }
            maxTime > 13 -> "时间：" + hour + "日"
            else -> "时间：" + hour + "月"
        }
        val layout = view.findViewById<LinearLayout>(R.id.linechart_marker_view_ll)
        for (item in list) {
            val row = inflater.inflate(R.layout.item_linechart_marker_view, layout, false)
            row.findViewById<TextView>(R.id.tvName).text = item.name
            row.findViewById<TextView>(R.id.tvContent).text = item.value
            layout.addView(row)
        }
        // The caller caps the height at the chart's, so long lists scroll.
        contentView = ScrollView(activity).apply { addView(view) }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
    }
}
