/*
 * Shows the real-time events for one mode in a single unpaged list fed by EventViewModel. initData
 * sets up a default mode with id 0 and registers the observer, and initLoadData then requests that
 * mode's events. typeSelected swaps the mode, clears the rows and requests again. Each non-null
 * result is appended as it arrives, and a null shows the failure view.
 */
package com.ke.enterprise.app.alarm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ke.enterprise.R
import com.ke.enterprise.VPBaseFragment
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.entity.RealEventEntity
import com.ke.enterprise.viewmodel.EventViewModel
import com.ke.enterprise.widget.MyItemDecoration
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH

class RealEventFragment : VPBaseFragment(R.layout.fragment_app_real_event) {

    /**
     * Defaults to id 0 in initData; later set by typeSelected.
     */
    var curMode: ModePopEntity? = null

    private lateinit var eventViewModel: EventViewModel

    override fun initLoadData() {
        // Relies on initData having set curMode, and on initView having set eventViewModel.
        eventViewModel.loadRealEventData(requireContext(), curMode!!.id)
        setHasInit(true)
    }

    private var myAdapter: MyAdapter? = null

    fun typeSelected(mode: ModePopEntity) {
        curMode = mode
        // Without this clear, the new mode's events would be appended below the old ones.
        myAdapter!!.removeAll()
        eventViewModel.loadRealEventData(requireContext(), curMode!!.id)
    }

    override fun initData() {
        // Default mode: id 0, labelled with the alarm_totalCount string.
        curMode = ModePopEntity()
        curMode!!.id = 0
        curMode!!.name = getString(R.string.alarm_totalCount)

        // A null shows the failure view but leaves existing rows and the list in place; a list
        // hides the failure view and appends its items.
        eventViewModel.realEventData.observe(this, Observer {
            if (it == null) {
                requireView().findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.loading_failed).visibility = View.GONE
                addLastData(it)
            }
        })
    }

    override fun initListener() {

    }

    override fun initView() {
        // Assigns the lateinit view model that the other methods need.
        eventViewModel = ViewModelProviders.of(this).get(EventViewModel::class.java)

        requireView().findViewById<RecyclerView>(R.id.fragment_real_event_rv).layoutManager = LinearLayoutManager(activity)
        myAdapter = MyAdapter()
        requireView().findViewById<RecyclerView>(R.id.fragment_real_event_rv).adapter = myAdapter
        requireView().findViewById<RecyclerView>(R.id.fragment_real_event_rv).addItemDecoration(MyItemDecoration(0, 0, 1, 0))
        val slideInLeftAnimator = SlideInRightAnimator()
        slideInLeftAnimator.addDuration = 300
        slideInLeftAnimator.removeDuration = 300
        requireView().findViewById<RecyclerView>(R.id.fragment_real_event_rv).itemAnimator = slideInLeftAnimator
    }


    inner class MyAdapter : BaseRecyclerAdapter() {
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val inflaterView = LayoutInflater.from(this@RealEventFragment.requireActivity()).inflate(R.layout.item_distribution_alarm, parent, false)
            val myViewHolder = MyViewHolder(inflaterView)
            myViewHolder.info = inflaterView.findViewById<View>(R.id.alarm_item_info_tv) as TextView
            myViewHolder.type = inflaterView.findViewById<View>(R.id.alarm_item_type_tv) as TextView
            myViewHolder.time = inflaterView.findViewById<View>(R.id.alarm_item_time_tv) as TextView
            return myViewHolder
        }

        override fun setVHData(viewHolder: RecyclerView.ViewHolder, item: Any, position: Int) {
            (item as RealEventEntity).also {
                (viewHolder as MyViewHolder).also {
                    it.info!!.text = item.char_info
                    // An empty typename falls back to a fixed label, so the type cell is never
                    // blank.
                    if (item.typename.isNotEmpty()) {
                        it.type!!.text = item.typename
                    } else {
                        it.type!!.text = "其他事项"
                    }
                    it.time!!.text = item.time
                }
            }
        }
    }

    inner class MyViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var info: TextView? = null
        var type: TextView? = null
        var time: TextView? = null
    }

    /**
     * Adds the items one by one in the order received, below any rows already shown.
     */
    private fun addLastData(itemList: ArrayList<RealEventEntity>) {
        itemList.forEach {
            myAdapter!!.addLast(it)
        }
    }

    override fun widgetClick(v: View) {

    }

}
