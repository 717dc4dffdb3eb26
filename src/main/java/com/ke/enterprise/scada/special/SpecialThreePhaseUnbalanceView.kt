/*
 * Builds a panel for one room that charts, per hour slot, the series returned by
 * loadDistributionThreePhaseUnbalance for a chosen line and day. On construction it inflates its
 * layout, styles the chart with placeholder series, shows today's date and requests the room's
 * lines, which fill the spinner when they arrive. Picking a spinner item or a date in the popup
 * calls loadLineChart, which posts the current lineid and date and passes the parsed series to
 * setLineData. The fields lineid and currentDate are the state shared by the spinner, the date
 * picker and the chart request.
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
 * roomId goes into every branch request. mContext is the activity used for toasts, HTTP calls and
 * the date popup's window.
 */
class SpecialThreePhaseUnbalanceView(private val mContext: Activity, private val roomId: Int)
    : LinearLayout(mContext),View.OnClickListener {

    private var mView: View?=null
    private var spinner: Spinner?=null
    private var dateLL: LinearLayout?=null
    private var dateTv: TextView?=null
    private var lineChart: LineChart?=null
    /**
     * Starts at the moment of construction and is only replaced by the date picker. The same
     * dateFormat renders it for the label and for the request, so the two always agree.
     */
    private var currentDate = Date(System.currentTimeMillis())
    private val dateFormat=SimpleDateFormat("yyyy-MM-dd")
    /**
     * Holds the adapter's item id, which is the entity's id, not the spinner position. It stays 0
     * until the first selection.
     */
    var lineid=0
    /**
     * Replaced as a whole when the branch response arrives. The adapter receives the reference
     * that is current when initSpinner runs.
     */
    var list=ArrayList<BusbarVoltageSpinnerEntity>()

    init {
        initView()
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.view_special_three_phase_unbalance_date_select_ll->selectDate()
        }
    }

    /**
     * The chart is configured before initData starts the branch request, so placeholder data sets
     * already exist when real data arrives. The request is asynchronous, so the listeners are
     * attached before its callback can run.
     */
    private fun initView() {
        mView= View.inflate(context,R.layout.view_special_analysis_three_phase_unbalance,null)
        addView(mView,-1,-1)

        spinner=mView!!.findViewById(R.id.view_special_three_phase_unbalance_spinner)
        dateLL=mView!!.findViewById(R.id.view_special_three_phase_unbalance_date_select_ll)
        dateTv=mView!!.findViewById(R.id.view_special_three_phase_unbalance_date_select_tv)
        lineChart=mView!!.findViewById(R.id.view_special_three_phase_unbalance_linechart)

        initLineChart()
        initData()
        initListener()
    }

    private fun initData() {

        dateTv!!.text=dateFormat.format(currentDate)

        loadBranchData()
    }

    private fun initListener() {
        dateLL!!.setOnClickListener(this)

        spinner!!.onItemSelectedListener=object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The id comes from SpinnerAdapter.getItemId, so the request uses the entity id of
                // the selected line.
                lineid=id.toInt()
                loadLineChart()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Setting an adapter makes the spinner select its first item, which fires onItemSelected. The
     * first chart load therefore happens without user action. With an empty list nothing is
     * selected and no chart request is sent.
     */
    private fun initSpinner() {
        val adapter= SpinnerAdapter(mContext,list,R.layout.spinner_show
                ,R.layout.item_spinner, R.id.item_spinner_name_tv)
        spinner!!.adapter=adapter
    }

    private fun selectDate(){
        val listener=object : PopupDatePicker.MyOnDateSetListener{
            override fun onDateSet(date: Date?) {
                // Assumes the picker never reports a null date.
                currentDate=date!!
                dateTv!!.text=dateFormat.format(currentDate)

                loadLineChart()
            }
        }

        // mContext resolves to View's own field (android-all shows it), which holds the same activity.
        val datePicker=PopupDatePicker(mContext as Activity,0,listener,currentDate)
        // The popup is anchored to the activity's decor view and centred on the screen.
        val window=(mContext as Activity).window
        datePicker.showAtLocation(window.decorView,Gravity.CENTER,0,0)
    }

    /**
     * The types value is fixed at 13. On errorCode 0 the spinner is rebuilt from the response. Any
     * other code or a failed request shows a toast and leaves the spinner as it was.
     */
    private fun loadBranchData() {
        val obj= JSONObject()
        obj["roomid"]=roomId
        obj["types"]=13

        val params= MyHttpParams()
        params.put("param",obj.toJSONString())

        val callBack= object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val response=JSONObject.parseObject(result,HttpResponseEntity::class.java)
                if(response.errorCode==0) {
                    list = JSONArray.parseArray(response.data,
                            BusbarVoltageSpinnerEntity::class.java) as ArrayList<BusbarVoltageSpinnerEntity>
                    initSpinner()
                }else MyUtils.showToast(mContext,resources.getString(R.string.load_failed),Toast.LENGTH_SHORT)
            }

            override fun onFailure(strMsg: String) {
                MyUtils.showToast(mContext, resources.getString(R.string.load_failed),Toast.LENGTH_SHORT)
            }
        }

        MyHttpUtils.loadDistributionBranch(mContext,params,callBack)
    }

    private fun initLineChart() {
        val description = lineChart!!.description
        description.isEnabled = false

        // enable touch gestures
        lineChart!!.setTouchEnabled(true)

        lineChart!!.isDragEnabled = false
        lineChart!!.setScaleEnabled(false)
        lineChart!!.setPinchZoom(false)

        lineChart!!.setDrawGridBackground(false)
        // A touch must land within 300 dp of an entry to highlight it.
        lineChart!!.maxHighlightDistance = 300f

        val x = lineChart!!.xAxis
        x.setDrawGridLines(false)
        // This count of 11 only lasts until the first setLineData call, which sets it to 23.
        x.setLabelCount(11, false)
        x.setTextColor(resources.getColor(R.color.textColorPrimary))
        x.position = XAxis.XAxisPosition.BOTTOM
        x.setAxisLineColor(resources.getColor(R.color.testLineColor))
        // The fixed 0–23 range matches setLineData, which uses each value's index in its list as
        // the x position.
        x.setAxisMinimum(0f)
        x.setAxisMaximum(23f)
        x.setTextSize(8f)

        val y = lineChart!!.axisLeft

        y.setTextColor(resources.getColor(R.color.textColorPrimary))
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        y.setDrawGridLines(true)
        y.setAxisLineColor(resources.getColor(R.color.textColorPrimary))
        y.setTextSize(8f)

        val y2 = lineChart!!.axisRight
        y2.isEnabled = false

        val l = lineChart!!.legend
        l.formSize = 10f // set the size of the legend forms/shapes
        l.form = Legend.LegendForm.CIRCLE // set what type of form/shape should be used
        l.position = Legend.LegendPosition.BELOW_CHART_LEFT
        l.textSize = 12f
        l.textColor = Color.BLACK
        l.xEntrySpace = 5f
        l.yEntrySpace = 5f

        lineChart!!.invalidate()

        // Two default entities give the chart two data sets from the start. Later setLineData
        // calls reuse those sets and keep their styling.
        val mList=ArrayList<ScadaFunChartEntity>()
        mList.add(ScadaFunChartEntity())
        mList.add(ScadaFunChartEntity())

        setLineData(mList)
    }

    /**
     * Turns each entity's getInitLineData list into one series, where entry x is the list index
     * and entry y is the value. It tracks the overall max and min across all series, then scales
     * the left axis from them. A new LineData is always built from this call's series.
     */
    private fun setLineData(allList: ArrayList<ScadaFunChartEntity>) {
        var setList = ArrayList<LineDataSet>()

        // Both bounds start at 0, so the axis always includes zero. For example, values from 3 to
        // 8 give max 8 and min 0.
        var max = 0.0
        var min = 0.0
        val count = allList.size
        for(i in 0 until count) {
            val values = ArrayList<Entry>()
            val count2 = allList[i].getInitLineData().size

            for (j in 0 until count2) {
                val entity = allList[i].getInitLineData()[j] as MinLineChartEntity

                val entry = Entry()
                entry.x = j.toFloat()
                entry.y = entity.data.toFloat()
                entry.data = entity

                if (entity.data > max) max = entity.data
                if (entity.data < min) min = entity.data

                values.add(entry)
            }

            lineChart!!.xAxis.setLabelCount(23, false)
            var set: LineDataSet
            // If the chart already holds a data set at this index, its values and label are
            // swapped in. It keeps the colours and style it was created with, so only sets beyond
            // the current count get the styling below.
            if (lineChart!!.data != null && lineChart!!.data.dataSetCount > i) {
                set = (lineChart!!.data as LineData).getDataSetByIndex(i) as LineDataSet
                set.values = values
                set.label = allList[i].name
                (lineChart!!.data as LineData).notifyDataChanged()
                lineChart!!.notifyDataSetChanged()
            } else {
                set = LineDataSet(values, allList[i].name)

                set.mode = LineDataSet.Mode.LINEAR
                set.cubicIntensity = 0.2f
                set.setDrawCircles(false)
                set.setDrawFilled(true)
                set.lineWidth = 1.8f
                set.circleRadius = 4f
                // Colours cycle by index modulo 12, so series 12 reuses the colour of series 0.
                set.setCircleColor(MyUtils.colors[i%12])
                set.highLightColor = Color.rgb(244, 117, 117)
                set.color = MyUtils.colors[i%12]
                set.fillColor = MyUtils.colors[i%12]
                set.fillAlpha=0
                set.setDrawHorizontalHighlightIndicator(false)
                set.setDrawVerticalHighlightIndicator(false)
            }

            setList.add(set)
        }

        // Index 1 of the result becomes the axis minimum and index 0 the maximum. Index 2 divides
        // their span to get the label count. For example, a result of [10, 0, 2] gives d = 5,
        // which means 6 evenly forced labels.
        val list=ChartAxisUtil.gfGetMaxMin(max, min, false)
        lineChart!!.axisLeft.axisMinimum=list[1].toFloat()
        lineChart!!.axisLeft.axisMaximum=list[0].toFloat()
        val d = (list[0] - list[1]) / list[2]
        lineChart!!.axisLeft.setLabelCount(d.toInt() + 1, true)

        // Only this call's series are added. Old data sets beyond count are dropped from the chart
        // even though they were never reused.
        val data = LineData()
        for (i in 0 until count)
            data.addDataSet(setList[i])

        data.setValueTextSize(9f)
        data.setDrawValues(false)
        lineChart!!.data = data
        lineChart!!.animateXY(2000, 2000)// draw points over time
    }

    /**
     * Sends the selected lineid and the day as yyyy-MM-dd. The previous chart stays visible until
     * the response arrives.
     */
    private fun loadLineChart() {
        val obj= JSONObject()
        obj["lineid"]=lineid
        obj["time"]=dateFormat.format(currentDate)

        val params= MyHttpParams()
        params.put("param",obj.toJSONString())

        val callBack= object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val response=JSONObject.parseObject(result,HttpResponseEntity::class.java)
                if(response.errorCode==0) {
                    val list=JSONArray.parseArray(response.data,ScadaFunChartEntity::class.java)
                    // An empty result redraws the chart with a single placeholder series rather
                    // than leaving the old lines.
                    if(list.size>0) setLineData(list as ArrayList<ScadaFunChartEntity>)
                    else {
                        val mList=ArrayList<ScadaFunChartEntity>()
                        mList.add(ScadaFunChartEntity())
                        setLineData(mList)
                    }
                }else {
                    // A non-zero errorCode also clears the chart to one placeholder series, but
                    // without the toast shown on onFailure.
                    val mList=ArrayList<ScadaFunChartEntity>()
                    mList.add(ScadaFunChartEntity())
                    setLineData(mList)
                }
            }

            override fun onFailure(strMsg: String) {
                // On failure the chart keeps whatever it last showed.
                MyUtils.showToast(mContext, resources.getString(R.string.load_failed),Toast.LENGTH_SHORT)
            }
        }

        MyHttpUtils.loadDistributionThreePhaseUnbalance(mContext,params,callBack)
    }

    /**
     * Binds each entity's name to the text view mFieldId. The closed spinner uses resource and the
     * drop-down rows use dropResource.
     */
    inner class SpinnerAdapter(private val mContext: Context, private val mList: List<BusbarVoltageSpinnerEntity>
                               , resource: Int, dropResource: Int,private val textViewResourceId: Int) : BaseAdapter() {
        private var mInflater: LayoutInflater = LayoutInflater.from(mContext)
        private val mResource: Int = resource
        private var mDropDownResource: Int = dropResource
        private val mFieldId: Int = textViewResourceId

        override fun getCount(): Int = mList.size

        override fun getItem(position: Int): BusbarVoltageSpinnerEntity = mList[position]

        /**
         * The entity id becomes the item id, which the spinner listener reads as lineid.
         */
        override fun getItemId(position: Int): Long = mList[position].id.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                createViewFromResource(mInflater, position, convertView, parent, mResource)

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View =
                createViewFromResource(mInflater, position, convertView, parent!!, mDropDownResource)

        private fun createViewFromResource(inflater: LayoutInflater, position: Int, convertView: View?, parent: ViewGroup, resource: Int): View {
            // Reuses a recycled row when given one. Only the text is rewritten, so both layouts
            // must contain mFieldId.
            val view = convertView ?: inflater.inflate(resource, parent, false)

            val text = view.findViewById<View>(mFieldId) as TextView
            text.text = getItem(position).name

            return view
        }
    }
}
