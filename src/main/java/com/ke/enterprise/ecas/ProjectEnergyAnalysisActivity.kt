/*
 * Shows energy figures for one node chosen from a consumption tree: four running totals, a ranking
 * pie with a matching list, and a multi-series trend line. Startup fetches the tree, puts its
 * first node into itemId and the title, builds the tree popup and calls loadData. Dismissing the
 * popup on a different node does the same. loadData sends three independent requests keyed by
 * itemId, and each success callback redraws only its own section. The line chart keeps its data
 * sets from one load to the next, so styling set when a set is first created carries over to later
 * data.
 */
package com.ke.enterprise.ecas

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.components.Legend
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

import ke.core.activity.BaseActivity
import ke.core.manager.FontManager
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

import kotlinx.android.synthetic.main.activity_project_energy_analysis.*

class ProjectEnergyAnalysisActivity : BaseActivity(R.layout.activity_project_energy_analysis, R.id.project_analysis_title) {
    // Created only after the tree query succeeds; until then it stays null and showTreeMenu does
    // nothing.
    private var mPopup: PopupTreeMenu? = null
    private var myAdapter: MyAdapter? = null
    // Id of the selected tree node, sent as "id" by all three loads. It stays -1 until a tree
    // response with at least one node arrives, and no load is started before that.
    private var itemId = -1

    override fun onBackPressed() {
        closeActivity(this)
    }

    // view!! throws on a null view; initListener registers only the back and menu bars with this
    // handler.
    override fun widgetClick(view: View?) {
        when (view!!.id) {
            R.id.project_analysis_title_bar_back_rl -> closeActivity(this)
            R.id.project_analysis_title_bar_menu_rl -> showTreeMenu() //显示树
        }
    }

    override fun initListener() {
        project_analysis_title_bar_back_rl.setOnClickListener(this)
        project_analysis_title_bar_menu_rl.setOnClickListener(this)
    }

    override fun initData() {
        queryProjectTree()
    }

    // loadPieData later dereferences myAdapter with !!, so this setup has to run before any rank
    // response is handled.
    override fun initView() {
        myAdapter = MyAdapter()
        project_energy_month_rank_rv.layoutManager = LinearLayoutManager(this)
        project_energy_month_rank_rv.adapter = myAdapter
        initPieChart()
        initLineChart()
    }

