/*
 * Shows a room's load curves: four tab rows choose a category, a spinner chooses the measured
 * quantity, and a date popup chooses the day, and each choice ends in an HTTP request whose result
 * becomes one line per returned entity on a LineChart with an x range of 0 to 23. The tab handler
 * sets funType and lineType and rebuilds the spinner; the selected spinner item's id becomes
 * dataType, and selectDate replaces currentDate. loadLineChart sends roomId, lineType, dataType
 * and the formatted date, and setLineData turns the answer into data sets and rescales the left
 * axis. initView wires these together when the view is built.
 */
package com.ke.enterprise.scada.special

import android.annotation.SuppressLint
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.MinLineChartEntity
import com.ke.enterprise.entity.scada.BusbarVoltageSpinnerEntity
import com.ke.enterprise.entity.scada.ScadaFunChartEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.utils.ChartAxisUtil
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams
import java.text.SimpleDateFormat
import java.util.Date

class SpecialLoadView : LinearLayout, View.OnClickListener {

    private var mView: View? = null
    private var spinner: Spinner? = null
    private var dateLL: LinearLayout? = null
    private var dateTv: TextView? = null
    private var lineChart: LineChart? = null
    private val roomId: Int
    /**
     * The selected day, starting at the current time; only its formatted day part reaches the
     * label and the request.
     */
    private var currentDate = Date(System.currentTimeMillis())
    /**
     * One pattern serves both the visible date label and the request's time field, so the two
     * always show the same day.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    private var hVoltageLL: LinearLayout? = null
    private var hVoltageV: View? = null
    private var lVoltageLL: LinearLayout? = null
    private var lVoltageV: View? = null
    private var powerLL: LinearLayout? = null
    private var powerV: View? = null
    private var currentLL: LinearLayout? = null
    private var currentV: View? = null
    /**
     * Chooses the spinner contents only: 0, 1 and 2 give the two power entries, and any other
     * value gives the three phase-current entries.
     */
    private var funType = 0
    /**
     * Sent unchanged as the request's lineType; the power and current tabs both use 13 and differ
     * only by funType, so only dataType tells their requests apart.
     */
    private var lineType = 0
    /**
     * Holds the id of the selected spinner entity, not its position, because getItemId returns the
     * entity id.
     */
    private var dataType = 0

    /**
     * Shared with SpinnerAdapter, which reads this list directly, so loadSpinner clears and
     * refills it before building a new adapter.
     */
    var list = ArrayList<BusbarVoltageSpinnerEntity>()

    constructor(mContext: Activity, roomId: Int) : super(mContext) {
        this.mContext = mContext
        this.roomId = roomId
        initView()
    }

    /**
     * Each tab shows only its own indicator view, sets funType and lineType, and rebuilds the
     * spinner; the chart is reloaded through the spinner's selection listener, not here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.view_special_load_date_select_ll -> selectDate()

            R.id.view_special_load_high_voltage_ll -> {
                hVoltageV!!.visibility = View.VISIBLE
                lVoltageV!!.visibility = View.GONE
                powerV!!.visibility = View.GONE
                currentV!!.visibility = View.GONE
                funType = 0
                lineType = 10
                loadSpinner()
            }

            R.id.view_special_load_low_voltage_ll -> {
                hVoltageV!!.visibility = View.GONE
                lVoltageV!!.visibility = View.VISIBLE
                powerV!!.visibility = View.GONE
                currentV!!.visibility = View.GONE
                funType = 1
                lineType = 12
                loadSpinner()
            }

            R.id.view_special_load_outgoing_current_ll -> {
                hVoltageV!!.visibility = View.GONE
                lVoltageV!!.visibility = View.GONE
                powerV!!.visibility = View.GONE
                currentV!!.visibility = View.VISIBLE
                funType = 3
                lineType = 13
                loadSpinner()
            }

            R.id.view_special_load_outgoing_power_ll -> {
                hVoltageV!!.visibility = View.GONE
                lVoltageV!!.visibility = View.GONE
                powerV!!.visibility = View.VISIBLE
                currentV!!.visibility = View.GONE
                funType = 2
                lineType = 13
                loadSpinner()
            }
        }
    }

    /**
     * The order matters: the chart is styled and seeded before any request, lineType 10 matches
     * the high-voltage tab that initData marks as visible, and the listeners go on last.
     */
    @SuppressLint("InflateParams")
    private fun initView() {
        mView = View.inflate(context, R.layout.view_special_analysis_load, null)
        addView(mView, -1, -1)
        spinner = mView!!.findViewById(R.id.view_special_load_spinner)
        dateLL = mView!!.findViewById(R.id.view_special_load_date_select_ll)
        dateTv = mView!!.findViewById(R.id.view_special_load_date_select_tv)
        lineChart = mView!!.findViewById(R.id.view_special_load_linechart)
        hVoltageLL = mView!!.findViewById(R.id.view_special_load_high_voltage_ll)
        hVoltageV = mView!!.findViewById(R.id.view_special_load_high_voltage_v)
        lVoltageLL = mView!!.findViewById(R.id.view_special_load_low_voltage_ll)
        lVoltageV = mView!!.findViewById(R.id.view_special_load_low_voltage_v)
        powerLL = mView!!.findViewById(R.id.view_special_load_outgoing_power_ll)
        powerV = mView!!.findViewById(R.id.view_special_load_outgoing_power_v)
        currentLL = mView!!.findViewById(R.id.view_special_load_outgoing_current_ll)
        currentV = mView!!.findViewById(R.id.view_special_load_outgoing_current_v)
        initFunLineChart()
        lineType = 10
        loadSpinner()
        initData()
        initListener()
    }

