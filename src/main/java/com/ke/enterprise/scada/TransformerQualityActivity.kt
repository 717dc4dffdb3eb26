/*
 * Shows power-quality line charts for one transformer, chosen by the integer extra
 * "TransformerId", across four tabs that each map to one of the type constants. Clicking a tab
 * sets curType, marks that tab selected, resets curDate to now and starts that tab's request. Each
 * loadXxxData method sends devtfid and a formatted curDate through MyHttpUtils, turns the response
 * into a list of TransformerMulChartEntity series and passes it to setLineData. setLineData reads
 * curType and colors and draws into the one shared LineChart. Picking a date in the popup replaces
 * curDate and reloads the current tab.
 */
package com.ke.enterprise.scada

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.transformer.ChartEntity
import com.ke.enterprise.entity.transformer.TransformerMulChartEntity
import com.ke.enterprise.entity.transformer.VoltageBDLEntity
import com.ke.enterprise.entity.transformer.VoltageHGLEntity
import com.ke.enterprise.entity.transformer.VoltagePCLEntity
import com.ke.enterprise.entity.transformer.VoltagePHDEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.utils.ChartAxisUtil
import com.ke.enterprise.utils.LoadingManager
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import java.text.SimpleDateFormat
import java.util.Date
import ke.core.activity.BaseActivity
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

/**
 * Acts as its own PopupDatePicker listener, so onDateSet receives the picked date. The same popup
 * is opened in two modes, chosen by curType.
 */
