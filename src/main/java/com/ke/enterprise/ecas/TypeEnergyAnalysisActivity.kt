/*
 * Shows energy analysis for one consumption type (light, air, product or special) at a time: the
 * user picks a type tab, the screen loads that type's project tree, and the first tree node
 * becomes the current item. Switching type runs queryProjectTree, which sets itemId and the title,
 * rebuilds the tree popup and calls loadData. loadData sends three separate requests for that
 * itemId, filling the summary figures, the rank pie and list, and the multi-series line chart.
 * Picking another node in the popup changes itemId and runs loadData again without reloading the
 * tree. curType and itemId are the shared state that every request reads, so both must be set
 * before the request that uses them is sent.
 */
package com.ke.enterprise.ecas

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF
import com.ke.enterprise.R
import com.ke.enterprise.entity.DateLineChartEntity
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.TreeEntity
import com.ke.enterprise.entity.ecas.ProjectTypeInfoEntity
import com.ke.enterprise.entity.ecas.ProjectTypeRankEntity
import com.ke.enterprise.entity.ecas.ProjectTypeTBChartEntity
import com.ke.enterprise.popup.PopupTreeMenu
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.ChartAxisUtil
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.widget.NumberIncreaseTextView
import com.ke.enterprise.widget.TbHbTextView

import java.util.ArrayList