    /**
     * For example, the current tab (funType 3) gives ids 8, 9 and 10, so choosing the second entry
     * makes dataType 9; every other tab gives ids 11 and 12.
     */
    private fun loadSpinner() {
        list.clear()
        if (funType == 0 || funType == 1 || funType == 2) {
            var entity = BusbarVoltageSpinnerEntity()
            entity.id = 11
            entity.name = "有功功率"
            list.add(entity)
            entity = BusbarVoltageSpinnerEntity()
            entity.id = 12
            entity.name = "无功功率"
            list.add(entity)
        } else {
            var entity = BusbarVoltageSpinnerEntity()
            entity.id = 8
            entity.name = "A相电流"
            list.add(entity)
            entity = BusbarVoltageSpinnerEntity()
            entity.id = 9
            entity.name = "B相电流"
            list.add(entity)
            entity = BusbarVoltageSpinnerEntity()
            entity.id = 10
            entity.name = "C相电流"
            list.add(entity)
        }
        // Each refill installs a fresh adapter instead of telling the old one that the list
        // changed.
        initSpinner()
    }

    private fun initData() {
        dateTv!!.text = dateFormat.format(currentDate)
        hVoltageV!!.visibility = View.VISIBLE
        lVoltageV!!.visibility = View.GONE
        powerV!!.visibility = View.GONE
        currentV!!.visibility = View.GONE
    }

    /**
     * dataType is taken from the id argument, which comes from SpinnerAdapter.getItemId, so it
     * matches the chosen entity's id.
     */
    private fun initListener() {
        spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                dataType = id.toInt()
                loadLineChart()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        dateLL!!.setOnClickListener(this)
        hVoltageLL!!.setOnClickListener(this)
        lVoltageLL!!.setOnClickListener(this)
        powerLL!!.setOnClickListener(this)
        currentLL!!.setOnClickListener(this)
    }

    private fun initSpinner() {
        val adapter = SpinnerAdapter(mContext, list, R.layout.spinner_show, R.layout.item_spinner, R.id.item_spinner_name_tv)
        spinner!!.adapter = adapter
    }

    /**
     * A picked date replaces currentDate, refreshes the label and reloads the chart with the
     * current lineType and dataType.
     */
    private fun selectDate() {
        val listener: PopupDatePicker.MyOnDateSetListener = object : PopupDatePicker.MyOnDateSetListener {
            override fun onDateSet(date: Date?) {
                currentDate = date!!
                dateTv!!.text = dateFormat.format(currentDate)
                loadLineChart()
            }
        }
        // mContext resolves to View's own field (android-all shows it), which holds the same activity.
        val pickerPopWin = PopupDatePicker(mContext as Activity, 0, listener, currentDate)
        pickerPopWin.showAtLocation((mContext as Activity).window.decorView, Gravity.CENTER, 0, 0)
    }

