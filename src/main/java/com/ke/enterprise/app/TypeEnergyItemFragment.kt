/*
 * Shows four energy totals with counting animations and unit labels, a ranked list of items with
 * animated percentage bars, and a line chart, all driven by LiveData in a view model shared with
 * the host activity. initView builds the adapter, chart setup, fonts and the bar animation
 * template. initData attaches the observers that push each new value into those views. The
 * listData observer and the adapter's binding dereference myAdapter and scaleAnimation with !!, so
 * initView must have run before a non-null list arrives or a row is bound.
 */
package com.ke.enterprise.app

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ke.enterprise.R
import com.ke.enterprise.VPBaseFragment
import com.ke.enterprise.entity.ecas.ProjectRankEntity
import com.ke.enterprise.utils.LineChartUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.TEAViewModel
import com.ke.enterprise.widget.MyItemDecoration
import com.ke.enterprise.widget.NumberIncreaseTextView
import com.ke.enterprise.widget.RankItemView
import com.ke.enterprise.widget.TbHbTextView

import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.core.widget.MyNestedScrollView

/**
 * Shows energy totals, a ranking list and a line chart, all fed by the host activity's view model.
 * Observers are tied to the fragment's own lifecycle.
 */
class TypeEnergyItemFragment :
    VPBaseFragment(R.layout.fragment_type_energy_item) {

    /**
     * The view model is taken from the activity's store, so every fragment in the same activity
     * that asks for TEAViewModel gets the same instance and data. It is created on first access,
     * and requireActivity throws if the fragment is not attached by then.
     */
    val viewModle by lazy { ViewModelProviders.of(requireActivity()).get(TEAViewModel::class.java) }

    /**
     * Created in initView. The listData observer replaces its list on every non-null update.
     */
    private var myAdapter: MyAdapter? = null
    /**
     * Acts only as a template: setVHData copies its duration and interpolator into a fresh
     * animation for each bound bar.
     */
    private var scaleAnimation: ScaleAnimation? = null

    /**
     * Both arrays are overwritten on every setTextViewStyle call, so they only hold the values
     * from the last styled view.
     */
    private var textColors: IntArray? = null
    private var textPosition: FloatArray? = null

    /**
     * Only sets the hasInit flag and starts no loading itself. Content appears when the view
     * model's LiveData emits.
     */
    override fun initLoadData() {
        hasInit = true
    }

    override fun initData() {
        // The failure view and the scrolling content are always toggled in opposite directions:
        // true shows the failure view, false shows the content.
        viewModle.isEmpty.observe(this, Observer {
            if (it) {
                requireView().findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
                requireView().findViewById<MyNestedScrollView>(R.id.type_energy_analysis_content_ll).visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.loading_failed).visibility = View.GONE
                requireView().findViewById<MyNestedScrollView>(R.id.type_energy_analysis_content_ll).visibility = View.VISIBLE
            }
        })
        // For each total, startAnim is called before dfUnit is read, so the label shows the unit
        // the view holds after receiving the new value. A dfUnit of X is shown as "(X)".
        viewModle.infoData.observe(this, Observer {
            requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_yesterday_data_tv)
                .startAnim(it.dayEnergy)
            requireView().findViewById<TextView>(R.id.type_energy_analysis_yesterday_data_unit_tv).text =
                "(" + requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_yesterday_data_tv).dfUnit + ")"
            requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_month_data_tv)
                .startAnim(it.monEnergy)
            requireView().findViewById<TextView>(R.id.type_energy_analysis_month_data_unit_tv).text =
                "(" + requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_month_data_tv).dfUnit + ")"
            requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_year_data_tv)
                .startAnim(it.yearEnergy)
            requireView().findViewById<TextView>(R.id.type_energy_analysis_year_data_unit_tv).text =
                "(" + requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_year_data_tv).dfUnit + ")"
            requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_total_data_tv)
                .startAnim(it.totalEnergy)
            requireView().findViewById<TextView>(R.id.type_energy_analysis_total_data_unit_tv).text =
                "(" + requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_total_data_tv).dfUnit + ")"
        })
        // A null list hides both the rank heading and the list. Otherwise both are shown and the
        // adapter receives the list converted by MyUtils.transListToLinkedList.
        viewModle.listData.observe(this, Observer {
            if (it == null) {
                requireView().findViewById<TextView>(R.id.type_energy_month_rank_des).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.type_energy_month_rank_rv).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.type_energy_month_rank_des).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.type_energy_month_rank_rv).visibility = View.VISIBLE
                myAdapter!!.list = MyUtils.transListToLinkedList(it)
            }
        })
        // A null value puts the chart into its no-data state instead of plotting.
        viewModle.lineData.observe(this, Observer {
            if (it == null) {
                LineChartUtils.noChartData(requireView().findViewById(R.id.type_energy_line_chart))
            } else {
                LineChartUtils.setLineData(requireView().findViewById(R.id.type_energy_line_chart), it, requireActivity())
            }
        })
    }

    override fun initView() {
        myAdapter = MyAdapter()
        requireView().findViewById<RecyclerView>(R.id.type_energy_month_rank_rv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.type_energy_month_rank_rv).addItemDecoration(MyItemDecoration(0, 0, 0, 4))
        requireView().findViewById<RecyclerView>(R.id.type_energy_month_rank_rv).adapter = myAdapter
        
        LineChartUtils.commonInitLineChart(requireView().findViewById(R.id.type_energy_line_chart))
        
        initTypeface()
        // fromX 0 to toX 1 with Y fixed at 1, and the pivot defaults to the left edge. Each bar
        // therefore grows horizontally from its left side over 1.5 s, speeding up as it goes.
        scaleAnimation = ScaleAnimation(0f, 1f, 1f, 1f)
        scaleAnimation!!.duration = 1500L
        scaleAnimation!!.interpolator = AccelerateInterpolator()
    }

    private fun initTypeface() {
        // The font is loaded from assets once and shared by all four totals. activity!! throws if
        // the fragment is detached.
        val typeface = Typeface.createFromAsset(activity!!.assets, "fonts/AccidentalPresidency.ttf")
        requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_yesterday_data_tv).typeface = typeface
        requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_year_data_tv).typeface = typeface
        requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_month_data_tv).typeface = typeface
        requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_total_data_tv).typeface = typeface
        // Styling runs at init time, so each gradient is sized from whatever text the view holds
        // then, not from later animated values.
        setTextViewStyle(requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_yesterday_data_tv))
        setTextViewStyle(requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_year_data_tv))
        setTextViewStyle(requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_month_data_tv))
        setTextViewStyle(requireView().findViewById<NumberIncreaseTextView>(R.id.type_energy_analysis_total_data_tv))
    }
    
    // Paints the text with a vertical two-colour gradient
    private fun setTextViewStyle(tv: TextView) {
        textColors = intArrayOf(resources.getColor(R.color.transform_bg2), resources.getColor(R.color.colorPrimary))
        textPosition = floatArrayOf(0f, 0.2f)
        // The gradient's extent is textSize times character count. For example, a 40 px size with
        // 5 characters gives a 200 px span.
        val textWidth = tv.paint.textSize * tv.text.length
        // The gradient is vertical, from y=0 to y=textWidth. With stops 0 and 0.2 and a 200 px
        // span, colour shifts from transform_bg2 at the top to colorPrimary by 40 px, and CLAMP
        // keeps colorPrimary below that.
        val textShader = LinearGradient(0f, 0f, 0f, textWidth, textColors!!, textPosition, Shader.TileMode.CLAMP)
        tv.paint.shader = textShader
        tv.invalidate()
    }

    override fun initListener() {

    }

    override fun widgetClick(v: View?) {
    }

    /**
     * All fields start null and are filled by getViewHolder right after construction. setVHData's
     * !! calls depend on that.
     */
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
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // The parent is passed for layout params, but attachToRoot is false because
            // RecyclerView attaches the row itself.
            val view = LayoutInflater.from(context).inflate(R.layout.item_project_energy_rank, parent, false)
            val myViewHolder = MyViewHolder(view)
            myViewHolder.name = view.findViewById<View>(R.id.item_project_rank_name_tv) as TextView
            myViewHolder.tb = view.findViewById<View>(R.id.item_project_rank_tb_tv) as TbHbTextView
            myViewHolder.hb = view.findViewById<View>(R.id.item_project_rank_hb_tv) as TbHbTextView
            myViewHolder.barPercent = view.findViewById<View>(R.id.item_project_energy_bar_riv) as RankItemView
            myViewHolder.percent = view.findViewById<View>(R.id.item_project_energy_bar_tv) as TextView
            myViewHolder.energy = view.findViewById<View>(R.id.item_project_energy_tv) as NumberIncreaseTextView
            myViewHolder.unit = view.findViewById<View>(R.id.item_project_energy_unit_tv) as TextView
            return myViewHolder
        }

        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            // Any data that is not a ProjectRankEntity, or a holder not made by getViewHolder,
            // throws ClassCastException here.
            val t = data as ProjectRankEntity
            val vh = viewHolder as MyViewHolder
            vh.name!!.text = t.name
            vh.tb!!.startAnim(t.TB_ratio)
            vh.hb!!.startAnim(t.HB_ratio)
            // The bar gets the fraction rounded by getDF2Dot and parsed to a float. The label
            // multiplies by 100 first, so 0.1234 is formatted from 12.34 and gets "%" appended.
            val percent = MyUtils.getDF2Dot(t.percent)
            vh.barPercent!!.setPercent(percent.toFloat())
            // A new animation with the same settings is started on each bar as it is bound, so
            // rebinding a row replays that row's growth.
            val barAnimation = ScaleAnimation(0f, 1f, 1f, 1f)
            barAnimation.duration = scaleAnimation!!.duration
            barAnimation.interpolator = scaleAnimation!!.interpolator
            vh.barPercent!!.startAnimation(barAnimation)
            vh.percent!!.text = MyUtils.getDF2DotString(t.percent * 100) + "%"
            vh.energy!!.startAnim(t.dl_zy)
            // Read after startAnim, like the header totals, so the unit matches the newly given
            // energy value.
            vh.unit!!.text = vh.energy!!.dfUnit
        }
    }
}