class TransformerQualityActivity :
	BaseActivity(R.layout.activity_transformer_quality, R.id.transformer_quality_title, 0),
	PopupDatePicker.MyOnDateSetListener {
	/**
	 * Defaults to 0 when the intent has no "TransformerId" extra; every request body sends it as
	 * "devtfid".
	 */
	private var devtfid = 0
	/**
	 * Formats month-level dates for the HGL and BDL tabs, both for the date label and the request
	 * "time". SimpleDateFormat uses the default locale and is not thread-safe, so it is only used
	 * on the paths shown here.
	 */
	private val ymFormatter = SimpleDateFormat("yyyy-MM")
	/**
	 * Formats day-level dates for the PCL and PHD tabs.
	 */
	private val ymdFormatter = SimpleDateFormat("yyyy-MM-dd")

	// Tab / chart types
	private val voltageHGL = 100
	private val voltageBDL = 101
	private val voltagePCL = 102
	private val voltagePHD = 103
	/**
	 * Selects the tab branch in widgetClick, setDateText, setLineData and onDateSet. It starts as
	 * voltageHGL, which matches the tab initData marks as selected.
	 */
	private var curType = voltageHGL
	/**
	 * Filled in initView with eight colours. setLineData indexes it by series position, so it must
	 * be set before any new data set is created.
	 */
	private var colors: IntArray? = null
	private var curDate: Date? = null
	private var inflater: LayoutInflater? = null
	/**
	 * Holds the four tab layouts in HGL, BDL, PCL, PHD order. setTabSelected compares them by
	 * identity to find the one to select.
	 */
	private var tabList: ArrayList<RelativeLayout?>? = null

	override fun onBackPressed() {
		closeActivity(this)
	}

	/**
	 * Reads the transformer id and the series colours. initData's call to initLineChart reaches
	 * setLineData, which needs colors once it creates a new data set.
	 */
	override fun initView() {
		devtfid = intent.getIntExtra("TransformerId", 0)
		inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		// There are eight entries, so colors!![i] stays in range only for series indexes 0 to 7.
		colors = intArrayOf(
			resources.getColor(R.color.system1),
			resources.getColor(R.color.system2),
			resources.getColor(R.color.system3),
			resources.getColor(R.color.system4),
			resources.getColor(R.color.system5),
			resources.getColor(R.color.system6),
			resources.getColor(R.color.system7),
			resources.getColor(R.color.system8)
		)
	}

	/**
	 * Sets the title, collects the tabs, configures the chart, sets the date to now and loads the
	 * HGL tab. This is the first load, since curType starts as voltageHGL.
	 */
	override fun initData() {
		val targetTv = findViewById<TextView>(R.id.title_bar_title_tv)
		targetTv.text = getString(R.string.transformer_quality)
		tabList = ArrayList()
		tabList!!.add(findViewById(R.id.transformer_quality_tab_hgl_rl))
		tabList!!.add(findViewById(R.id.transformer_quality_tab_bdl_rl))
		tabList!!.add(findViewById(R.id.transformer_quality_tab_pcl_rl))
		tabList!!.add(findViewById(R.id.transformer_quality_tab_phd_rl))
		// Selects the HGL tab directly rather than through setTabSelected. curDate is still null
		// here, and setTabSelected would format it.
		val tabView = findViewById<RelativeLayout>(R.id.transformer_quality_tab_hgl_rl)
		tabView.isSelected = true
		initLineChart()
		// Must be set before setDateText and loadHGLData, which both format curDate.
		curDate = Date(System.currentTimeMillis())
		setDateText()
		loadHGLData()
	}

	override fun widgetClick(v: View?) {
		// v must be non-null. Each tab branch returns early when its tab is already selected, so a
		// repeat click neither resets the date nor reloads.
		when (v!!.id) {
			R.id.title_bar_back_rl -> closeActivity(this)
			R.id.transformer_quality_tab_hgl_rl -> {
				if (findViewById<RelativeLayout>(R.id.transformer_quality_tab_hgl_rl).isSelected) {
					return
				}
				// curType must change before setTabSelected, because setTabSelected calls
				// setDateText, which picks month or day format from curType.
				curType = voltageHGL
				setTabSelected(findViewById(R.id.transformer_quality_tab_hgl_rl))
				loadHGLData()
			}

			R.id.transformer_quality_tab_bdl_rl -> {
				if (findViewById<RelativeLayout>(R.id.transformer_quality_tab_bdl_rl).isSelected) {
					return
				}
				curType = voltageBDL
				setTabSelected(findViewById(R.id.transformer_quality_tab_bdl_rl))
				loadBDLData()
			}

			R.id.transformer_quality_tab_pcl_rl -> {
				if (findViewById<RelativeLayout>(R.id.transformer_quality_tab_pcl_rl).isSelected) {
					return
				}
				curType = voltagePCL
				setTabSelected(findViewById(R.id.transformer_quality_tab_pcl_rl))
				loadPCLData()
			}

			R.id.transformer_quality_tab_phd_rl -> {
				if (findViewById<RelativeLayout>(R.id.transformer_quality_tab_phd_rl).isSelected) {
					return
				}
				curType = voltagePHD
				setTabSelected(findViewById(R.id.transformer_quality_tab_phd_rl))
				loadPHDData()
			}

			// HGL and BDL open the picker with mode argument 1, and PCL and PHD with 0. This
			// matches the month versus day text that setDateText shows for those tabs.
			R.id.transformer_quality_time_ll -> if (curType == voltageHGL || curType == voltageBDL) {
				// Seeds the popup with the current curDate. The picked value comes back through
				// onDateSet.
				val widow = PopupDatePicker(
					this,
					1,
					this,
					curDate!!
				)
				widow.showAtLocation(
					this@TransformerQualityActivity.window.decorView,
					Gravity.CENTER,
					0,
					0
				)
			} else if (curType == voltagePHD || curType == voltagePCL) {
				val widow = PopupDatePicker(
					this,
					0,
					this,
					curDate!!
				)
				widow.showAtLocation(
					this@TransformerQualityActivity.window.decorView,
					Gravity.CENTER,
					0,
					0
				)
			}
		}
	}

	override fun initListener() {
		findViewById<View>(R.id.title_bar_back_rl).setOnClickListener(this)
		findViewById<View>(R.id.transformer_quality_tab_hgl_rl).setOnClickListener(this)
		findViewById<View>(R.id.transformer_quality_tab_bdl_rl).setOnClickListener(this)
		findViewById<View>(R.id.transformer_quality_tab_pcl_rl).setOnClickListener(this)
		findViewById<View>(R.id.transformer_quality_tab_phd_rl).setOnClickListener(this)
		findViewById<View>(R.id.transformer_quality_time_ll).setOnClickListener(this)
	}

	/**
	 * The label format follows curType: yyyy-MM for HGL and BDL, yyyy-MM-dd for PCL and PHD. It is
	 * called after every curDate change so the label matches the date the next request will send.
	 */
	private fun setDateText() {
		if (curType == voltageHGL || curType == voltageBDL) {
			val dateTv = findViewById<TextView>(R.id.transformer_quality_time_tv)
			dateTv.text = ymFormatter.format(curDate)
		} else if (curType == voltagePHD || curType == voltagePCL) {
			val dateTv = findViewById<TextView>(R.id.transformer_quality_time_tv)
			dateTv.text = ymdFormatter.format(curDate)
		}
	}

	/**
	 * Sets the chart's fixed look once: touch is on, but drag, scale and pinch zoom are off. The
	 * bottom x axis has no grid and the left y axis shows percentages. It then calls setLineData
	 * with a single default series to start the chart's data state.
	 */
	private fun initLineChart() {
		findViewById<LineChart>(R.id.transformer_quality_line_chart).description.isEnabled = false
		findViewById<LineChart>(R.id.transformer_quality_line_chart).setTouchEnabled(true)
		// With dragging and scaling off, touch can still highlight values within the 300 distance
		// set below, but the visible range never moves.
		findViewById<LineChart>(R.id.transformer_quality_line_chart).isDragEnabled = false
		findViewById<LineChart>(R.id.transformer_quality_line_chart).isScaleEnabled = false
		findViewById<LineChart>(R.id.transformer_quality_line_chart).setPinchZoom(false)
		findViewById<LineChart>(R.id.transformer_quality_line_chart)
			.setDrawGridBackground(false)
		findViewById<LineChart>(R.id.transformer_quality_line_chart)
			.setMaxHighlightDistance(300f)
		val xAxis = findViewById<LineChart>(R.id.transformer_quality_line_chart).xAxis
		xAxis.setDrawGridLines(false)
		xAxis.textColor = resources.getColor(R.color.textColorPrimary)
		xAxis.position = XAxis.XAxisPosition.BOTTOM
		xAxis.axisLineColor = resources.getColor(R.color.textColorPrimary)
		val leftAxis = findViewById<LineChart>(R.id.transformer_quality_line_chart).axisLeft
		leftAxis.textColor = resources.getColor(R.color.textColorPrimary)
		leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
		leftAxis.setDrawGridLines(true)
		leftAxis.axisLineColor = resources.getColor(R.color.textColorPrimary)
		// Each left-axis label is the value passed through MyUtils.getDF1DotString with "%"
		// appended. This applies to all four tabs.
		leftAxis.valueFormatter =
			IAxisValueFormatter { value: Float, axis: AxisBase? ->
				MyUtils.getDF1DotString(
					value.toDouble()
				) + "%"
			}
		findViewById<LineChart>(R.id.transformer_quality_line_chart).axisRight.isEnabled =
			false
		findViewById<LineChart>(R.id.transformer_quality_line_chart).legend.isEnabled = true
		findViewById<LineChart>(R.id.transformer_quality_line_chart).legend.textColor =
			resources.getColor(R.color.textColorPrimary)
		findViewById<LineChart>(R.id.transformer_quality_line_chart).invalidate()
		// A single default TransformerMulChartEntity is passed, so what setLineData does here
		// depends on that entity's default chartData.
		val dataList: java.util.ArrayList<TransformerMulChartEntity?> =
			java.util.ArrayList<TransformerMulChartEntity?>()
		dataList.add(TransformerMulChartEntity())
		setLineData(dataList)
	}

	/**
	 * Turns each series into a LineDataSet and sets the left axis range from curType. It then puts
	 * up to three sets into the chart with a two-second animation. An empty input list returns
	 * before the chart is touched.
	 */
	private fun setLineData(dataList: ArrayList<TransformerMulChartEntity?>) {
		val dataSets = java.util.ArrayList<ILineDataSet>()
		if (dataList.size == 0) {
			return
		}
		// Both limits start at 0.0, so the tracked range always includes zero. For values 2.1 to
		// 3.4, max ends at 3.4 and min stays at 0.0.
		var max = 0.0
		var min = 0.0
		for (i in dataList.indices) {
			val chartDatas = dataList[i]!!.chartData
			// An empty series ends the whole call before anything is drawn, so one empty phase
			// clears the chart and shows the failure view.
			if (chartDatas!!.isEmpty()) {
				findViewById<LineChart>(R.id.transformer_quality_line_chart).clear()
				isFailShow(true)
				return
			}

			val values = ArrayList<Entry>()
			val xAxis = findViewById<LineChart>(R.id.transformer_quality_line_chart).xAxis
			xAxis.setDrawGridLines(false)
			// The x label count comes from the first series' length for every series. For example,
			// 30 points in phase A gives 30 x labels.
			xAxis.setLabelCount(dataList[0]!!.chartData!!.size, false)
			for (j in dataList[i]!!.chartData!!.indices) {
				val chartData = dataList[i]!!.chartData!![j]
				val value = Entry()
				// xdata must convert to a number with toFloat. The entry keeps its source
				// ChartEntity in data, so a highlighted point can be traced back to its record.
				value.x = chartData.xdata!!.toFloat()
				value.y = chartData.data.toFloat()
				value.data = chartData
				max = if (chartData.data > max) {
					chartData.data
				} else {
					max
				}
				min = if (chartData.data < min) {
					chartData.data
				} else {
					min
				}

				values.add(value)
			}
			// Reuses the chart's existing set at the same index when there is one. Only its values
			// and label are replaced, so its earlier styling and colour stay as they were.
			val setLinePCI: LineDataSet
			// The chart has data from an earlier draw once setData has run. Switching tabs then
			// reuses sets 0..n-1 instead of creating new ones.
			if (findViewById<LineChart>(R.id.transformer_quality_line_chart).data != null && findViewById<LineChart>(
					R.id.transformer_quality_line_chart
				).data.dataSetCount > i
			) {
				setLinePCI =
					findViewById<LineChart>(R.id.transformer_quality_line_chart).data.getDataSetByIndex(
						i
					) as LineDataSet
				setLinePCI.values = values
				setLinePCI.label = dataList[i]!!.name
				findViewById<LineChart>(R.id.transformer_quality_line_chart).data
					.notifyDataChanged()
				findViewById<LineChart>(R.id.transformer_quality_line_chart).notifyDataSetChanged()
			} else {
				// New sets get a bezier line with no circles and no visible fill (fillAlpha 0).
				// The line colour is taken from colors by series index.
				setLinePCI = LineDataSet(values, dataList[i]!!.name)
				setLinePCI.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
				setLinePCI.cubicIntensity = 0.2f
				setLinePCI.setDrawCircles(false)
				setLinePCI.setDrawFilled(true)
				setLinePCI.lineWidth = 1.8f
				setLinePCI.circleRadius = 4f
				setLinePCI.setCircleColor(colors!![i])
				setLinePCI.highLightColor = Color.rgb(244, 117, 117)
				setLinePCI.color = colors!![i]
				setLinePCI.fillColor = colors!![i]
				setLinePCI.fillAlpha = 0
				setLinePCI.setDrawHorizontalHighlightIndicator(false)
				setLinePCI.setDrawVerticalHighlightIndicator(false)
			}
			dataSets.add(setLinePCI)
		}
		// HGL uses a fixed 0 to 100 axis with 6 forced labels: 0, 20, 40, 60, 80, 100. The other
		// tabs size the axis from the data's max and min.
		if (curType == voltageHGL) {
			findViewById<LineChart>(R.id.transformer_quality_line_chart).axisLeft.axisMinimum =
				0f
			findViewById<LineChart>(R.id.transformer_quality_line_chart).axisLeft.axisMaximum =
				100f
			findViewById<LineChart>(R.id.transformer_quality_line_chart).axisLeft.setLabelCount(
				6,
				true
			)
		} else if (curType == voltageBDL || curType == voltagePHD || curType == voltagePCL) {
			// The result is read as [0] upper bound, [1] lower bound and [2] step.
			val yAx = ChartAxisUtil.gfGetMaxMin(max, min, false)
			findViewById<LineChart>(R.id.transformer_quality_line_chart).axisLeft.axisMinimum =
				yAx[1].toFloat()
			findViewById<LineChart>(R.id.transformer_quality_line_chart).axisLeft.axisMaximum =
				yAx[0].toFloat()
			// The label count is the number of steps plus one. For example, an upper bound of 4, a
			// lower bound of 0 and a step of 1 give 4 steps and 5 forced labels.
			val yAxNum = ((yAx[0] - yAx[1]) / yAx[2]).toInt()
			findViewById<LineChart>(R.id.transformer_quality_line_chart).axisLeft.setLabelCount(
				yAxNum + 1,
				true
			)
		}
		val data: LineData
		// One to three sets are passed to LineData. Four or more end up as an empty LineData, and
		// zero returns without replacing the chart's data.
		when (dataSets.size) {
			0 -> return
			1 -> {
				data = LineData(dataSets[0])
			}

			2 -> {
				data = LineData(dataSets[0], dataSets[1])
			}

			3 -> {
				data = LineData(dataSets[0], dataSets[1], dataSets[2])
			}

			else -> {
				// With four or more sets the chart receives a LineData that holds no sets.
				data = LineData()
			}
		}
		data.setValueTextSize(9f)
		data.setDrawValues(false)
		// setData replaces the chart's data and animateXY replays a 2000 ms animation on both axes
		// for every load.
		findViewById<LineChart>(R.id.transformer_quality_line_chart).setData(data)
		findViewById<LineChart>(R.id.transformer_quality_line_chart).animateXY(2000, 2000)
	}

	/**
	 * Selects only the tab that is the same object as tabView and deselects the rest. It then
	 * resets curDate to now, so switching tabs always starts at the current month or day.
	 */
	private fun setTabSelected(tabView: RelativeLayout?) {
		for (i in tabList!!.indices) {
			// Identity comparison works because tabView is looked up by the same view id as the
			// stored entry.
			tabList!![i]!!.isSelected = tabList!![i] === tabView
		}
		// This replaces any date picked on the previous tab. setDateText then formats it according
		// to the curType that the caller has already set.
		curDate = Date(System.currentTimeMillis())
		setDateText()
	}

	/**
	 * Stores the picked date, refreshes the label and reloads whichever tab curType names. A null
	 * date is stored as it is and then formatted.
	 */
	override fun onDateSet(date: Date?) {
		curDate = date
		setDateText()
		if (curType == voltageHGL) {
			loadHGLData()
		} else if (curType == voltageBDL) {
			loadBDLData()
		} else if (curType == voltagePCL) {
			loadPCLData()
		} else if (curType == voltagePHD) {
			loadPHDData()
		}
	}

	/**
	 * Shows either the failure view or the chart, never both. onStart passes false before each
	 * request, and errors or empty series pass true.
	 */
	private fun isFailShow(flag: Boolean) {
		if (flag) {
			findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
			findViewById<LineChart>(R.id.transformer_quality_line_chart).visibility = View.GONE
		} else {
			findViewById<View>(R.id.loading_failed).visibility = View.GONE
			findViewById<LineChart>(R.id.transformer_quality_line_chart).visibility = View.VISIBLE
		}
	}

	/**
	 * Requests the HGL chart for the month of curDate. The response is a single object holding
	 * three per-phase arrays (vaArray, vbArray, vcArray), and each becomes one series.
	 */
	private fun loadHGLData() {
		val paramObj = JSONObject()
		paramObj["devtfid"] = devtfid
		// Sends the first day of curDate's month: the yyyy-MM text with "-01" appended. Any day in
		// a month therefore gives the same request.
		paramObj["time"] = ymFormatter.format(curDate) + "-01"
		val params = MyHttpParams()
		params.put("param", paramObj.toJSONString())
		val callBack: MyHttpCallBack = object : MyHttpCallBack() {
			override fun onStart() {
				super.onStart()
				LoadingManager.showLoading(this@TransformerQualityActivity, "")
				isFailShow(false)
			}

			override fun onSuccess(result: String?) {
				val res = JSONObject.parseObject(result, HttpResponseEntity::class.java)
				// Only errorCode 0 is treated as success. Any other code shows the failure view
				// and leaves the chart as it was.
				if (res.errorCode == 0) {
					val data =
						JSONObject.parseObject(
							res.data,
							VoltageHGLEntity::class.java
						)
					val chartDatas =
						ArrayList<TransformerMulChartEntity?>()
					val xdataA: ArrayList<ChartEntity> = ArrayList<ChartEntity>()
					val xdataB: ArrayList<ChartEntity> = ArrayList<ChartEntity>()
					val xdataC: ArrayList<ChartEntity> = ArrayList<ChartEntity>()
					// The three phase arrays must be non-null, and they are converted
					// independently, so the series can differ in length. The x label count follows
					// phase A.
					for (hglA in data.vaArray!!) {
						val chartEntityA = ChartEntity()
						chartEntityA.xdata = hglA.showDateStr
						chartEntityA.data = hglA.data
						xdataA.add(chartEntityA)
					}
					for (hglB in data.vbArray!!) {
						val chartEntityB = ChartEntity()
						chartEntityB.xdata = hglB.showDateStr
						chartEntityB.data = hglB.data
						xdataB.add(chartEntityB)
					}
					for (hglC in data.vcArray!!) {
						val chartEntityC = ChartEntity()
						chartEntityC.xdata = hglC.showDateStr
						chartEntityC.data = hglC.data
						xdataC.add(chartEntityC)
					}
					val aChartEntity = TransformerMulChartEntity()
					aChartEntity.name = "A相"
					aChartEntity.chartData = xdataA
					chartDatas.add(aChartEntity)
					val bChartEntity = TransformerMulChartEntity()
					bChartEntity.name = "B相"
					bChartEntity.chartData = xdataB
					chartDatas.add(bChartEntity)
					val cChartEntity = TransformerMulChartEntity()
					cChartEntity.name = "C相"
					cChartEntity.chartData = xdataC
					chartDatas.add(cChartEntity)
					// Three series are passed, so setLineData uses colors 0 to 2 and the three-set
					// LineData branch.
					setLineData(chartDatas)
				} else {
					isFailShow(true)
				}
				// Runs after both the success path and the error-code path, so the loading
				// indicator set in onStart is dismissed in both cases.
				LoadingManager.dismissLoading()
			}

			override fun onFailure(error: String?) {
				Log.i("Transformer", error)
				LoadingManager.dismissLoading()
				isFailShow(true)
			}
		}
		MyHttpUtils.queryVoltageHGLChart(this, params, callBack)
	}

	/**
	 * Requests the BDL chart for curDate's month, with the same "-01" day as HGL. The response is
	 * an array of records, each giving one point per phase.
	 */
	private fun loadBDLData() {
		val paramObj = JSONObject()
		paramObj["devtfid"] = devtfid
		paramObj["time"] = ymFormatter.format(curDate) + "-01"
		val params = MyHttpParams()
		params.put("param", paramObj.toJSONString())
		val callBack: MyHttpCallBack = object : MyHttpCallBack() {
			override fun onStart() {
				super.onStart()
				LoadingManager.showLoading(this@TransformerQualityActivity, "")
				isFailShow(false)
			}

			override fun onSuccess(result: String?) {
				val res = JSONObject.parseObject(result, HttpResponseEntity::class.java)
				if (res.errorCode == 0) {
					// Each record contributes its a/b/c _vfr_val fields to phases A, B and C at
					// the same x. The three series are therefore always the same length.
					val data = JSONArray.parseArray(
						res.data, VoltageBDLEntity::class.java
					)
					val dataList = ArrayList<TransformerMulChartEntity?>()
					val xdataA = ArrayList<ChartEntity>()
					val xdataB = ArrayList<ChartEntity>()
					val xdataC = ArrayList<ChartEntity>()
					// An empty array leaves all three series empty, and setLineData then clears
					// the chart and shows the failure view.
					for (i in data.indices) {
						val bdlA = data[i]!!
						val chartEntityA = ChartEntity()
						chartEntityA.xdata = bdlA.showDateStr
						chartEntityA.data = bdlA.a_vfr_val
						xdataA.add(chartEntityA)
						val chartEntityB = ChartEntity()
						chartEntityB.xdata = bdlA.showDateStr
						chartEntityB.data = bdlA.b_vfr_val
						xdataB.add(chartEntityB)
						val chartEntityC = ChartEntity()
						chartEntityC.xdata = bdlA.showDateStr
						chartEntityC.data = bdlA.c_vfr_val
						xdataC.add(chartEntityC)
					}
					val aChartEntity = TransformerMulChartEntity()
					aChartEntity.name = "A相"
					aChartEntity.chartData = xdataA
					dataList.add(aChartEntity)
					val bChartEntity = TransformerMulChartEntity()
					bChartEntity.name = "B相"
					bChartEntity.chartData = xdataB
					dataList.add(bChartEntity)
					val cChartEntity = TransformerMulChartEntity()
					cChartEntity.name = "C相"
					cChartEntity.chartData = xdataC
					dataList.add(cChartEntity)
					setLineData(dataList)
				} else {
					isFailShow(true)
				}
				LoadingManager.dismissLoading()
			}

			override fun onFailure(error: String?) {
				Log.i("Transformer", error)
				LoadingManager.dismissLoading()
				isFailShow(true)
			}
		}
		MyHttpUtils.queryVoltageBDLChart(this, params, callBack)
	}

	/**
	 * Requests the PCL chart for the exact day of curDate. It builds three per-phase series from
	 * each record's a/b/c _vdr_val fields, as BDL does.
	 */
	private fun loadPCLData() {
		val paramObj = JSONObject()
		paramObj["devtfid"] = devtfid
		// The day-level tabs send the full yyyy-MM-dd text without forcing the first of the month.
		paramObj["time"] = ymdFormatter.format(curDate)
		val params = MyHttpParams()
		params.put("param", paramObj.toJSONString())
		val callBack: MyHttpCallBack = object : MyHttpCallBack() {
			override fun onStart() {
				super.onStart()
				LoadingManager.showLoading(this@TransformerQualityActivity, "")
				isFailShow(false)
			}

			override fun onSuccess(result: String?) {
				val res = JSONObject.parseObject(result, HttpResponseEntity::class.java)
				if (res.errorCode == 0) {
					val data = JSONArray.parseArray(
						res.data,
						VoltagePCLEntity::class.java
					)
					val dataList = ArrayList<TransformerMulChartEntity?>()
					val xdataA = ArrayList<ChartEntity>()
					val xdataB = ArrayList<ChartEntity>()
					val xdataC = ArrayList<ChartEntity>()
					for (i in data.indices) {
						val pclA = data[i]!!
						val chartEntityA = ChartEntity()
						chartEntityA.xdata = pclA.showDateStr
						chartEntityA.data = pclA.a_vdr_val
						xdataA.add(chartEntityA)
						val chartEntityB = ChartEntity()
						chartEntityB.xdata = pclA.showDateStr
						chartEntityB.data = pclA.b_vdr_val
						xdataB.add(chartEntityB)
						val chartEntityC = ChartEntity()
						chartEntityC.xdata = pclA.showDateStr
						chartEntityC.data = pclA.c_vdr_val
						xdataC.add(chartEntityC)
					}
					val aChartEntity = TransformerMulChartEntity()
					aChartEntity.name = "A相"
					aChartEntity.chartData = xdataA
					dataList.add(aChartEntity)
					val bChartEntity = TransformerMulChartEntity()
					bChartEntity.name = "B相"
					bChartEntity.chartData = xdataB
					dataList.add(bChartEntity)
					val cChartEntity = TransformerMulChartEntity()
					cChartEntity.name = "C相"
					cChartEntity.chartData = xdataC
					dataList.add(cChartEntity)
					setLineData(dataList)
				} else {
					isFailShow(true)
				}
				LoadingManager.dismissLoading()
			}

			override fun onFailure(error: String?) {
				Log.i("Transformer", error)
				LoadingManager.dismissLoading()
				isFailShow(true)
			}
		}
		MyHttpUtils.queryVoltagePCLChart(this, params, callBack)
	}

	/**
	 * Requests the PHD chart for the exact day of curDate. It builds one series from each record's
	 * ph_val, so only colors[0] and the one-set LineData branch are used.
	 */
	private fun loadPHDData() {
		val paramObj = JSONObject()
		paramObj["devtfid"] = devtfid
		paramObj["time"] = ymdFormatter.format(curDate)
		val params = MyHttpParams()
		params.put("param", paramObj.toJSONString())
		val callBack: MyHttpCallBack = object : MyHttpCallBack() {
			override fun onStart() {
				super.onStart()
				LoadingManager.showLoading(this@TransformerQualityActivity, "")
				isFailShow(false)
			}

			override fun onSuccess(result: String?) {
				val res = JSONObject.parseObject(result, HttpResponseEntity::class.java)
				if (res.errorCode == 0) {
					val data = JSONArray.parseArray(
						res.data, VoltagePHDEntity::class.java
					)
					val chartDatas =
						ArrayList<TransformerMulChartEntity?>()
					val xdata = ArrayList<ChartEntity>()
					// Records keep the order the server returns them in. An empty array makes the
					// single series empty, so the chart is cleared and the failure view is shown.
					for (i in data.indices) {
						val phdA = data[i]!!
						val chartEntity = ChartEntity()
						chartEntity.xdata = phdA.showDateStr
						chartEntity.data = phdA.ph_val
						xdata.add(chartEntity)
					}
					val chartEntity = TransformerMulChartEntity()
					// This text becomes the legend label of the only data set.
					chartEntity.name = "电压不平衡度"
					chartEntity.chartData = xdata
					chartDatas.add(chartEntity)
					setLineData(chartDatas)
				} else {
					isFailShow(true)
				}
				LoadingManager.dismissLoading()
			}

			override fun onFailure(error: String?) {
				Log.i("Transformer", error)
				LoadingManager.dismissLoading()
				isFailShow(true)
			}
		}
		MyHttpUtils.queryVoltagePHDChart(this, params, callBack)
	}
}