    /**
     * Shows each entity's name in one TextView, found by the given id, for both the closed spinner
     * and its drop-down rows, each with its own layout.
     */
    inner class SpinnerAdapter(private val mContext: Context, private val mList: List<BusbarVoltageSpinnerEntity>, resource: Int, dropResource: Int, private val textViewResourceId: Int) : BaseAdapter() {
        private var mInflater: LayoutInflater

        // 每个Item的的布局资源
        private val mResource: Int

        // 每个下拉Item的的布局资源
        private var mDropDownResource: Int

        // 布局Item中的控件ID
        private val mFieldId: Int
        override fun getCount(): Int {
            return mList.size
        }

        override fun getItem(position: Int): BusbarVoltageSpinnerEntity {
            return mList[position]
        }

        /**
         * Returns the entity id rather than the position; the selection listener turns it into
         * dataType.
         */
        override fun getItemId(position: Int): Long {
            return mList[position].id.toLong()
        }

        override fun getView(position: Int, parentView: View?, parent: ViewGroup): View {
            return createViewFromResource(mInflater, position, parentView, parent, mResource)
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return createViewFromResource(mInflater, position, convertView, parent!!, mDropDownResource)
        }

        /**
         * Reuses convertView when one is given and inflates a fresh layout only otherwise, then
         * writes the entity's name into the field with id mFieldId.
         */
        private fun createViewFromResource(inflater: LayoutInflater, position: Int, convertView: View?,
                                           parent: ViewGroup, resource: Int): View {
            var view: View
            val text: TextView = if (convertView == null) {
                view = inflater.inflate(resource, parent, false)
                view.findViewById(mFieldId) as TextView
            } else {
                view = convertView
                view.findViewById(mFieldId) as TextView
            }
            val item: BusbarVoltageSpinnerEntity = getItem(position)
            text.text = item.name
            return view
        }

        init {
            mInflater = LayoutInflater.from(mContext)
            mResource = resource
            mDropDownResource = dropResource
            mFieldId = textViewResourceId
        }
    }

    /**
     * Turns off dragging and zooming while keeping touch so points can still be highlighted, shows
     * a single left axis, and sets the x range to 0 to 23.
     */
    private fun initFunLineChart() {
        val description = lineChart!!.description
        description.isEnabled = false
        lineChart!!.setTouchEnabled(true)
        lineChart!!.isDragEnabled = false
        lineChart!!.setScaleEnabled(false)
        lineChart!!.setPinchZoom(false)
        lineChart!!.setDrawGridBackground(false)
        lineChart!!.setMaxHighlightDistance(300f)
        val xAxis = lineChart!!.xAxis
        xAxis.setDrawGridLines(false)
        // A starting label count only; setLineData sets it to 23 on every draw.
        xAxis.setLabelCount(11, false)
        xAxis.textColor = resources.getColor(R.color.textColorPrimary)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.axisLineColor = resources.getColor(R.color.testLineColor)
        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = 23f
        xAxis.textSize = 8f
        val leftAxis = lineChart!!.axisLeft
        leftAxis.textColor = resources.getColor(R.color.textColorPrimary)
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.setDrawGridLines(true)
        leftAxis.axisLineColor = resources.getColor(R.color.textColorPrimary)
        leftAxis.textSize = 8f
        val rightAxis = lineChart!!.axisRight
        rightAxis.isEnabled = false
        val legend = lineChart!!.legend
        legend.formSize = 10f
        legend.form = Legend.LegendForm.CIRCLE
        legend.position = Legend.LegendPosition.BELOW_CHART_LEFT
        legend.textSize = 12f
        legend.textColor = Color.BLACK
        legend.xEntrySpace = 5f
        legend.yEntrySpace = 5f
        lineChart!!.invalidate()

        // Two default entities give the chart two data sets before any request answers, so later
        // draws can restyle them by index.
        val list = ArrayList<ScadaFunChartEntity>()
        list.add(ScadaFunChartEntity())
        list.add(ScadaFunChartEntity())
        setLineData(list)
    }

