/*
 * Lists monthly energy reports from a ReportViewModel and opens the tapped one in ReportActivity.
 * initView creates the ViewModel, the adapter and the RecyclerView setup. initListener and
 * initData both dereference ecasAdapter and reportViewModel, so initView must run before them.
 * initData asks for a load only when the LiveData holds no value, so data already held by the
 * ViewModel is reused. The observer hides the list on a null emission and otherwise appends the
 * emitted items one by one.
 */
package com.ke.enterprise.app.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import kotlinx.android.synthetic.main.activity_ecas_report.*

@SuppressLint("SetTextI18n")
class EcasReportActivity : BaseActivity(R.layout.activity_ecas_report), OnItemClickListener {

    private var ecasAdapter: ReportAdapter? = null
    // lateinit: any read before initView assigns it throws UninitializedPropertyAccessException.
    private lateinit var reportViewModel: ReportViewModel

    override fun initConfig() {
        setTitleViewID(R.id.ecas_monthly_report_title_toolbar)
        setStatusBarDarkFont(true)
    }

    override fun onItemClick(
        view: View?,
        item: Any?,
        position: Int,
        id: Long
    ) {
        // The cast assumes the adapter holds only ReportEntity items, which is true because
        // addLastData is the only code that adds items; any other type would throw
        // ClassCastException.
        val data = item as ReportEntity
        val bundle = Bundle()
        bundle.putString("webUrl", data.url_link)
        bundle.putString("title", data.name)
        // Type 0 makes ReportActivity build its path under the Ecas segment; a non-zero value
        // selects Scada.
        bundle.putInt("type", 0)
        openActivity(ReportActivity::class.java, bundle)
    }

    @SuppressLint("NonConstantResourceId")
    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.title_bar_back_rl -> closeActivity(this)
        }
    }

    override fun initListener() {
        title_bar_back_rl.setOnClickListener(this)
        // The !! relies on initView having created the adapter first.
        ecasAdapter!!.setOnItemClickListener(this)
    }

    override fun initData() {
        title_bar_title_tv.text = getString(R.string.monthly_energy_report)

        // Skips the request when the ViewModel already holds a list; the observer below then
        // delivers that cached list.
        if (reportViewModel.ecasReportData.value == null) {
            reportViewModel.loadEcasReport(this)
        }
        reportViewModel.ecasReportData.observe(
            this,
            Observer<ArrayList<ReportEntity>?> { result ->
                if (result == null) {
                    ecas_monthly_report_rv.visibility = View.GONE
                } else {
                    ecas_monthly_report_rv.visibility = View.VISIBLE
                    // Items are appended, not replaced, so a second non-null emission adds its
                    // items after the ones already shown.
                    addLastData(result)
                }
            })
    }

    override fun initView() {
        reportViewModel = ViewModelProviders.of(this).get(ReportViewModel::class.java)
        ecasAdapter = ReportAdapter()
        ecas_monthly_report_rv.layoutManager =
            LinearLayoutManager(this)
        ecas_monthly_report_rv.addItemDecoration(MyItemDecoration(0, 0, 1, 0))
        ecas_monthly_report_rv.adapter = ecasAdapter
        // animation
        val animator = SlideInRightAnimator()
        // Each addLast call from addLastData slides its row in from the right over 300 ms.
        animator.addDuration = 300
        animator.removeDuration = 300
        ecas_monthly_report_rv.itemAnimator = animator
    }

    private fun addLastData(data: List<ReportEntity>) {
        for (i in data.indices) {
            ecasAdapter!!.addLast(data[i])
        }
    }


    /**
     * ReportAdapter
     */
    inner class ReportAdapter : BaseRecyclerAdapter() {

        override fun getViewHolder(
            parent: ViewGroup?,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(this@EcasReportActivity).inflate(R.layout.item_report, parent, false)
            val viewHolder: ReportViewHolder = ReportViewHolder(view)
            // The views are looked up once per holder and kept in its fields, so setVHData does
            // not search the layout again.
            viewHolder.name = view.findViewById<View>(R.id.item_report_name_tv) as TextView
            viewHolder.time = view.findViewById<View>(R.id.item_report_time_tv) as TextView
            return viewHolder
        }

        override fun setVHData(
            holder: RecyclerView.ViewHolder?,
            item: Any?,
            position: Int
        ) {
            // item is the ReportEntity stored by addLast; position is not used.
            val data: ReportEntity = item as ReportEntity
            (holder as ReportViewHolder).name!!.text = data.name
            holder.time!!.text = data.create_date
        }
    }

    /**
     * ViewHolder
     */
    inner class ReportViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        /**
         * Both stay null until getViewHolder fills them, and the !! in setVHData depends on that.
         */
        var name: TextView? = null
        var time: TextView? = null
    }
}
