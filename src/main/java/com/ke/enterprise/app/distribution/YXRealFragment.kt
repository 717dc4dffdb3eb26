/*
 * Shows one room's entries from DistributionViewModel.yxRealData as a three-column grid of
 * labelled cells, and paints a cell in the alarm colour when its value truncates to 1. initView
 * creates the view model and the adapter first, and initData and initLoadData rely on both through
 * lateinit and non-null assertions. initData subscribes to the live data, and initLoadData
 * requests the load for roomId. Each non-null emission replaces the whole grid via addLastData,
 * while a null emission shows a load-failure toast and keeps the current rows.
 */
package com.ke.enterprise.app.distribution

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ke.enterprise.R
import com.ke.enterprise.VPBaseFragment
import com.ke.enterprise.entity.transformer.TransformerYXEntity
import com.ke.enterprise.viewmodel.DistributionViewModel
import com.ke.enterprise.widget.MyItemDecoration
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import kotlinx.android.synthetic.main.fragment_yx_real.view.*

class YXRealFragment() : VPBaseFragment(R.layout.fragment_yx_real) {

    // The room id is kept in the arguments, so a fragment that the system recreates still has it.
    constructor(roomId: Int) : this() { arguments = Bundle().apply { putInt("roomid", roomId) } }
    // Throws when the fragment has no arguments; a missing key reads as 0.
    val roomId get() = requireArguments().getInt("roomid")

    private lateinit var distributionViewModel: DistributionViewModel
    // Null until initView runs, so an emission before that would fail at the non-null assertions
    // in addLastData.
    private var myYXAdapter: MyYXAdapter? = null

    override fun initData() {
        // Bound to the fragment's lifecycle, so no update is delivered after the fragment is
        // destroyed.
        distributionViewModel.yxRealData.observe(this, Observer {
            if (it == null) {
                showToast(getString(R.string.yx) + resources.getString(R.string.load_failed))
            } else {
                addLastData(it)
            }
        })
    }

    override fun initView() {
        // Scoped to this fragment, so pages for different rooms do not share loaded data.
        distributionViewModel = ViewModelProviders.of(this).get(DistributionViewModel::class.java)
        requireView().fragment_yx_real_rv.layoutManager = GridLayoutManager(activity, 3)
        myYXAdapter = MyYXAdapter()
        requireView().fragment_yx_real_rv.adapter = myYXAdapter
        requireView().fragment_yx_real_rv.addItemDecoration(MyItemDecoration(1, 1, 1, 1))
        val slideInRightAnimator = SlideInRightAnimator()
        slideInRightAnimator.addDuration = 150
        slideInRightAnimator.removeDuration = 150
        // The 150 ms add and remove durations apply to rows that slide in and out as the adapter
        // contents change.
        requireView().fragment_yx_real_rv.itemAnimator = slideInRightAnimator
    }

    override fun initListener() {
    }

    override fun widgetClick(v: View?) {
    }

    override fun initLoadData() {
        // Asserts that the fragment is attached; a detached fragment would throw here.
        distributionViewModel.loadYXRealData(context!!, roomId)
        setHasInit(true)
    }

    // Each emission holds the room's whole list, so it replaces the rows shown, such as those that
    // a recreated page is handed again before its own load answers.
    private fun addLastData(dataList: List<TransformerYXEntity>) {
        myYXAdapter!!.removeAll()
        for (value in dataList) {
            myYXAdapter!!.addLast(value)
        }
    }

    inner class MyYXViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var desc: TextView? = null
        /**
         * The cell's container, which takes the background colour as a whole.
         */
        var bg: LinearLayout? = null
    }

    inner class MyYXAdapter : BaseRecyclerAdapter() {
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(activity)
            val itemView = inflater.inflate(R.layout.item_distribution_yx, parent, false)
            val vh = MyYXViewHolder(itemView)
            vh.desc = itemView.findViewById<View>(R.id.item_distribution_yx_desc_tv) as TextView
            vh.bg = itemView.findViewById<View>(R.id.item_distribution_yx_ll) as LinearLayout
            return vh
        }

        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val vh = viewHolder as MyYXViewHolder
            // The cast holds because addLastData only adds TransformerYXEntity items.
            val bean = data as TransformerYXEntity
            vh.desc!!.text = bean.describe_
            // A value of 1 is highlighted with the alarm colour
            val value = bean.value.toFloat().toInt()
            // The float is truncated toward zero, so 1.0 and 1.9 both give 1, while 0.9 gives 0
            // and takes the normal colours.
            if (value == 1) {
                vh.desc!!.setTextColor(activity!!.getColor(android.R.color.white))
                vh.bg!!.setBackgroundColor(activity!!.getColor(R.color.alarm))
            } else {
                // Both branches set the text and background colours on every bind. Holders are
                // recycled, so without this reset a cell that once showed an alarm would keep its
                // colours.
                vh.desc!!.setTextColor(activity!!.getColor(R.color.textColorPrimary))
                vh.bg!!.setBackgroundColor(activity!!.getColor(android.R.color.white))
            }
        }
    }

}