    /**
     * Turns each entity into one data set whose x is the sample index and whose y is the sample's
     * data value; each Entry keeps its MinLineChartEntity as its data.
     */
    private fun setLineData(list: ArrayList<ScadaFunChartEntity>) {
        val lineDataSets = ArrayList<ILineDataSet>()
        // Both bounds start at 0, so the axis range always includes zero: samples 3 to 8 give max
        // 8 and min 0, and samples -2 to 5 give max 5 and min -2.
        var rightMax = 0.0
        var leftMin = 0.0
        for (i in list.indices) {
            val values = ArrayList<Entry>()
            for (j in list[i].getInitLineData().indices) {
                val entity: MinLineChartEntity = list[i].getInitLineData()[j] as MinLineChartEntity
                val entry = Entry()
                entry.x = j.toFloat()
                entry.y = entity.data.toFloat()
                entry.data = entity
                if (entity.data > rightMax) {
                    rightMax = entity.data
                }
                if (entity.data < leftMin) {
                    leftMin = entity.data
                }
                values.add(entry)
            }
            lineChart!!.xAxis.setLabelCount(24 - 1, false)
            var set: LineDataSet
            // A data set that already exists at this index keeps its style and takes new values
            // and a new label; a set is created and styled only when the chart has none at that
            // index.
            if (lineChart!!.data != null && lineChart!!.data.dataSetCount > i) {
                set = lineChart!!.data.getDataSetByIndex(i) as LineDataSet
                set.values = values
                set.label = list[i].name
                lineChart!!.data.notifyDataChanged()
                lineChart!!.notifyDataSetChanged()
            } else {
                set = LineDataSet(values, list[i].name)
                set.mode = LineDataSet.Mode.LINEAR
                set.cubicIntensity = 0.2f
                set.setDrawCircles(false)
                set.setDrawFilled(true)

                // 设置曲线的宽度
                set.lineWidth = 1.8f
                // 设置圆点的大小
                set.circleRadius = 4f
                // 设置圆点的颜色
                set.setCircleColor(MyUtils.colors!![i % 12])
                // 设定highlight点的颜色
                set.highLightColor = Color.rgb(244, 117, 117)
                // 设置数据的颜色
                set.color = MyUtils.colors!![i % 12]
                // 设置下方区域数据的填充色
                set.fillColor = MyUtils.colors!![i % 12]
                // With alpha 0 the fill drawn below the line is fully transparent.
                set.fillAlpha = 0
                set.setDrawHorizontalHighlightIndicator(false)
                set.setDrawVerticalHighlightIndicator(false)
            }
            lineDataSets.add(set)
        }
        // The code treats rys[0] as the axis maximum, rys[1] as the minimum and rys[2] as the step
        // between labels.
        val rys = ChartAxisUtil.gfGetMaxMin(rightMax, leftMin, false)
        val leftAxix = lineChart!!.axisLeft
        leftAxix.axisMinimum = rys[1].toFloat()
        leftAxix.axisMaximum = rys[0].toFloat()
        // For example, a maximum of 100, a minimum of 0 and a step of 20 give 5, so six forced
        // labels sit at 0, 20, 40, 60, 80 and 100.
        val count = (rys[0] - rys[1]) / rys[2]
        lineChart!!.axisLeft.setLabelCount(count.toInt() + 1, true)
        // A new LineData holds only this call's sets, so if the previous draw had two sets and
        // this one has one, the second line disappears.
        val lineData = LineData()
        for (i in list.indices) {
            lineData.addDataSet(lineDataSets[i])
        }
        lineData.setValueTextSize(9f)
        lineData.setDrawValues(false)
        lineChart!!.data = lineData
        lineChart!!.animateXY(2000, 2000)
    }

    /**
     * Sends all four values as one JSON string under the key param; every successful response
     * redraws the chart, while a failed request only shows a toast and leaves the old chart in
     * place.
     */
    private fun loadLineChart() {
        val obj = JSONObject()
        obj["roomid"] = roomId
        obj["lineType"] = lineType
        obj["dataType"] = dataType
        obj["time"] = dateFormat.format(currentDate)
        val params = MyHttpParams()
        params.put("param", obj.toJSONString())
        val callback: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    // entity.data is parsed as a JSON array, and each element becomes one line.
                    val list: ArrayList<ScadaFunChartEntity> = JSONArray.parseArray(entity.data, ScadaFunChartEntity::class.java) as ArrayList<ScadaFunChartEntity>
                    if (list.size > 0) {
                        setLineData(list)
                    } else {
                        // An empty list still redraws with one default entity, so the old lines
                        // are dropped and a single set remains.
                        val list1 = ArrayList<ScadaFunChartEntity>()
                        list1.add(ScadaFunChartEntity())
                        setLineData(list1)
                    }
                } else {
                    // A non-zero errorCode is handled like an empty list: one default entity is
                    // drawn, and no message is shown.
                    val list1 = ArrayList<ScadaFunChartEntity>()
                    list1.add(ScadaFunChartEntity())
                    setLineData(list1)
                }
            }

            override fun onFailure(strMsg: String) {
                MyUtils.showToast(mContext, resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
            }
        }
        MyHttpUtils.loadDistributionVoltageLine(mContext, params, callback)
    }
}
