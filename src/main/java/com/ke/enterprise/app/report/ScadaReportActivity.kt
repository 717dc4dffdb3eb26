/*
 * Lists safety report entries in a RecyclerView and opens the tapped entry's link in
 * ReportActivity. It relies on the base activity's hooks. initView creates the view model and
 * adapter, so it must run before initListener and initData, which use them. initData starts a load
 * only when the view model holds no list yet, then observes it. Each list it emits is appended row
 * by row to the adapter.
 */
package com.ke.enterprise.app.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ke.enterprise.R
import com.ke.enterprise.entity.home.ReportEntity
import com.ke.enterprise.viewmodel.ReportViewModel
import com.ke.enterprise.widget.MyItemDecoration
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator
import ke.core.activity.BaseActivity
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.core.recycler.OnItemClickListener

class ScadaReportActivity : BaseActivity(R.layout.activity_scada_report), OnItemClickListener {

    private var safetyAdapter: ReportAdapter? = null
    private lateinit var reportViewModel: ReportViewModel

    override fun initConfig() {
        setTitleViewID(R.id.scada_monthly_report_title_toolbar)
        setStatusBarDarkFont(true)
    }

    /**
     * The item is cast to ReportEntity. Its link, its name and a type of 1 are passed to
     * ReportActivity under the keys webUrl, title and type.
     */
    override fun onItemClick(view: View?, item: Any?, position: Int, id: Long) {
        val ent = item as ReportEntity
        val bundle = Bundle()
        bundle.putString("webUrl", ent.url_link)
        bundle.putString("title", ent.name)
        bundle.putInt("type", 1)
        openActivity(ReportActivity::class.java, bundle)
    }

    override fun widgetClick(v: View?) {
        when {
            v?.id == R.id.title_bar_back_rl -> closeActivity(this)
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.title_bar_back_rl).setOnClickListener(this)
        safetyAdapter!!.setOnItemClickListener(this)
    }

    override fun initData() {
        findViewById<TextView>(R.id.title_bar_title_tv).text = getString(R.string.monthly_safety_report)
        // A view model obtained through ViewModelProviders survives configuration changes, so a
        // list it already holds is reused rather than loaded again.
        if (reportViewModel.safetyReportData.value == null) {
            reportViewModel.loadSafetyReport(this)
        }
        // A null result hides the list. A non-null result makes it visible and is added after any
        // rows the adapter already holds, without clearing them.
        reportViewModel.safetyReportData.observe(this, Observer { result ->
            if (result == null) {
                findViewById<RecyclerView>(R.id.scada_monthly_report_rv).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.scada_monthly_report_rv).visibility = View.VISIBLE
                addLastData(result)
            }
        })
    }

    override fun initView() {
        //创建viewModel
        reportViewModel = ViewModelProviders.of(this).get(ReportViewModel::class.java)
        safetyAdapter = ReportAdapter()
        findViewById<RecyclerView>(R.id.scada_monthly_report_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.scada_monthly_report_rv).addItemDecoration(MyItemDecoration(0, 0, 1, 0))
        findViewById<RecyclerView>(R.id.scada_monthly_report_rv).adapter = safetyAdapter
        //增加动画
        val animator = SlideInRightAnimator()
        // New and removed rows slide for 300 milliseconds each.
        animator.addDuration = 300
        animator.removeDuration = 300
        findViewById<RecyclerView>(R.id.scada_monthly_report_rv).itemAnimator = animator
    }

    /**
     * Appends each entity to the end of the adapter in the order the list gives them.
     */
    private fun addLastData(result: List<ReportEntity>) {
        for (ent in result) {
            safetyAdapter!!.addLast(ent)
        }
    }

    /**
     * Builds row holders from item_report and binds each entity's name and create_date into them.
     */
    inner class ReportAdapter : BaseRecyclerAdapter() {
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(this@ScadaReportActivity).inflate(R.layout.item_report, parent, false)
            val itemHolder = ReportViewHolder(itemView)
            // The text views are looked up once per holder, so binding a recycled row only sets
            // their text.
            itemHolder.name = itemView.findViewById<View>(R.id.item_report_name_tv) as TextView
            itemHolder.time = itemView.findViewById<View>(R.id.item_report_time_tv) as TextView
            return itemHolder
        }

        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, item: Any?, position: Int) {
            val ent = item as ReportEntity
            val itemHolder = viewHolder as ReportViewHolder
            itemHolder.name!!.text = ent.name
            itemHolder.time!!.text = ent.create_date
        }
    }

    /**
     * Both fields stay null until getViewHolder fills them, and setVHData expects them filled.
     */
    inner class ReportViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var name: TextView? = null
        var time: TextView? = null
    }
}