import ke.core.activity.BaseActivity
import ke.core.manager.FontManager
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class TypeEnergyAnalysisActivity : BaseActivity(R.layout.activity_type_energy_analysis, R.id.type_energy_analysis_title) {
    /**
     * Holds the four tab layouts filled in initData. setTabSelected uses it to keep exactly one of
     * them selected, so it must be filled before any tab click is handled.
     */
    private var tabList: ArrayList<RelativeLayout>? = null

    /**
     * Id of the tree node whose data is shown. It stays -1 until the first tree response arrives,
     * and it is sent as "id" by all three load calls.
     */
    private var itemId = -1
    /**
     * Codes for each consumption type. The current one is sent as consume_typeid when the tree is
     * queried.
     */
    private val typeLight = 100
    private val typeAir = 200
    private val typeProduct = 300
    private val typeSpecial = 400
    private val typeMotor = 500
    /**
     * Starts as light, which matches the light tab that initData preselects.
     */
    private var curType = typeLight

    /**
     * Stays null until a tree response arrives. showTreeMenu checks for null, so a menu tap before
     * then does nothing.
     */
    private var mPopup: PopupTreeMenu? = null
    private var myAdapter: MyAdapter? = null
    override fun onBackPressed() {
        closeActivity(this)
    }

    /**
     * Selects the tab that equals l and clears all the others. A layout not in tabList leaves
     * every tab unselected.
     */
    private fun setTabSelected(l: RelativeLayout?) {
        for (i in tabList!!.indices) {
            tabList!![i].isSelected = (tabList!![i] == l)
        }
    }

    /**
     * Each tab branch returns early if its tab is already selected, so tapping the active tab
     * never sends a request again. Otherwise it sets curType before queryProjectTree, because that
     * call reads curType when it builds its request.
     */
    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.type_analysis_title_bar_back_rl -> closeActivity(this)
            R.id.type_analysis_title_bar_menu_rl -> showTreeMenu()
            R.id.type_energy_air_rl -> {
                val airRl = findViewById<RelativeLayout>(R.id.type_energy_air_rl)
                if (airRl.isSelected) return
                curType = typeAir
                queryProjectTree()
                setTabSelected(findViewById<RelativeLayout>(R.id.type_energy_air_rl))
            }
            R.id.type_energy_light_rl -> {
                val lightRl = findViewById<RelativeLayout>(R.id.type_energy_light_rl)
                if (lightRl.isSelected) return
                curType = typeLight
                queryProjectTree()
                setTabSelected(findViewById<RelativeLayout>(R.id.type_energy_light_rl))
            }
            R.id.type_energy_special_rl -> {
                val specialRl = findViewById<RelativeLayout>(R.id.type_energy_special_rl)
                if (specialRl.isSelected) return
                curType = typeSpecial
                queryProjectTree()
                setTabSelected(findViewById<RelativeLayout>(R.id.type_energy_special_rl))
            }
            R.id.type_energy_product_rl -> {
                val productRl = findViewById<RelativeLayout>(R.id.type_energy_product_rl)
                if (productRl.isSelected) return
                curType = typeProduct
                queryProjectTree()
                setTabSelected(findViewById<RelativeLayout>(R.id.type_energy_product_rl))
            }
        }
    }

    /**
     * Every clickable layout sends its clicks to widgetClick through this activity, which means an
     * id that is not registered here never reaches that switch.
     */
    override fun initListener() {
        findViewById<RelativeLayout>(R.id.type_analysis_title_bar_back_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.type_analysis_title_bar_menu_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.type_energy_light_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.type_energy_air_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.type_energy_product_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.type_energy_special_rl).setOnClickListener(this)
    }

    /**
     * Selecting the light tab directly, without setTabSelected, matches the default curType, so
     * the first query is for light.
     */
    override fun initData() {
        tabList = ArrayList()
        tabList!!.add(findViewById<RelativeLayout>(R.id.type_energy_light_rl))
        tabList!!.add(findViewById<RelativeLayout>(R.id.type_energy_air_rl))
        tabList!!.add(findViewById<RelativeLayout>(R.id.type_energy_product_rl))
        tabList!!.add(findViewById<RelativeLayout>(R.id.type_energy_special_rl))


        val lightRl = findViewById<RelativeLayout>(R.id.type_energy_light_rl)
        lightRl.isSelected = true
        queryProjectTree()
    }

    /**
     * The adapter is attached here with an empty list. loadPieData fills it later through setList.
     */
    override fun initView() {
        myAdapter = MyAdapter()
        findViewById<RecyclerView>(R.id.type_energy_month_rank_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.type_energy_month_rank_rv).adapter = myAdapter

        initPieChart()
        initLineChart()
    }

    /**
     * A new popup replaces the old one each time a tree loads. When it is dismissed, data is
     * reloaded only if the node chosen differs from itemId and is not negative. Dismissing with no
     * choice, or with the same node, keeps the current data.
     */
    private fun initTreeMenuPop(list: ArrayList<TreeEntity>) {
        mPopup = PopupTreeMenu(this, list)
        mPopup!!.setOnDismissListener(PopupWindow.OnDismissListener {
            if (mPopup!!.selectid != itemId && mPopup!!.selectid >= 0) {
                itemId = mPopup!!.selectid
                findViewById<TextView>(R.id.type_analysis_title_bar_title).text = mPopup!!.selectName
                loadData()
            }
        })
    }


    /**
     * With percent values turned on and tap highlighting turned off, the pie shows only shares.
     * The detailed figures appear in the rank list below it.
     */
    private fun initPieChart() {
        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).setUsePercentValues(true)
        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).description.isEnabled = false
        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).dragDecelerationFrictionCoef = 0.95f
        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).setTransparentCircleColor(Color.TRANSPARENT)
        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).setHoleColor(Color.WHITE)
        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).isDrawHoleEnabled = false

        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).setDrawSliceText(false)

        val l = findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).legend
        l.isEnabled = false

        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).setExtraLeftOffset(5f)
        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).setExtraRightOffset(5f)
        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).setExtraTopOffset(5f)
        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).setExtraBottomOffset(5f)
        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).isRotationEnabled = false


        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).isHighlightPerTapEnabled = false

        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
            }

            override fun onNothingSelected() {
            }
        })
    }

    /**
     * Each entry stores its entity as data, alongside its value and name. The pie is hidden as
     * well when no dl_zy value is above zero.
     */
    private fun setPieChartData(pie: ArrayList<ProjectTypeRankEntity>?) {
        // A null list or one with a single entry hides the pie and returns.
        if (pie == null || pie.size <= 1) {
            findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).visibility = View.GONE
            return
        }

        val entries = ArrayList<PieEntry>()
        // hasPower tracks the largest dl_zy and starts at 0, so it stays 0 unless at least one
        // value is positive. For example, values [0.0, -2.0] leave it at 0 and the pie is hidden.
        var hasPower = 0.0
        for (i in pie.indices) {
            entries.add(PieEntry(pie[i].dl_zy.toFloat(), pie[i].name, pie[i]))
            if (pie[i].dl_zy > hasPower) {
                hasPower = pie[i].dl_zy
            }
        }
        if (hasPower <= 0) {
            findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).visibility = View.GONE
            return
        } else {
            findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).visibility = View.VISIBLE
        }


        val dataSet = PieDataSet(entries, "")
        dataSet.setDrawIcons(false)

        dataSet.sliceSpace = 1f
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 5f

        // The data set takes the whole MyUtils.colors array and cycles through it across slices.
        dataSet.setColors(*MyUtils.colors)

        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(8f)
        // Alpha 00 in this ARGB value makes the percentage labels fully transparent, so the values
        // are formatted but not visible.
        data.setValueTextColor(Color.parseColor("#00ffffff"))
        data.setValueTypeface(FontManager.getInstance().getENTypeface())
        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).data = data

        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).animateY(1600)

        findViewById<PieChart>(R.id.type_energy_month_rank_pie_chart).invalidate()
    }

    /**
     * The x-axis is fixed to the range 1 to 12, which matches the x = j + 1 positions that
     * setLineData assigns.
     */
    private fun initLineChart() {
        findViewById<LineChart>(R.id.type_energy_line_chart).description.isEnabled = false
        // enable touch gestures
        findViewById<LineChart>(R.id.type_energy_line_chart).setTouchEnabled(true)
        // disable scaling and dragging
        findViewById<LineChart>(R.id.type_energy_line_chart).isDragEnabled = false
        findViewById<LineChart>(R.id.type_energy_line_chart).setScaleEnabled(false)

        // if disabled, scaling can be done on x- and y-axis separately
        findViewById<LineChart>(R.id.type_energy_line_chart).setPinchZoom(false)
        findViewById<LineChart>(R.id.type_energy_line_chart).setDrawGridBackground(false)
        findViewById<LineChart>(R.id.type_energy_line_chart).setMaxHighlightDistance(300f)

        val xAxis = findViewById<LineChart>(R.id.type_energy_line_chart).xAxis
        xAxis.setDrawGridLines(false)
        // Asks for 11 labels without forcing them, so the chart may place a different number of
        // labels.
        xAxis.setLabelCount(11, false)
        xAxis.textSize = 8f
        xAxis.textColor = resources.getColor(R.color.textColorPrimary)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.axisLineColor = resources.getColor(R.color.textColorPrimary)
        xAxis.axisMinimum = 1f
        xAxis.axisMaximum = 12f

        val leftAxis = findViewById<LineChart>(R.id.type_energy_line_chart).axisLeft
        leftAxis.setLabelCount(5, false)
        leftAxis.setTextColor(resources.getColor(R.color.textColorPrimary))
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.setDrawGridLines(true)
        leftAxis.textSize = 8f
        leftAxis.axisLineColor = resources.getColor(R.color.textColorPrimary)


        // disable the right axis
        val rightAxis = findViewById<LineChart>(R.id.type_energy_line_chart).axisRight
        rightAxis.isEnabled = false


        val l = findViewById<LineChart>(R.id.type_energy_line_chart).legend
        l.isEnabled = true
        l.isWordWrapEnabled = true
        l.textColor = resources.getColor(R.color.textColorPrimary)

        findViewById<LineChart>(R.id.type_energy_line_chart).invalidate()

        // Two empty entities make setLineData create two styled, empty data sets. Later calls
        // reuse them for the first two series, and their style is kept.
        val initLine = ArrayList<ProjectTypeTBChartEntity>()
        initLine.add(ProjectTypeTBChartEntity())
        initLine.add(ProjectTypeTBChartEntity())
        setLineData(initLine)
    }

    /**
     * Builds one data set per list entry. Where the chart already has a data set at that index,
     * the old set gets the new values and label and keeps its style. Otherwise a new styled set is
     * made. A fresh LineData is then made only from these sets, so sets beyond list.size are
     * dropped.
     */
    private fun setLineData(list: ArrayList<ProjectTypeTBChartEntity>) {
        val dataSets = ArrayList<LineDataSet>()
        // Both bounds start at 0, so the range always contains zero. Values from 5 to 30 give min
        // 0 and max 30, and values from -4 to 10 give min -4 and max 10.
        var maxValue = 0.0
        var minValue = 0.0
        for (i in list.indices) {
            var value = ArrayList<Entry>()
            // Every element of initLineData is cast to DateLineChartEntity. An element of any
            // other type throws here.
            for (j in 0 until list[i].initLineData.size) {
                var dateEntity = list[i].initLineData[j] as DateLineChartEntity
                var entry = Entry()
                // x is the entry's position in initLineData, starting at 1 to match the axis. It
                // is not read from the entity.
                entry.x = (j + 1).toFloat()
                entry.y = dateEntity.data.toFloat()
                entry.data = dateEntity;

                if (dateEntity.data > maxValue)
                    maxValue = dateEntity.data
                if (dateEntity.data < minValue)
                    minValue = dateEntity.data
                value.add(entry)
            }

            var set1: LineDataSet
            if (findViewById<LineChart>(R.id.type_energy_line_chart).data != null &&
                    findViewById<LineChart>(R.id.type_energy_line_chart).data.dataSetCount > i) {
                set1 = findViewById<LineChart>(R.id.type_energy_line_chart).data.getDataSetByIndex(i) as LineDataSet
                set1.values = value
                set1.label = list[i].name
                (findViewById<LineChart>(R.id.type_energy_line_chart).data as LineData).notifyDataChanged()
                findViewById<LineChart>(R.id.type_energy_line_chart).notifyDataSetChanged()
                dataSets.add(set1);
            } else {
                set1 = LineDataSet(value, list[i].name)
                set1.mode = LineDataSet.Mode.LINEAR
                set1.cubicIntensity = 0.2f
                set1.setDrawCircles(false)
                set1.setDrawFilled(true)
                set1.lineWidth = 1.8f
                set1.circleRadius = 4f
                // The color index wraps every 12 series, so series 13 (i = 12) takes color 0, the
                // same as the first series.
                set1.setCircleColor(MyUtils.colors!![i % 12])
                set1.highLightColor = Color.rgb(244, 117, 117)
                set1.color = MyUtils.colors!![i % 12]
                set1.fillColor = MyUtils.colors!![i % 12]
                // Fill drawing is turned on, but with alpha 0 the filled area cannot be seen.
                set1.fillAlpha = 0
                set1.setDrawHorizontalHighlightIndicator(false)
                set1.setDrawVerticalHighlightIndicator(false)
                dataSets.add(set1)
            }
        }

        // The result is read as [maximum, minimum, step]: index 0 sets the axis maximum, index 1
        // the minimum, and index 2 is the gap between labels.
        val maxments = ChartAxisUtil.gfGetMaxMin(maxValue, minValue, false)

        findViewById<LineChart>(R.id.type_energy_line_chart)!!.axisLeft.axisMinimum = maxments[1].toFloat()
        findViewById<LineChart>(R.id.type_energy_line_chart)!!.axisLeft.axisMaximum = maxments[0].toFloat()
        // Number of steps between the bounds. If the result were [100, 0, 20], this gives 5 and
        // the axis is forced to 6 labels: 0, 20, 40, 60, 80 and 100.
        val leftLable = (maxments[0] - maxments[1]) / maxments[2]
        findViewById<LineChart>(R.id.type_energy_line_chart)!!.axisLeft.setLabelCount(leftLable.toInt() + 1, true)

        // create a data object with the data sets
        val data = LineData()
        // dataSets has exactly one entry per element of list, because each loop pass adds one, so
        // this index always stays in range.
        for (i in 0 until list.size) {
            data.addDataSet(dataSets[i])
        }

        data.setValueTextSize(9f)
        data.setDrawValues(false)

        // set data
        findViewById<LineChart>(R.id.type_energy_line_chart).data = data
        findViewById<LineChart>(R.id.type_energy_line_chart).animateXY(2000, 2000)
    }

    /**
     * The request carries the enterprise id, a fixed sort id of 1 and the current type. A
     * successful, non-empty answer makes its first node the current item, sets the title, rebuilds
     * the popup and loads data. An empty list, an error code or a failure shows the empty hint
     * instead. itemId and the popup are then left as they were.
     */
    private fun queryProjectTree() {
        val jb = JSONObject()
        jb.put("enterpriseid", UserEntity.getInstance().getEnterpriseid())
        jb.put("consume_sortid", 1)
        jb.put("consume_typeid", curType)

        val params = MyHttpParams()
        params.put("param", jb.toJSONString())
        MyHttpUtils.getTypeReportTreeList(this, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val bean = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (bean.errorCode == 0) {
                    val list = JSONArray.parseArray(bean.data, TreeEntity::class.java)
                    // Returning here skips loadData, so the charts and figures keep showing the
                    // previous type's data while the empty hint is visible.
                    if (list.size <= 0) {
                        findViewById<TextView>(R.id.loading_empty_tv).visibility = View.VISIBLE
                        return
                    } else {
                        findViewById<TextView>(R.id.loading_empty_tv).visibility = View.GONE
                    }
                    itemId = list[0].id
                    findViewById<TextView>(R.id.type_analysis_title_bar_title).text = list[0].name
                    // The cast expects the parser to return an ArrayList. PopupTreeMenu and
                    // setLineData are handed that same runtime list.
                    initTreeMenuPop(list as ArrayList<TreeEntity>)
                    loadData()
                } else {
                    findViewById<TextView>(R.id.loading_empty_tv).visibility = View.VISIBLE
                }
            }

            override fun onFailure(strMsg: String) {
                findViewById<TextView>(R.id.loading_empty_tv).visibility = View.VISIBLE
            }
        })
    }

    /**
     * The three requests are sent one after another but are answered independently. They may
     * complete in any order, and each updates only its own views.
     */
    private fun loadData() {
        loadInfoData()
        loadPieData()
        loadLineData()
    }

    /**
     * Each summary value is animated, and then that view's dfUnit, read after startAnim, is
     * wrapped in parentheses as the unit label. On an error code or a failure, the previous
     * figures stay on screen.
     */
    private fun loadInfoData() {
        val js = JSONObject()
        js.put("id", itemId)
        val params = MyHttpParams();
        params.put("param", js.toJSONString())
        MyHttpUtils.getTypeReportInfo(this, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val bean = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (bean.errorCode == 0) {
                    val info_bean = JSONObject.parseObject(bean.data, ProjectTypeInfoEntity::class.java)
                    // Figures for the day, month, year and total come from dayEnergy, monEnergy,
                    // yearEnergy and totalEnergy, in that order.
                    findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_yesterday_data_tv).startAnim(info_bean.dayEnergy)
                    findViewById<TextView>(R.id.type_energy_analysis_yesterday_data_unit_tv).text = "(" + findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_yesterday_data_tv).dfUnit + ")"

                    findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_month_data_tv).startAnim(info_bean.monEnergy)
                    findViewById<TextView>(R.id.type_energy_analysis_month_data_unit_tv).text = "(" + findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_month_data_tv).dfUnit + ")"

                    findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_year_data_tv).startAnim(info_bean.yearEnergy)
                    findViewById<TextView>(R.id.type_energy_analysis_year_data_unit_tv).text = "(" + findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_year_data_tv).dfUnit + ")"

                    findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_total_data_tv).startAnim(info_bean.totalEnergy)
                    findViewById<TextView>(R.id.type_energy_analysis_total_data_unit_tv).text = "(" + findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_total_data_tv).dfUnit + ")"
                }
            }

            override fun onFailure(strMsg: String) {

            }
        })
    }

    /**
     * The same rank list feeds both the pie and the recycler. An error code hides the rank
     * section, while a failure leaves it as it was.
     */
    private fun loadPieData() {
        val js = JSONObject()
        js.put("id", itemId)
        val params = MyHttpParams();
        params.put("param", js.toJSONString())
        MyHttpUtils.getTypeReportRank(this, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val bean = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (bean.errorCode == 0) {
                    val pie_list = JSONArray.parseArray(bean.data, ProjectTypeRankEntity::class.java)
                    // An empty list hides the whole rank section. setPieChartData is still called,
                    // and it hides the pie for fewer than two entries.
                    if (pie_list.size <= 0) {
                        findViewById<LinearLayout>(R.id.type_energy_month_rank_ll).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.type_energy_month_rank_ll).visibility = View.VISIBLE
                    }
                    setPieChartData(pie_list as ArrayList<ProjectTypeRankEntity>?)
                    // The recycler gets a converted copy of the list from
                    // MyUtils.transListToLinkedList, even when that list is empty, so old rows are
                    // replaced.
                    myAdapter!!.setList(MyUtils.transListToLinkedList(pie_list))
                } else {
                    findViewById<LinearLayout>(R.id.type_energy_month_rank_ll).visibility = View.GONE
                }
            }

            override fun onFailure(strMsg: String) {

            }
        })
    }

    /**
     * On success the chart is rebuilt from the returned series. On an error code or a failure it
     * keeps its earlier series.
     */
    private fun loadLineData() {
        val js = JSONObject()
        js.put("id", itemId)
        val params = MyHttpParams();
        params.put("param", js.toJSONString())
        MyHttpUtils.getTypeTBChart(this, params, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val bean = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (bean.errorCode == 0) {
                    val dl_list = JSONArray.parseArray(bean.data, ProjectTypeTBChartEntity::class.java)
                    setLineData(dl_list as ArrayList<ProjectTypeTBChartEntity>)
                }
            }

            override fun onFailure(strMsg: String) {

            }
        })
    }

    /**
     * The popup is opened against the decor view with END gravity. It is not opened again while it
     * is already showing.
     */
    private fun showTreeMenu() {
        if (mPopup == null || mPopup!!.isShowing) return
        mPopup!!.showAtLocation(window.decorView, Gravity.END, 0, 0)
    }

    /**
     * Caches the row views once in getViewHolder, so setVHData can fill them without looking them
     * up again.
     */
    inner class MyViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var legendColor: View? = null
        var name: TextView? = null
        var tb: TbHbTextView? = null
        var hb: TbHbTextView? = null
        var energy: NumberIncreaseTextView? = null
        var unit: TextView? = null
    }

    /**
     * Rows are inflated from item_project_energy_rank, and each row shows one
     * ProjectTypeRankEntity from the rank response.
     */
    inner class MyAdapter : BaseRecyclerAdapter() {
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(this@TypeEnergyAnalysisActivity).inflate(R.layout.item_project_energy_rank, parent, false)
            val holder = MyViewHolder(v)
            holder.legendColor = v.findViewById<View>(R.id.item_project_rank_color_view) as View
            holder.name = v.findViewById<View>(R.id.item_project_rank_name_tv) as TextView
            holder.tb = v.findViewById<View>(R.id.item_project_rank_tb_tv) as TbHbTextView
            holder.hb = v.findViewById<View>(R.id.item_project_rank_hb_tv) as TbHbTextView
            holder.energy = v.findViewById<View>(R.id.item_project_energy_tv) as NumberIncreaseTextView
            holder.unit = v.findViewById<View>(R.id.item_project_energy_unit_tv) as TextView
            return holder
        }

        /**
         * item must be a ProjectTypeRankEntity and viewHolder must be a MyViewHolder, or the casts
         * throw. The unit label is read from dfUnit after startAnim on the energy view, the same
         * order used for the summary figures.
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, item: Any?, position: Int) {
            val bean = item as ProjectTypeRankEntity
            val holder = viewHolder as MyViewHolder
            holder.energy!!.startAnim(bean.dl_zy)
            holder.unit!!.text = holder.energy!!.dfUnit
            // The legend color index wraps every 12 rows, the same wrap setLineData uses for
            // series colors.
            holder.legendColor!!.setBackgroundColor(MyUtils.colors[position % 12])
            holder.name!!.text = bean.name
            // tb shows TB_ratio and hb shows HB_ratio, each passed to its own TbHbTextView
            // animation.
            holder.tb!!.startAnim(bean.TB_ratio)
            holder.hb!!.startAnim(bean.HB_ratio)
        }
    }
}