    // A dismiss reloads only when the popup reports a non-negative selection that differs from
    // itemId. With itemId 7, picking 7 again or closing with selectid -1 leaves every chart
    // unchanged. Picking 9 sets itemId and the title before loadData runs, so all three requests
    // carry 9.
    private fun initTreeMenuPop(list: ArrayList<TreeEntity>) {
        mPopup = PopupTreeMenu(this, list)
        mPopup!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                if (mPopup!!.selectid != itemId && mPopup!!.selectid >= 0) {
                    itemId = mPopup!!.selectid
                    project_analysis_title_bar_title.text = mPopup!!.selectName
                    loadData()
                }
            }
        })
    }

    // Percent mode makes slices show shares of the total. Tap highlighting is off and the
    // selection listener is empty, so touching a slice changes nothing.
    private fun initPieChart() {
        project_energy_month_rank_pie_chart.setUsePercentValues(true)
        project_energy_month_rank_pie_chart.description.isEnabled = false
        project_energy_month_rank_pie_chart.dragDecelerationFrictionCoef = 0.95f
        project_energy_month_rank_pie_chart.setTransparentCircleColor(Color.TRANSPARENT)
        project_energy_month_rank_pie_chart.holeColor = Color.WHITE
        project_energy_month_rank_pie_chart.isDrawHoleEnabled = false
        project_energy_month_rank_pie_chart.setDrawSliceText(false)
        val l: Legend = project_energy_month_rank_pie_chart.legend
        l.isEnabled = false
        project_energy_month_rank_pie_chart.extraLeftOffset = 5f
        project_energy_month_rank_pie_chart.extraRightOffset = 5f
        project_energy_month_rank_pie_chart.extraTopOffset = 5f
        project_energy_month_rank_pie_chart.extraBottomOffset = 5f
        project_energy_month_rank_pie_chart.isRotationEnabled = false
        project_energy_month_rank_pie_chart.isHighlightPerTapEnabled = false
        project_energy_month_rank_pie_chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {}
            override fun onNothingSelected() {}
        })
    }

    private fun setPieChartData(list: ArrayList<ProjectTypeRankEntity>?) {
        // Null, empty or single-item lists hide the pie, so a lone item is shown only
        // in the rank list below.
        if (list == null || list.size <= 1) {
            project_energy_month_rank_pie_chart.visibility = View.GONE
            return
        }
        // Each entry carries its ProjectTypeRankEntity as data. max tracks the largest dl_zy, so a
        // list whose values are all zero or below hides the pie instead of drawing it: [0, 0, 0]
        // leaves max at 0 and takes the else branch.
        val entities = ArrayList<PieEntry>()
        var max = 0.0
        for (i in list.indices) {
            entities.add(PieEntry(list[i].dl_zy.toFloat(), list[i].name, list[i]))
            if (list[i].dl_zy > max)
                max = list[i].dl_zy
        }
        if (max > 0) {
            project_energy_month_rank_pie_chart.visibility = View.VISIBLE
            val dataSet: PieDataSet = PieDataSet(entities, "")
            dataSet.setDrawIcons(false)
            dataSet.sliceSpace = 1f
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 5f
            // Slices take MyUtils.colors in list order, the same palette the rank rows index by
            // position % 12. A row's swatch therefore matches its slice when the palette holds
            // twelve colors.
            dataSet.setColors(*MyUtils.colors)
            val data = PieData(dataSet)
            data.setValueFormatter(PercentFormatter())
            data.setValueTextSize(8f)
            // Zero alpha keeps the percentage labels invisible, while their formatter and typeface
            // stay configured.
            data.setValueTextColor(Color.parseColor("#00ffffff"))
            data.setValueTypeface(FontManager.getInstance().getENTypeface())
            project_energy_month_rank_pie_chart.data = data
            project_energy_month_rank_pie_chart.animateY(1600)
            project_energy_month_rank_pie_chart.invalidate()
        } else {
            project_energy_month_rank_pie_chart.visibility = View.GONE
        }
    }

    // The x axis is fixed to 1..12 because setLineData puts the point at index i1 at x = i1 + 1.
    // The left axis bounds and label count set here are replaced on every setLineData call.
    private fun initLineChart() {
        project_energy_line_chart.description.isEnabled = false
        project_energy_line_chart.setTouchEnabled(true)
        project_energy_line_chart.isDragEnabled = false
        project_energy_line_chart.setScaleEnabled(false)
        project_energy_line_chart.setPinchZoom(false)
        project_energy_line_chart.setDrawGridBackground(false)
        project_energy_line_chart.setMaxHighlightDistance(300f)

        val x: XAxis = project_energy_line_chart.xAxis
        x.setDrawGridLines(false)
        x.setLabelCount(11, false)
        x.textSize = 8f
        x.setTextColor(resources.getColor(R.color.textColorPrimary))
        x.position = XAxis.XAxisPosition.BOTTOM
        x.axisLineColor = resources.getColor(R.color.textColorPrimary)
        x.axisMinimum = 1f
        x.axisMaximum = 12f

        val y: YAxis = project_energy_line_chart.axisLeft
        y.setLabelCount(5, false)
        y.textColor = resources.getColor(R.color.textColorPrimary)
        y.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        y.setDrawGridLines(true)
        y.textSize = 8f
        y.axisLineColor = resources.getColor(R.color.textColorPrimary)

        val y2: YAxis = project_energy_line_chart.axisRight
        y2.isEnabled = false

        val l: Legend = project_energy_line_chart.legend
        l.isEnabled = true
        l.isWordWrapEnabled = true
        l.textColor = resources.getColor(R.color.textColorPrimary)
        project_energy_line_chart.invalidate()
        // Two empty entities seed two styled data sets before any response arrives. Later
        // setLineData calls refill these sets by index instead of creating new ones.
        val list: ArrayList<ProjectTypeTBChartEntity> = ArrayList()
        list.add(ProjectTypeTBChartEntity())
        list.add(ProjectTypeTBChartEntity())
        setLineData(list)
    }

    // Builds one line per entity. Each point keeps its DateLineChartEntity as entry data. max and
    // min start at 0, so the axis range always includes zero: values 3 and 12 give max 12 and min
    // 0, while values -4 and 5 give min -4 and max 5.
    private fun setLineData(list: ArrayList<ProjectTypeTBChartEntity>) {
        val dataSets = ArrayList<LineDataSet>()
        var max = 0.0
        var min = 0.0
        for (i in list.indices) {
            val values = ArrayList<Entry>()
            for (i1 in list[i].getInitLineData().indices) {
                val entry: DateLineChartEntity = list[i].getInitLineData()[i1] as DateLineChartEntity
                val entry1 = Entry()
                entry1.x = (i1 + 1).toFloat()
                entry1.y = entry.data.toFloat()
                entry1.data = entry
                if (entry.data > max)
                    max = entry.data
                if (entry.data < min)
                    min = entry.data
                values.add(entry1)
            }
            // A set already at index i is refilled in place and relabeled, so it keeps the colors,
            // width and fill chosen when it was created. Only indexes beyond the current set count
            // get a new set, colored MyUtils.colors[i % 12].
            val set: LineDataSet =
                if (project_energy_line_chart.getData() != null &&
                    project_energy_line_chart.getData().getDataSetCount() > i) {
                    val set = project_energy_line_chart.data.getDataSetByIndex(i) as LineDataSet
                    set.values = values
                    set.label = list[i].getName()
                    project_energy_line_chart.data.notifyDataChanged()
                    project_energy_line_chart.notifyDataSetChanged()
                    set
                } else {
                    val set1 = LineDataSet(values, list[i].getName())
                    set1.mode = LineDataSet.Mode.LINEAR
                    set1.cubicIntensity = 0.2f
                    set1.setDrawCircles(false)
                    set1.setDrawFilled(true)
                    set1.lineWidth = 1.8f
                    set1.circleRadius = 4f
                    set1.circleColor = MyUtils.colors[i % 12]
                    set1.setHighLightColor(Color.rgb(244, 117, 117))
                    set1.color = MyUtils.colors[i % 12]
                    set1.fillColor = MyUtils.colors[i % 12]
                    set1.fillAlpha = 0
                    set1.setDrawHorizontalHighlightIndicator(false)
                    set1.setDrawVerticalHighlightIndicator(false)
                    set1
                }
            dataSets.add(set)
        }
        //刷新坐标轴
        val gfData = ChartAxisUtil.gfGetMaxMin(max, min, false)
        val y: YAxis = project_energy_line_chart.axisLeft
        y.axisMinimum = gfData[1].toFloat()
        val y1: YAxis = project_energy_line_chart.axisLeft
        y1.axisMaximum = gfData[0].toFloat()

        val ds: Double = (gfData[0] - gfData[1]) / gfData[2]
        project_energy_line_chart.axisLeft.setLabelCount(ds.toInt() + 1, true)
        // The new LineData holds only the first list.size sets. Sets left over from a longer
        // earlier response are dropped from the chart, although their styling was already fixed.
        val data = LineData()
        for (i in list.indices) {
            data.addDataSet(dataSets.get(i))
        }
        data.setValueTextSize(9f)
        // Values are hidden, so the text size above has no visible effect.
        data.setDrawValues(false)//不显示数字
        project_energy_line_chart.data = data
        project_energy_line_chart.animateXY(2000, 2000)
    }

    // Requests the tree with the user singleton's enterpriseid and consume_sortid 1. A non-zero
    // errorCode, an empty list or a failure leaves itemId at -1 and mPopup null, so nothing loads
    // and the menu button does nothing.
    private fun queryProjectTree() {
        val param: JSONObject = JSONObject()
        val info: UserEntity = UserEntity.getInstance()
        param["enterpriseid"] = info.enterpriseid
        param["consume_sortid"] = 1
        val params: MyHttpParams = MyHttpParams()
        params.put("param", param.toJSONString())
        val method: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val response = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (response.errorCode == 0) {
                    val list = JSONArray.parseArray(response.data, TreeEntity::class.java)
                    // The first node becomes the initial selection; an empty response selects
                    // nothing.
                    if (list.isEmpty())
                        return
                    itemId = list[0].id
                    project_analysis_title_bar_title.text = list[0].name
                    // Each successful tree response builds a new popup, which replaces the
                    // previous one and its dismiss handler.
                    initTreeMenuPop(list as ArrayList<TreeEntity>)
                    loadData()
                }
            }

            override fun onFailure(strMsg: String) {}
        }
        MyHttpUtils.getConsumeReportTreeList(this, params, method)
    }

    // The three requests run independently. Their callbacks may finish in any order, and each one
    // updates only its own views.
    private fun loadData() {
        loadInfoData()
        loadPieData()
        loadLineData()
    }

    // Fills the four total counters. A non-zero errorCode or a failure leaves the previous figures
    // on screen.
    private fun loadInfoData() {
        val param: JSONObject = JSONObject()
        param["id"] = itemId
        val params: MyHttpParams = MyHttpParams()
        params.put("param", param.toJSONString())
        val method: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val response = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (response.errorCode == 0) {
                    val data = JSONObject.parseObject(response.data, ProjectTypeInfoEntity::class.java)
                    // Each unit label is read from the same counter right after startAnim receives
                    // the new value, so the two calls must stay in this order.
                    project_analysis_yesterday_data_tv.startAnim(data.dayEnergy)
                    project_analysis_yesterday_data_unit_tv.text =
                        "(" + project_analysis_yesterday_data_tv.dfUnit + ")"
                    project_analysis_month_data_tv.startAnim(data.monEnergy)
                    project_analysis_month_data_unit_tv.text =
                        "(" + project_analysis_month_data_tv.dfUnit + ")"
                    project_analysis_year_data_tv.startAnim(data.yearEnergy)
                    project_analysis_year_data_unit_tv.text =
                        "(" + project_analysis_year_data_tv.dfUnit + ")"
                    project_analysis_total_data_tv.startAnim(data.totalEnergy)
                    project_analysis_total_unit_tv.text =
                        "(" + project_analysis_total_data_tv.dfUnit + ")"
                }
            }

            override fun onFailure(strMsg: String) {}
        }
        MyHttpUtils.getConsumeReportInfo(this, params, method)
    }

    // An empty rank list hides the whole rank section, and a non-empty one shows it.
    // setPieChartData additionally hides just the pie for a single item, so one project appears
    // only as a list row. An error code also hides the section.
    private fun loadPieData() {
        val param: JSONObject = JSONObject()
        param["id"] = itemId
        val params: MyHttpParams = MyHttpParams()
        params.put("param", param.toJSONString())
        val method: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val response = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (response.errorCode == 0) {
                    val list = JSONArray.parseArray(response.data, ProjectTypeRankEntity::class.java)
                    if (list.size <= 0)
                        project_energy_month_rank_ll.visibility = View.GONE
                    else
                        project_energy_month_rank_ll.visibility = View.VISIBLE
                    // The unchecked cast relies on fastjson returning an ArrayList.
                    setPieChartData(list as ArrayList<ProjectTypeRankEntity>)
                    // The adapter receives the same items in the same order as the pie, which
                    // keeps each row's position % 12 color aligned with its slice.
                    myAdapter!!.setList(MyUtils.transListToLinkedList(list))
                } else {
                    project_energy_month_rank_ll.visibility = View.GONE
                }
            }

            override fun onFailure(strMsg: String) {}
        }
        MyHttpUtils.getConsumeReportRank(this, params, method)
    }

    // Replaces the trend lines. A non-zero errorCode or a failure keeps whatever lines were last
    // drawn, including the empty seed sets from initLineChart.
    private fun loadLineData() {
        val param: JSONObject = JSONObject()
        param["id"] = itemId
        val params: MyHttpParams = MyHttpParams()
        params.put("param", param.toJSONString())
        val method: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val response = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (response.errorCode == 0) {
                    val list = (JSONArray.parseArray(
                        response.data,
                        ProjectTypeTBChartEntity::class.java
                    ) as ArrayList<ProjectTypeTBChartEntity>)
                    setLineData(list)
                }
            }

            override fun onFailure(strMsg: String) {}
        }
        MyHttpUtils.getConsumeTBChart(this, params, method)
    }

    // Shows the popup against the decor view at the end edge. Taps before the tree has loaded or
    // while the popup is already open are ignored.
    private fun showTreeMenu() {
        if (mPopup == null || mPopup!!.isShowing)
            return
        mPopup!!.showAtLocation(
            getWindow().getDecorView(),
            Gravity.END,
            0,
            0
        )
    }


    // Binds rank items to rows. The views are looked up once per holder and stored in MyViewHolder
    // fields, so binding never searches the layout again.
    inner class MyAdapter : BaseRecyclerAdapter() {
        /**
         * inflate with attachToRoot false lets the RecyclerView attach the row itself while still
         * using the parent's layout params.
         */
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(this@ProjectEnergyAnalysisActivity)
            val view: View = inflater.inflate(R.layout.item_project_energy_rank, parent, false)
            val vh = MyViewHolder(view)
            vh.legendColor = view.findViewById<View>(R.id.item_project_rank_color_view) as View
            vh.name = view.findViewById<View>(R.id.item_project_rank_name_tv) as TextView
            vh.tb = view.findViewById<View>(R.id.item_project_rank_tb_tv) as TbHbTextView
            vh.hb = view.findViewById<View>(R.id.item_project_rank_hb_tv) as TbHbTextView
            vh.energy = view.findViewById<View>(R.id.item_project_energy_tv) as NumberIncreaseTextView
            vh.unit = view.findViewById<View>(R.id.item_project_energy_unit_tv) as TextView
            return vh
        }

        /**
         * data must be a ProjectTypeRankEntity, or the cast throws. The energy unit is read from
         * the counter after startAnim, and the swatch color follows position % 12 so it matches
         * the pie slice order.
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val item: ProjectTypeRankEntity = data as ProjectTypeRankEntity
            val vh: MyViewHolder = viewHolder as MyViewHolder
            vh.energy!!.startAnim(item.dl_zy)
            vh.unit!!.text = vh.energy!!.dfUnit
            vh.legendColor!!.setBackgroundColor(MyUtils.colors[position % 12])
            vh.name!!.text = item.name
            vh.tb!!.startAnim(item.tB_ratio)
            vh.hb!!.startAnim(item.hB_ratio)
        }
    }

    /*********************************************MYVIEWHOLDER************************************************************/
    inner class MyViewHolder : BaseRecyclerVH {
        /**
         * These fields stay null until getViewHolder fills them. setVHData dereferences them with
         * !!, so a holder built any other way would throw when bound.
         */
        var legendColor: View? = null
        var name: TextView? = null
        var tb: TbHbTextView? = null
        var hb: TbHbTextView? = null
        var energy: NumberIncreaseTextView? = null
        var unit: TextView? = null

        constructor(itemView: View) : super(itemView) {}
    }
}
