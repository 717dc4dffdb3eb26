/*
 * Shows energy totals, a monthly project ranking and a line chart for one project chosen from a
 * tree menu. initView creates the view model, ranking adapter, chart setup and number fonts;
 * initData then requests the project tree and observes four LiveData streams, each of which fills
 * its own part of the screen. When a tree arrives, its first node becomes the current project and
 * the popup menu is built. Closing the popup on a different project updates itemId and calls
 * loadData, whose results come back through the same observers. peaViewModel and myAdapter are set
 * in initView, so initData and loadData need it to have run first.
 */
package com.ke.enterprise.app

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextPaint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ke.enterprise.R
import com.ke.enterprise.entity.TreeEntity
import com.ke.enterprise.entity.chart.MultiLineChartEntityNew
import com.ke.enterprise.entity.ecas.ProjectRankEntity
import com.ke.enterprise.entity.ecas.ProjectTypeInfoEntity
import com.ke.enterprise.popup.PopupTreeMenu
import com.ke.enterprise.utils.LineChartUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.PEAViewModel
import com.ke.enterprise.widget.MyItemDecoration
import com.ke.enterprise.widget.NumberIncreaseTextView
import com.ke.enterprise.widget.RankItemView
import com.ke.enterprise.widget.TbHbTextView

import ke.core.activity.BaseActivity
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH

import kotlinx.android.synthetic.main.activity_project_energy_analysis.*

class ProjectEnergyAnalysisActivity : BaseActivity(R.layout.activity_project_energy_analysis) {

    // Id of the project on screen; -1 until a tree arrives. It is compared with the popup's
    // selection to skip reloading the same project.
    private var itemId: Int = -1
    private lateinit var peaViewModel: PEAViewModel
    // Null until a non-null tree arrives, then replaced with a new popup each time the tree data
    // changes.
    private var mPopup: PopupTreeMenu? = null

    // Both gradient arrays are reassigned on every setTextViewStyle call, so they only hold the
    // last colors and stops used.
    private var textColors: IntArray? = null
    private var textPosition: FloatArray? = null


    private var myAdapter: MyAdapter? = null

    // Serves as a template: each ranking row copies its duration and interpolator into a fresh
    // animation.
    private var scaleAnimation: ScaleAnimation? = null

    override fun initConfig() {
        setTitleViewID(R.id.project_analysis_title)
    }

