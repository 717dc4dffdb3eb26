/*
 * Shows a busbar voltage curve for one room as a compound view: it inflates its layout, fills a
 * spinner with seven voltage quantities, and offers a date row and two line-type tabs. Every user
 * choice updates one of three shared fields (dataType, lineType, currentDate), and each change
 * calls loadLineChart. loadLineChart sends all three fields with roomId over HTTP and passes the
 * returned series to setLineData, which draws them on an MPAndroidChart LineChart. initView must
 * run first, because every other method relies on the views it looks up and on the spinner list it
 * fills.
 */
package com.ke.enterprise.scada.special

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.MinLineChartEntity
import com.ke.enterprise.entity.scada.BusbarVoltageSpinnerEntity
import com.ke.enterprise.entity.scada.ScadaFunChartEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.utils.ChartAxisUtil
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import java.text.SimpleDateFormat
import java.util.Date
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

/**
 * The activity is passed to LinearLayout as its context and is also kept for the date popup, the
 * spinner adapter and the HTTP call; roomId is sent unchanged with every request.
 */
class SpecialBusbarVoltageView(private val mContext: Activity, private val roomId: Int) : LinearLayout(mContext),
    View.OnClickListener {
    private lateinit var mView: View
    private lateinit var spinner: Spinner
    private lateinit var dateLL: LinearLayout
    private lateinit var dateTv: TextView
    private lateinit var lineChart: LineChart
    private lateinit var hVoltageLL: LinearLayout
    private lateinit var hVoltageV: View
    private lateinit var lVoltageLL: LinearLayout
    private lateinit var lVoltageV: View

    //默认过滤类型
    private var dataType = 0

    //默认线路
    private var lineType = 0
    /**
     * The day whose curve is requested; it starts as the current time and is replaced only by the
     * date picker callback.
     */
    private var currentDate = Date(System.currentTimeMillis())
    /**
     * A day-only pattern, so the time of day held in currentDate never reaches the label or the
     * request's time field.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Spinner entries, filled once in initView before the adapter is built; their ids, not their
     * positions, become dataType.
     */
    var list = ArrayList<BusbarVoltageSpinnerEntity>()

    init {
        initView()

    }

    /**
     * Order matters here: views must be found before initLineChart touches lineChart, and list
     * must be filled before initSpinner hands it to the adapter.
     */
    private fun initView() {
        mView = View.inflate(context, R.layout.view_special_analysis_busbar_voltage, null)
        addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        spinner = mView.findViewById(R.id.view_special_busbar_voltage_spinner)
        dateLL = mView.findViewById(R.id.view_special_busbar_voltage_date_select_ll)
        dateTv = mView.findViewById(R.id.view_special_busbar_voltage_date_select_tv)

        lineChart = mView.findViewById(R.id.view_special_busbar_voltage_linechart)
        hVoltageLL = mView.findViewById(R.id.view_special_busbar_voltage_high_voltage_ll)
        hVoltageV = mView.findViewById(R.id.view_special_busbar_voltage_high_voltage_v)
        lVoltageLL = mView.findViewById(R.id.view_special_busbar_voltage_low_voltage_ll)
        lVoltageV = mView.findViewById(R.id.view_special_busbar_voltage_low_voltage_v)

        initLineChart()
        // Starts on the same line type that the high-voltage tab sets, matching the indicator that
        // initData shows.
        lineType = 20

        // The ids 1 to 7 are what SpinnerAdapter.getItemId returns, so they are the values sent as
        // dataType.
        list.add(BusbarVoltageSpinnerEntity().apply {
            setId(1)
            setName("A相电压")
        })
        list.add(BusbarVoltageSpinnerEntity().apply {
            setId(2)
            setName("B相电压")
        })
        list.add(BusbarVoltageSpinnerEntity().apply {
            setId(3)
            setName("C相电压")
        })
        list.add(BusbarVoltageSpinnerEntity().apply {
            setId(4)
            setName("AB相电压")
        })
        list.add(BusbarVoltageSpinnerEntity().apply {
            setId(5)
            setName("BC相电压")
        })
        list.add(BusbarVoltageSpinnerEntity().apply {
            setId(6)
            setName("CA相电压")
        })
        list.add(BusbarVoltageSpinnerEntity().apply {
            setId(7)
            setName("零序电压")
        })

        initSpinner()
        initData()
        initListener()
    }

    private fun initData() {
        //当前日期
        dateTv.text = dateFormat.format(currentDate)
        // Shows the high-voltage indicator and hides the low one, consistent with lineType 20 set
        // in initView.
        hVoltageV.visibility = View.VISIBLE
        lVoltageV.visibility = View.GONE
    }

    private fun initListener() {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // id comes from SpinnerAdapter.getItemId, so picking the first entry sets dataType
                // to 1, not 0.
                dataType = id.toInt()
                // Each selection reloads using whatever lineType and date are current at that
                // moment.
                loadLineChart()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        dateLL.setOnClickListener(this)
        hVoltageLL.setOnClickListener(this)
        lVoltageLL.setOnClickListener(this)
    }

    /**
     * The two tabs act as a toggle: each shows its own indicator, hides the other, sets lineType
     * and reloads; the date row only opens the picker, which reloads after a pick.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.view_special_busbar_voltage_date_select_ll -> {
                selectDate()
            }

            R.id.view_special_busbar_voltage_high_voltage_ll -> {
                hVoltageV.visibility = View.VISIBLE
                lVoltageV.visibility = View.GONE
                lineType = 20
                loadLineChart()
            }

            R.id.view_special_busbar_voltage_low_voltage_ll -> {
                hVoltageV.visibility = View.GONE
                lVoltageV.visibility = View.VISIBLE
                lineType = 21
                loadLineChart()
            }
        }
    }

    private fun selectDate() {
        // 日期选择器的回调
        val myOnDateSetListener =
            object : PopupDatePicker.MyOnDateSetListener {
                override fun onDateSet(date: Date?) {
                    // The new date is stored before loadLineChart runs, so the request and the
                    // label both use it.
                    currentDate = date!!
                    dateTv.text = dateFormat.format(currentDate)
                    loadLineChart()
                }
            }
        val popupDatePicker =
            // mContext resolves to View's own field (android-all shows it), which holds the same activity.
            PopupDatePicker(mContext as Activity, 0, myOnDateSetListener, currentDate)
        val window = (mContext as Activity).window
        // The picker is shown centered over the activity's decor view rather than anchored to the
        // date row.
        popupDatePicker.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    private fun initLineChart() {
        lineChart.let {
            it.description.isEnabled = false
            // 支持触摸手势
            it.setTouchEnabled(true)
            // 支持拖动线条
            it.isDragEnabled = false
            // 支持缩放
            it.setScaleEnabled(false)
            // 支持缩放在条形图的X和Y轴上同时进行
            it.setPinchZoom(false)

            it.setDrawGridBackground(false)
            it.maxHighlightDistance = 300f

            // The X range is fixed to 0..23 below, and setLineData uses each point's index as its
            // x, so only a series' first 24 points fall inside the axis.
            val x = it.xAxis
            // 是否绘制X轴上的网格线
            x.setDrawGridLines(false)
            // 设置X轴标签数量
            x.setLabelCount(11, false)
            x.textColor = resources.getColor(R.color.textColorPrimary)
            // X轴标签放置位置： BOTTOM, BOTTOM_INSIDE, TOP, TOP_INSIDE, BOTH_SIDED
            x.position = XAxis.XAxisPosition.BOTTOM
            x.setAxisLineColor(resources.getColor(R.color.testLineColor))
            // 设置最小值
            x.axisMinimum = 0f
            // 设置最大值
            x.axisMaximum = 23f
            // X轴标签的文字大小
            x.textSize = 8f


            // Only styling is set here; the left axis range and label count are set by setLineData
            // from the data.
            val leftAxis: YAxis = it.axisLeft
            //设置Y轴标签的颜色
            leftAxis.textColor = resources.getColor(R.color.textColorPrimary)
            //设置Y位置：OUTSIDE_CHART, INSIDE_CHART
            leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            //是否绘制Y轴上的网格线
            leftAxis.setDrawGridLines(true)
            leftAxis.setAxisLineColor(resources.getColor(R.color.textColorPrimary))
            leftAxis.textSize = 8f
            val rightAxis: YAxis = it.axisRight
            //隐藏右边的Y轴
            rightAxis.isEnabled = false

            val l = it.legend
            //设置Legend组件中图标的大小
            l.formSize = 10f
            //设置Legend组件的图标为圆
            l.form = Legend.LegendForm.CIRCLE
            //设置Legend组件的位置
            l.position = Legend.LegendPosition.BELOW_CHART_LEFT
            //设置Legend组件中文本的大小
            l.textSize = 12f
            //设置Legend的文本颜色
            l.textColor = Color.BLACK
            //设置Legend条目之间的横向间距
            l.xEntrySpace = 5f
            //设置Legend条目之间的纵向间距
            l.yEntrySpace = 5f


            // Two default entities are plotted at start so the chart already holds two data sets,
            // which later setLineData calls reuse by index.
            it.invalidate()
            val scadaFunChartEntities = arrayListOf<ScadaFunChartEntity>()
            scadaFunChartEntities.add(ScadaFunChartEntity())
            scadaFunChartEntities.add(ScadaFunChartEntity())
            setLineData(scadaFunChartEntities)
        }

    }

    /**
     * For each entity, builds entries with x equal to the point's index and y equal to its data
     * value, and tracks the overall extremes. It then reuses or creates a styled data set, sizes
     * the left axis from the extremes and replaces the chart data.
     */
    private fun setLineData(scadaFunChartEntities: ArrayList<ScadaFunChartEntity>) {
        var values: MutableList<Entry>
        val sets = ArrayList<LineDataSet>()
        val dataSize = scadaFunChartEntities.size
        // Both extremes start at 0.0, so the axis range always includes zero: values 220 to 235
        // give a max of 235 and a min of 0, not 220.
        var curveDataMax = 0.0
        var curveDataMin = 0.0
        for (dataI in 0 until dataSize) {
            values = ArrayList()
            val size = scadaFunChartEntities[dataI].getInitLineData().size
            for (i in 0 until size) {
                val configCurveData = scadaFunChartEntities[dataI].getInitLineData()[i] as MinLineChartEntity
                val value = Entry()
                value.x = i.toFloat()
                value.y = configCurveData.data.toFloat()
                value.data = configCurveData
                if (configCurveData.data > curveDataMax) {
                    curveDataMax = configCurveData.data
                }
                if (configCurveData.data < curveDataMin) {
                    curveDataMin = configCurveData.data
                }
                values.add(value)
            }

            //设置X轴的点数
            lineChart.xAxis.setLabelCount(23, false)
            val set1: LineDataSet

            // When the chart already has a data set at this index, only its values and label are
            // replaced, so the styling from when it was created stays.
            if (lineChart.data != null && lineChart.data.dataSetCount > dataI) {
                set1 = lineChart.data?.getDataSetByIndex(dataI) as LineDataSet
                set1.values = values
                set1.label = scadaFunChartEntities[dataI].name
                lineChart.data.notifyDataChanged()
                lineChart.notifyDataSetChanged()
            } else {
                // A new set is drawn as straight segments with no circles; fill is enabled but its
                // alpha is 0, so no fill shows.
                set1 = LineDataSet(values, scadaFunChartEntities[dataI].name)
                set1.mode = LineDataSet.Mode.LINEAR
                set1.cubicIntensity = 0.2f
                set1.setDrawCircles(false)
                set1.setDrawFilled(true)
                set1.lineWidth = 1.8f
                set1.circleRadius = 4f
                // dataI % 12 cycles through MyUtils.colors, so the series at index 12 gets the
                // same color as index 0.
                set1.circleColor = MyUtils.colors[dataI % 12]
                set1.highLightColor = Color.rgb(244, 117, 117)
                set1.color = MyUtils.colors[dataI % 12]
                set1.fillColor = MyUtils.colors[dataI % 12]
                set1.fillAlpha = 0
                set1.setDrawHorizontalHighlightIndicator(false)
                set1.setDrawVerticalHighlightIndicator(false)
            }
            sets.add(set1)
        }

        // The result is read as [0] the axis top, [1] the axis bottom and [2] the step between
        // labels.
        val doubles: DoubleArray = ChartAxisUtil.gfGetMaxMin(curveDataMax, curveDataMin, false)
        lineChart.axisLeft.axisMinimum = doubles[1].toFloat()
        lineChart.axisLeft.axisMaximum = doubles[0].toFloat()
        // The label count is the number of steps plus one: for example top 240, bottom 0 and step
        // 40 give 6 + 1 = 7 labels, and force=true spaces them evenly over that exact range.
        val i = (doubles[0] - doubles[1]) / doubles[2]
        lineChart.axisLeft.setLabelCount(i.toInt() + 1, true)

        // A fresh LineData holds only the sets built in this call, in input order, so a data set
        // beyond the input size drops out; for example the second start-up set disappears when one
        // series arrives.
        val data = LineData()
        val sSize = scadaFunChartEntities.size
        for (i in 0 until sSize) {
            data.addDataSet(sets[i])
        }
        //设置数据
        data.setValueTextSize(9f)
        data.setDrawValues(false)
        lineChart.data = data
        // Every redraw replays a two-second animation on both axes.
        lineChart.animateXY(2000, 2000)
    }

    /**
     * Reads roomId, lineType, dataType and currentDate at call time, so it always requests the
     * latest combination chosen.
     */
    private fun loadLineChart() {
        val json = JSONObject()
        json["roomid"] = roomId
        json["lineType"] = lineType
        json["dataType"] = dataType
        json["time"] = dateFormat.format(currentDate)

        val params = MyHttpParams()
        // The whole query goes to the server as one JSON string under the single key "param".
        params.put("param", json.toJSONString())

        val myHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val httpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // A non-zero errorCode, a null array and an empty array all draw one default
                // entity, so the chart resets to a single set instead of keeping the previous
                // curves.
                if (httpResponseEntity.errorCode == 0) {
                    val scadaFunChartEntities =
                        JSONArray.parseArray(httpResponseEntity.data, ScadaFunChartEntity::class.java)
                    if (scadaFunChartEntities != null && scadaFunChartEntities.size > 0) {
                        setLineData(scadaFunChartEntities as ArrayList<ScadaFunChartEntity>)
                    } else {
                        val scadaFunChartEntitiesNull = arrayListOf<ScadaFunChartEntity>()
                        scadaFunChartEntitiesNull.add(ScadaFunChartEntity())
                        setLineData(scadaFunChartEntitiesNull)
                    }
                } else {
                    val scadaFunChartEntitiesNull = arrayListOf<ScadaFunChartEntity>()
                    scadaFunChartEntitiesNull.add(ScadaFunChartEntity())
                    setLineData(scadaFunChartEntitiesNull)
                }
            }

            // A failed request only shows a toast; the chart keeps whatever it last drew.
            override fun onFailure(strMsg: String) {
                MyUtils.showToast(mContext, resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
            }
        }

        // The result arrives later through myHttpCallBack, so this method returns before the chart
        // changes.
        MyHttpUtils.loadDistributionVoltageLine(mContext, params, myHttpCallBack)
    }

    private fun initSpinner() {
        spinner.adapter =
            SpinnerAdapter(mContext, list, R.layout.spinner_show, R.layout.item_spinner, R.id.item_spinner_name_tv)
    }

    /**
     * Serves the closed spinner from mResource and the dropdown rows from mDropDownResource; both
     * go through createViewFromResource.
     */
    inner class SpinnerAdapter(
        private val mContext: Context,
        private val mList: List<BusbarVoltageSpinnerEntity>,
        private val mResource: Int,
        mDropDownResource: Int,
        private val mFieldId: Int
    ) : BaseAdapter() {
        private var mInflater: LayoutInflater = LayoutInflater.from(mContext)
        private var mDropDownResource = 0

        init {
            this.mDropDownResource = mDropDownResource
        }

        override fun getCount(): Int {
            return mList.size
        }

        override fun getItem(position: Int): BusbarVoltageSpinnerEntity {
            return mList[position]
        }

        /**
         * The entity id returned here is what the spinner listener receives as id and stores in
         * dataType.
         */
        override fun getItemId(position: Int): Long {
            return mList[position].getId().toLong()
        }

        override fun getView(position: Int, parentView: View?, parent: ViewGroup): View {
            return createViewFromResource(mInflater, position, parentView, parent, mResource)
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return createViewFromResource(mInflater, position, convertView, parent!!, mDropDownResource)
        }

        private fun createViewFromResource(
            inflater: LayoutInflater, position: Int, convertView: View?,
            parent: ViewGroup, resource: Int
        ): View {
            val view: View
            val text: TextView
            // Reuses convertView when one is given; otherwise it inflates without attaching, using
            // parent only for layout parameters.
            if (convertView == null) {
                view = inflater.inflate(resource, parent, false)
            } else {
                view = convertView
            }
            // mFieldId must name a TextView in both the closed and the dropdown layouts, or this
            // cast fails.
            text = view.findViewById<View>(mFieldId) as TextView
            text.text = getItem(position).getName()
            return view
        }
    }
}
