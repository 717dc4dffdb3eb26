/*
 * Shows one transformer's summary and a 24-point load-rate line chart for a chosen day, with
 * buttons that open its real-data, quality and safety screens. initView reads the device id from
 * the intent and builds the chart with placeholder data. initData then sets today's date and sends
 * two requests: the general-info reply fills the text views, and the load-rate reply goes through
 * setLoadRateLineData into the chart. Choosing a day in the date popup stores that date and
 * repeats only the load-rate request; the date popup needs loadCurrentDate, which initData sets.
 */
package com.ke.enterprise.scada

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.MinLineChartEntity
import com.ke.enterprise.entity.transformer.TransformerEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import ke.core.activity.BaseActivity
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams
import kotlinx.android.synthetic.main.activity_transformer.*

class TransformerActivity : BaseActivity(R.layout.activity_transformer, R.id.transformer_title_toolbar) {

    //加载率 日期
    private var loadCurrentDate: Date? = null

    // One pattern serves both the visible date label and the request's "time" field, so the day
    // shown and the day requested are the same string.
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd")

    // Stays -1 until initView reads the extra, and -1 is also the fallback when the extra is
    // absent; it is sent unchanged in requests and passed to the child screens.
    private var devId = -1

    override fun onBackPressed() {
        closeActivity(this)
    }

    // Handles the clicks registered in initListener. Each sub-screen button passes devId under
    // "TransformerId", the same key this screen reads in initView.
    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.title_bar_back_rl -> closeActivity(this)

            R.id.transformer_load_date_select_ll -> selectLoadDate()