    // The activity is registered as the click listener in initListener; v!! throws on a null view,
    // and ids other than these two are ignored.
    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.project_analysis_title_bar_back_rl -> {
                closeActivity(this)
            }
            R.id.project_analysis_title_bar_menu_rl -> {
                showTreeMenu()
            }
        }
    }


    override fun initListener() {
        project_analysis_title_bar_back_rl.setOnClickListener(this)
        project_analysis_title_bar_menu_rl.setOnClickListener(this)
    }

    // The observers are added after the tree query starts; LiveData hands its latest value to a
    // newly active observer, so a result that is already stored is still delivered.
    override fun initData() {
        peaViewModel.queryProjectTree(this)
        peaViewModel.treeData.observe(this, object : Observer<ArrayList<TreeEntity>> {
            override fun onChanged(t: ArrayList<TreeEntity>?) {
                // No tree means no project to show, so every total falls back to the placeholder
                // string and the ranking and chart are cleared.
                if (t == null) {
                    project_analysis_yesterday_data_tv.text = getString(R.string.na_num)
                    project_analysis_month_data_tv.text = getString(R.string.na_num)
                    project_analysis_year_data_tv.text = getString(R.string.na_num)
                    project_analysis_total_data_tv.text = getString(R.string.na_num)
                    project_energy_month_rank_des.visibility = View.GONE
                    project_energy_month_rank_rv.visibility = View.GONE
                    LineChartUtils.noChartData(project_energy_line_chart)
                    // A disabled view gets no clicks, and showTreeMenu returns early while mPopup
                    // is still null, so the popup is only shown after a tree has arrived and the
                    // popup exists.
                    project_analysis_title_bar_menu_rl.isEnabled = false
                } else {
                    // A non-null list is expected to hold at least one node, because t[0] throws
                    // on an empty list.
                    itemId = t[0].id
                    project_analysis_title_bar_title.text = t[0].name
                    initTreeMenuPop(t)
                    project_analysis_title_bar_menu_rl.isEnabled = true
                }
            }
        })

        // Each total starts its count-up animation first; its unit label is read from dfUnit only
        // after startAnim has been given the new value.
        peaViewModel.infoData.observe(this, object : Observer<ProjectTypeInfoEntity> {
            override fun onChanged(t: ProjectTypeInfoEntity) {
                project_analysis_yesterday_data_tv.startAnim(t.dayEnergy)
                project_analysis_yesterday_data_unit_tv.text = "(" + project_analysis_yesterday_data_tv.dfUnit + ")"

                project_analysis_month_data_tv.startAnim(t.monEnergy)
                project_analysis_month_data_unit_tv.text = "(" + project_analysis_month_data_tv.dfUnit + ")"

                project_analysis_year_data_tv.startAnim(t.yearEnergy)
                project_analysis_year_data_unit_tv.text = "(" + project_analysis_year_data_tv.dfUnit + ")"

                project_analysis_total_data_tv.startAnim(t.totalEnergy)
                project_analysis_total_unit_tv.text = "(" + project_analysis_total_data_tv.dfUnit + ")"
            }
        })

        peaViewModel.listData.observe(this, object : Observer<ArrayList<ProjectRankEntity>> {
            override fun onChanged(t: ArrayList<ProjectRankEntity>?) {
                // Null hides both the ranking header and the list; a non-null list shows them
                // again.
                if (t == null) {
                    project_energy_month_rank_des.visibility = View.GONE
                    project_energy_month_rank_rv.visibility = View.GONE
                } else {
                    project_energy_month_rank_des.visibility = View.VISIBLE
                    project_energy_month_rank_rv.visibility = View.VISIBLE
                    // The adapter is filled with a linked-list copy made by MyUtils, and
                    // myAdapter!! relies on initView having created it.
                    myAdapter!!.setList(MyUtils.transListToLinkedList(t))
                }
            }
        })
        // Null draws the empty-chart state; otherwise the chart is filled with this activity as
        // context.
        peaViewModel.lineData.observe(this, object : Observer<MultiLineChartEntityNew> {
            override fun onChanged(t: MultiLineChartEntityNew?) {
                if (t == null) {
                    LineChartUtils.noChartData(project_energy_line_chart)
                } else {
                    LineChartUtils.setLineData(project_energy_line_chart, t, this@ProjectEnergyAnalysisActivity)
                }
            }
        })
    }

    override fun initView() {
        // ViewModelProviders scopes the view model to this activity, so it outlives configuration
        // changes such as rotation.
        peaViewModel = ViewModelProviders.of(this).get(PEAViewModel::class.java)
        myAdapter = MyAdapter()
        project_energy_month_rank_rv.layoutManager = LinearLayoutManager(this)
        project_energy_month_rank_rv.addItemDecoration(MyItemDecoration(0, 0, 0, 4))
        project_energy_month_rank_rv.adapter = myAdapter
        LineChartUtils.commonInitLineChart(project_energy_line_chart)
        initTypeface()

        // Scales X from 0 to full width with Y fixed and the default pivot at the left edge, so
        // bars grow rightward over 1.5 s. Each row starts its own copy of it.
        scaleAnimation = ScaleAnimation(0f, 1f, 1f, 1f)
        scaleAnimation!!.duration = 1500
        scaleAnimation!!.interpolator = AccelerateInterpolator()
    }

    // Builds the popup for the given tree and reacts only when it closes. A reload happens only
    // when selectid is non-negative and differs from itemId: with itemId 5, picking 5 or leaving
    // selectid at -1 does nothing, while picking 7 sets itemId to 7, shows the new name and calls
    // loadData.
    private fun initTreeMenuPop(treeData: ArrayList<TreeEntity>) {
        mPopup = PopupTreeMenu(this@ProjectEnergyAnalysisActivity, treeData)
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

    // Sends three requests for the current itemId.
    private fun loadData() {
        peaViewModel!!.loadInfoData(this, itemId)
        peaViewModel!!.loadPieData(this, itemId)
        peaViewModel!!.loadLineData(this@ProjectEnergyAnalysisActivity, itemId)
    }

    private fun showTreeMenu() {

        // Skipped before any tree has built the popup and while it is already open, so it is never
        // shown twice at once.
        if (mPopup == null || mPopup!!.isShowing) {
            return
        }

        mPopup!!.showAtLocation(window.decorView, Gravity.END, 0, 0)  //显示PopupWindow
    }

    // The font is loaded from assets once and shared by all four totals before the gradient is
    // applied.
    private fun initTypeface() {
        var type: Typeface = Typeface.createFromAsset(getAssets(), "fonts/AccidentalPresidency.ttf")
        project_analysis_yesterday_data_tv.typeface = type
        project_analysis_year_data_tv.typeface = type
        project_analysis_month_data_tv.typeface = type
        project_analysis_total_data_tv.typeface = type

        setTextViewStyle(project_analysis_yesterday_data_tv)
        setTextViewStyle(project_analysis_year_data_tv)
        setTextViewStyle(project_analysis_month_data_tv)
        setTextViewStyle(project_analysis_total_data_tv)
    }

    // Because x0 and x1 are both 0, the gradient runs vertically over a length of text size times
    // character count. For example, a size of 40 px and a 4-character text give y 0 to 160. The
    // color goes from transform_bg2 at the top to colorPrimary by y 32, and CLAMP keeps
    // colorPrimary below that. The length comes from the text held at call time, not from later
    // values.
    private fun setTextViewStyle(tv: TextView) {
        textColors = intArrayOf(getResources().getColor(R.color.transform_bg2), getResources().getColor(R.color.colorPrimary))
        textPosition = floatArrayOf(0f, 0.2f)
        val paint: TextPaint = tv.paint
        val width: Float = paint.textSize * tv.text.length
        val shader = LinearGradient(0f, 0f, 0f, width, textColors!!, textPosition, Shader.TileMode.CLAMP)
        tv.paint.shader = shader
        tv.invalidate()
    }

    // Each field stays null until getViewHolder looks it up, and setVHData dereferences them with
    // !!.
    inner class MyViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var name: TextView? = null
        var tb: TbHbTextView? = null
        var hb: TbHbTextView? = null
        var barPercent: RankItemView? = null
        var percent: TextView? = null
        var energy: NumberIncreaseTextView? = null
        var unit: TextView? = null
    }

    inner class MyAdapter : BaseRecyclerAdapter() {

        /**
         * Inflates the row with the parent for layout params but without attaching it, since
         * RecyclerView attaches rows itself. It then caches every child view in the holder so that
         * binding needs no lookups.
         */
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val convertView: View = LayoutInflater.from(this@ProjectEnergyAnalysisActivity).inflate(R.layout.item_project_energy_rank, parent, false)

            var mHolder = MyViewHolder(convertView)

            mHolder.name = convertView.findViewById<View>(R.id.item_project_rank_name_tv) as TextView
            mHolder.tb = convertView.findViewById<View>(R.id.item_project_rank_tb_tv) as TbHbTextView
            mHolder.hb = convertView.findViewById<View>(R.id.item_project_rank_hb_tv) as TbHbTextView
            mHolder.barPercent = convertView.findViewById<View>(R.id.item_project_energy_bar_riv) as RankItemView
            mHolder.percent = convertView.findViewById<View>(R.id.item_project_energy_bar_tv) as TextView
            mHolder.energy = convertView.findViewById<View>(R.id.item_project_energy_tv) as NumberIncreaseTextView
            mHolder.unit = convertView.findViewById<View>(R.id.item_project_energy_unit_tv) as TextView

            return mHolder
        }

        /**
         * Casts blindly, so data must be a ProjectRankEntity and the holder must be a
         * MyViewHolder. Otherwise a ClassCastException is thrown.
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {

            val d: ProjectRankEntity = data as ProjectRankEntity

            val holder: MyViewHolder = viewHolder as MyViewHolder

            holder.name!!.text = d.name
            holder.tb!!.startAnim(d.TB_ratio)
            holder.hb!!.startAnim(d.HB_ratio)
            // percent is a fraction: for 0.256 the bar gets the rounded 0.256, while the label is
            // built from 25.6 plus a percent sign.
            holder.barPercent!!.setPercent(MyUtils.getDF2Dot(d.percent).toFloat())
            // A new animation with the same settings is started on each bar as it is bound, so
            // rebinding a row replays that row's growth.
            val barAnimation = ScaleAnimation(0f, 1f, 1f, 1f)
            barAnimation.duration = scaleAnimation!!.duration
            barAnimation.interpolator = scaleAnimation!!.interpolator
            holder.barPercent!!.startAnimation(barAnimation)
            holder.percent!!.text = MyUtils.getDF2DotString(d.percent * 100) + "%"
            // As with the totals, the unit is read after the animation has been given the new
            // energy value.
            holder.energy!!.startAnim(d.dl_zy)
            holder.unit!!.text = holder.energy!!.dfUnit
        }

    }
}
