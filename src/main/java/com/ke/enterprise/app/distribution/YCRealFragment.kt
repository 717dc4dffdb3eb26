/*
 * Shows one room's entries from DistributionViewModel.ycRealData as a three-column grid of
 * description and value cells. initView must run first, because it creates the view model and the
 * adapter that initData and initLoadData then reach through lateinit and non-null assertions.
 * initData subscribes to the live data, and initLoadData asks the view model to load data for
 * roomId. Every non-null emission replaces the whole grid through addLastData, while a null
 * emission counts as a failed load: it shows a toast and leaves the current rows unchanged.
 */
package com.ke.enterprise.app.distribution

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ke.enterprise.R
import com.ke.enterprise.VPBaseFragment
import com.ke.enterprise.entity.transformer.TransformerYCEntity
import com.ke.enterprise.viewmodel.DistributionViewModel
import com.ke.enterprise.widget.MyItemDecoration
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import kotlinx.android.synthetic.main.fragment_yc_real.view.*

class YCRealFragment() : VPBaseFragment(R.layout.fragment_yc_real) {

    // The room id is kept in the arguments, so a fragment that the system recreates still has it.
    constructor(roomId: Int) : this() { arguments = Bundle().apply { putInt("roomid", roomId) } }
    // Throws if the fragment has no arguments at all; if the bundle lacks the key, getInt gives 0.
    val roomId get() = requireArguments().getInt("roomid")

    private lateinit var distributionViewModel: DistributionViewModel
    // Stays null until initView runs, so an emission that arrived earlier would fail at the
    // assertions in addLastData.
    private var myYCAdapter: MyYCAdapter? = null

    override fun initData() {
        // The fragment is the lifecycle owner, so updates stop once it is destroyed.
        distributionViewModel.ycRealData.observe(this, Observer {
            if (it == null) {
                showToast(getString(R.string.yc) + resources.getString(R.string.load_failed))
            } else {
                addLastData(it)
            }
        })
    }

    override fun initView() {
        // The provider is keyed on this fragment, so each page gets its own view model and its own
        // copy of the data.
        distributionViewModel = ViewModelProviders.of(this).get(DistributionViewModel::class.java)
        // With three columns, seven entries give two full rows and a third row holding one cell.
        requireView().fragment_yc_real_rv.layoutManager = GridLayoutManager(activity, 3)
        myYCAdapter = MyYCAdapter()
        requireView().fragment_yc_real_rv.adapter = myYCAdapter
        requireView().fragment_yc_real_rv.addItemDecoration(MyItemDecoration(1, 1, 1, 1))
        val slideInRightAnimator = SlideInRightAnimator()
        slideInRightAnimator.addDuration = 150
        slideInRightAnimator.removeDuration = 150
        requireView().fragment_yc_real_rv.itemAnimator = slideInRightAnimator
    }

    override fun initListener() {
    }

    override fun widgetClick(v: View?) {
    }

    override fun initLoadData() {
        // Needs the fragment to be attached, because context is asserted non-null here.
        distributionViewModel.loadYCRealData(context!!, roomId)
        setHasInit(true)
    }

    // Each emission holds the room's whole list, so it replaces the rows shown, such as those that
    // a recreated page is handed again before its own load answers.
    private fun addLastData(dataList: List<TransformerYCEntity>) {
        myYCAdapter!!.removeAll()
        for (value in dataList) {
            myYCAdapter!!.addLast(value)
        }
    }

    inner class MyYCViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var desc: TextView? = null
        var value: TextView? = null
    }

    inner class MyYCAdapter : BaseRecyclerAdapter() {
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(activity)
            val itemView = inflater.inflate(R.layout.item_distribution_yc, parent, false)
            val vh = MyYCViewHolder(itemView)
            vh.desc = itemView.findViewById<View>(R.id.item_distribution_yc_desc_tv) as TextView
            vh.value = itemView.findViewById<View>(R.id.item_distribution_yc_value_tv) as TextView
            return vh
        }

        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val vh = viewHolder as MyYCViewHolder
            // The cast holds because addLastData only ever adds TransformerYCEntity items.
            val bean = data as TransformerYCEntity
            vh.desc!!.text = bean.describe_
            vh.value!!.text = bean.value
        }
    }

}