            R.id.transformer_real -> {
                val b = Bundle()
                b.putInt("TransformerId", devId)
                openActivity(TransformerRealDataActivity::class.java, b)
            }
            R.id.transformer_quality -> {
                val b = Bundle()
                b.putInt("TransformerId", devId)
                openActivity(TransformerQualityActivity::class.java, b)

            }
            R.id.transformer_safety -> {
                val b = Bundle()
                b.putInt("TransformerId", devId)
                openActivity(TransformerSafetyActivity::class.java, b)
            }
            else -> {
            }
        }
    }

    override fun initListener() {
        transformer_real.setOnClickListener(this)
        transformer_quality.setOnClickListener(this)
        transformer_safety.setOnClickListener(this)
        title_bar_back_rl.setOnClickListener(this)
        transformer_load_date_select_ll.setOnClickListener(this)
    }

    override fun initView() {
        // Must be read before initData's requests, which send devId as "devtfid".
        devId = intent.getIntExtra("TransformerId", -1)
        initLoadRateLineChart()
    }

    override fun initData() {
        title_bar_title_tv.text = getString(R.string.transformer_analysis)
        // The date is set before loadLoadRate runs, because that request formats loadCurrentDate
        // into its "time" field.
        loadCurrentDate = Date(System.currentTimeMillis())
        transformer_load_date_select_tv.text = dateFormat.format(loadCurrentDate)
        loadGeneral()
        loadLoadRate()
    }

    private fun loadGeneral() {
        val param0 = JSONObject()
        param0["devtfid"] = devId
        val params = MyHttpParams()
        params.put("param", param0.toJSONString())
        MyHttpUtils.getTransformerInfo(this, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                // The wrapper's data field holds a JSON string that is parsed a second time into
                // the entity.
                val resResp = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // Only errorCode 0 updates the views; any other code, like the empty onFailure
                // below, leaves the previous text in place.
                if (resResp.errorCode == 0) {
                    val resData = JSONObject.parseObject(resResp.data, TransformerEntity::class.java)
                    transformer_desc_tv.text = resData.describe_
                    transformer_no_tv.text = resData.byq_xh
                    transformer_type_tv.text = resData.devtype
                    // Units are appended here: capacity in kVA, and the load rate as a percent,
                    // e.g. 45 becomes "45%".
                    transformer_capacity_tv.text = resData.capacity.toString() + "kVA"
                    transformer_load_rate_tv.text = resData.fzr_val.toString() + "%"

                }
            }

            override fun onFailure(strMsg: String) {

            }
        })
    }

    /**
     * 获取变压器负载率
     */
    private fun loadLoadRate() {
        val param0 = JSONObject()
        param0["devtfid"] = devId
        // Requests the day currently chosen, so after a date pick the chart follows the new day.
        param0["time"] = dateFormat.format(loadCurrentDate)
        val params = MyHttpParams()
        params.put("param", param0.toJSONString())
        MyHttpUtils.getTransformerCurrentRateChart(this, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val resResp = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (resResp.errorCode == 0) {
                    // Each element becomes one chart point whose x is its position in the list.
                    val list = JSONArray.parseArray(resResp.data, MinLineChartEntity::class.java)
                    setLoadRateLineData(list as ArrayList<MinLineChartEntity>)
                } else {
                    // A non-zero errorCode also falls back to the 24 default entries rather than
                    // keeping the old day's line.
                    setDefaultLoadRateLineData()
                }
            }

            // A failed request also replaces the previous date's line with 24 default entries.
            override fun onFailure(strMsg: String) {
                setDefaultLoadRateLineData()
            }
        })
    }

    /**
     * 配置负载率图表
     */
    private fun initLoadRateLineChart() {
        transformer_load_rate_line_chart.description.isEnabled = false
        transformer_load_rate_line_chart.setTouchEnabled(true)
        transformer_load_rate_line_chart.isDragEnabled = false
        transformer_load_rate_line_chart.setScaleEnabled(false)
        transformer_load_rate_line_chart.setPinchZoom(false)
        transformer_load_rate_line_chart.setDrawGridBackground(false)
        transformer_load_rate_line_chart.maxHighlightDistance = 300f

        val x = transformer_load_rate_line_chart.xAxis
        x.setDrawGridLines(false)
        x.textSize = 8f
        // Up to 23 labels without forcing an exact count, matching the 24 hourly points at x 0 to
        // 23.
        x.setLabelCount(23, false)
        x.textColor = resources.getColor(R.color.textColorPrimary)
        x.position = XAxis.XAxisPosition.BOTTOM
        x.axisLineColor = resources.getColor(R.color.textColorPrimary)


        val y = transformer_load_rate_line_chart.axisLeft
        y.setLabelCount(5, false)
        y.textColor = resources.getColor(R.color.textColorPrimary)
        y.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        y.setDrawGridLines(true)
        y.textSize = 8f
        y.axisLineColor = resources.getColor(R.color.textColorPrimary)
        // The left axis is fixed from 0 to 100 because the values are load-rate percentages, and
        // it does not rescale to the data.
        y.axisMinimum = 0f
        y.axisMaximum = 100f
        y.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // Formats each tick through the shared one-decimal helper and appends a percent
                // sign.
                return MyUtils.getDF1DotString(value.toDouble()) + "%"
            }
        }

        val yAxisRight = transformer_load_rate_line_chart.axisRight
        yAxisRight.isEnabled = false

        val legend = transformer_load_rate_line_chart.legend
        legend.isEnabled = false

        // do not forget to refresh the chart
        transformer_load_rate_line_chart.invalidate()
        // Placeholder data makes the chart show a day-shaped line before any reply arrives, and it
        // creates the styled data set that later updates reuse.
        setDefaultLoadRateLineData()
    }

    // Builds 24 default entries, one per hour from 0 to 23; each point's value comes from the
    // entity's default data field.
    private fun setDefaultLoadRateLineData() {
        val list = arrayListOf<MinLineChartEntity>()
        for (i in 0..23) {
            list.add(MinLineChartEntity())
        }
        setLoadRateLineData(list)
    }

    // Turns the list into entries with x as the index and y as the entity's data, and keeps the
    // entity on the entry. For example, list[5].data = 62.0 becomes the point (5, 62).
    private fun setLoadRateLineData(list: ArrayList<MinLineChartEntity>) {
        val values = ArrayList<Entry>()

        for (i in list.indices) {
            val minEntity = list[i]
            val entry = Entry()
            entry.x = i.toFloat()
            entry.y = minEntity.data.toFloat()
            entry.data = minEntity
            values.add(entry)
        }

        val set1: LineDataSet

        // Only the first call takes the else branch and builds a styled set; later calls swap the
        // values into the existing set, so colour, fill and curve mode are kept.
        if ((transformer_load_rate_line_chart.data != null) && transformer_load_rate_line_chart.data.dataSetCount > 0) {
            set1 = (transformer_load_rate_line_chart.data.getDataSetByIndex(0)) as LineDataSet
            set1.values = values
            set1.label = ""
            (transformer_load_rate_line_chart.data).notifyDataChanged()
            // Both the data and the chart are told about the change so that cached bounds are
            // recomputed for the new values.
            transformer_load_rate_line_chart.notifyDataSetChanged()

        } else {
            set1 = LineDataSet(values, "")
            set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            set1.cubicIntensity = 0.2f
            set1.setDrawCircles(false)
            set1.setDrawFilled(true)
            set1.lineWidth = 1.8f
            set1.circleRadius = 4f
            set1.setCircleColor(MyUtils.colors!![0])
            set1.highLightColor = Color.rgb(244, 117, 117)
            set1.color = MyUtils.colors!![0]
            set1.fillColor = MyUtils.colors!![0]
            set1.fillAlpha = 45
            set1.setDrawHorizontalHighlightIndicator(false)
            set1.setDrawVerticalHighlightIndicator(false)
        }


        // create a data object with the data sets
        val data = LineData()
        // A new LineData object wraps the set on every call and replaces the chart's data, so the
        // 2000 ms X and Y animation below replays on each update.
        data.addDataSet(set1)
        data.setValueTextSize(9f)
        data.setDrawValues(false)

        // set data
        transformer_load_rate_line_chart.data = data

        // 设置执行动画
        transformer_load_rate_line_chart.animateXY(2000, 2000)
    }

    // The popup opens at the day currently chosen, so loadCurrentDate must already be set by
    // initData.
    private fun selectLoadDate() {
        val datePickerPopupWindow = PopupDatePicker(this, 0,
                object : PopupDatePicker.MyOnDateSetListener {
                    override fun onDateSet(date: Date?) {
                        // Only the load-rate chart is refreshed for the new day; the general info
                        // from loadGeneral stays as first loaded.
                        loadCurrentDate = date
                        transformer_load_date_select_tv.text = dateFormat.format(loadCurrentDate)
                        loadLoadRate()
                    }
                },
                loadCurrentDate!!
        )
        // Anchored to the window's decor view and centred with no offset.
        datePickerPopupWindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

}
