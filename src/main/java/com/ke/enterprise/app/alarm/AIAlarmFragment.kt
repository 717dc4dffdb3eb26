/*
 * Shows a paged list of AI alarm entries for the mode picked through typeSelected, loading each
 * page from EventViewModel with the id of the last row shown as the cursor. typeSelected resets
 * the paging state and asks for the first page, and onLoadMore asks for each later page. The
 * aiAlarmData observer updates the cursor, appends the rows and decides from the page size whether
 * more pages may follow. initView must run first, because it assigns the lateinit view model that
 * the other methods use.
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
import com.ke.enterprise.entity.home.AIAlarmEntity
import com.ke.enterprise.viewmodel.EventViewModel
import com.ke.enterprise.widget.MyItemDecoration
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class AIAlarmFragment : VPBaseFragment(R.layout.fragment_app_ai_alarm), OnLoadMoreListener {


    /**
     * Cursor for the next request: the id of the last row appended. typeSelected sets it back to
     * -1 before the first page of a mode.
     */
    private var bottomId = -1

    /**
     * A result of exactly this many items suggests more may follow. For example, 10 items keep
     * paging on, while 7 items mark the end of the list.
     */
    private var pageSize = 10

    /**
     * Cleared when the last page arrives or the view model reports a failure. After that,
     * onLoadMore only stops the footer spinner.
     */
    private var loadMoreFlag = true

    private var curMode: ModePopEntity? = null

    /**
     * Tells a null result on the first request, which shows the failure view, apart from a null on
     * a later page, which means the list has ended.
     */
    private var firstLoad = true

    /**
     * Precondition: typeSelected has already set curMode. The next page starts after bottomId.
     */
    override fun onLoadMore(p0: RefreshLayout) {
        if (loadMoreFlag) {
            eventViewModel.loadAIAlarmData(requireContext(), curMode!!.id, bottomId)
        } else {
            p0.finishLoadMore()
        }
    }

    private lateinit var eventViewModel: EventViewModel

    override fun initLoadData() {
        setHasInit(true)
    }

    private var myAdapter: MyAdapter? = null

    /**
     * Clears every row and resets the cursor and flags before the request, so pages of the
     * previous mode never mix with the new one.
     */
    fun typeSelected(mode: ModePopEntity) {
        curMode = mode
        bottomId = -1
        loadMoreFlag = true
        firstLoad = true
        myAdapter!!.removeAll()
        // The previous mode may have reached its end, so the footer must allow loading again.
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_ai_alarm_swipe_layout).setNoMoreData(false)
        eventViewModel.loadAIAlarmData(requireContext(), curMode!!.id, bottomId)
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_ai_alarm_swipe_layout).setOnLoadMoreListener(this)
    }


    override fun initData() {

        // Runs once per result the view model posts, whether it is a first page or a later one.
        eventViewModel.aiAlarmData.observe(this, Observer {

            // Failure: paging stops and the failure view replaces the list. firstLoad is left
            // unchanged here.
            if (!eventViewModel.aiFlag) {
                loadMoreFlag = false
                requireView().findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.fragment_ai_alarm_rv).visibility = View.GONE
            } else {
                if (it == null) {
                    // Nothing came back for the first page, so there is nothing to show.
                    if (firstLoad) {
                        requireView().findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.fragment_ai_alarm_rv).visibility = View.GONE

                    } else {

                        // A null after earlier pages means the end: the rows stay visible and the
                        // footer shows no more data.
                        requireView().findViewById<View>(R.id.loading_failed).visibility = View.GONE

                        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_ai_alarm_swipe_layout).setNoMoreData(true)

                        requireView().findViewById<RecyclerView>(R.id.fragment_ai_alarm_rv).visibility = View.VISIBLE
                        loadMoreFlag = false
                    }
                } else {
                    // A full page keeps paging on; the else branch handles a short page, which is
                    // the last one.
                    if (it.size == pageSize) {

                        requireView().findViewById<View>(R.id.loading_failed).visibility = View.GONE

                        // Set from the last item, so the next request continues after it.
                        bottomId = it[it.size - 1].id
                        addLastData(it)
                        requireView().findViewById<RecyclerView>(R.id.fragment_ai_alarm_rv).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<View>(R.id.loading_failed).visibility = View.GONE

                        bottomId = it[it.size - 1].id
                        addLastData(it)

                        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_ai_alarm_swipe_layout).setNoMoreData(true)
                        loadMoreFlag = false
                        requireView().findViewById<RecyclerView>(R.id.fragment_ai_alarm_rv).visibility = View.VISIBLE
                    }
                }
                // Any successful result, empty or not, ends the first-load phase.
                firstLoad = false
            }
            // Called for every result, including failures, so the load-more spinner never stays
            // running.
            requireView().findViewById<SmartRefreshLayout>(R.id.fragment_ai_alarm_swipe_layout).finishLoadMore()
        })
    }

    override fun initView() {
        // Must happen before initData, typeSelected or onLoadMore touch the lateinit field.
        eventViewModel = ViewModelProviders.of(this).get(EventViewModel::class.java)

        requireView().findViewById<RecyclerView>(R.id.fragment_ai_alarm_rv).layoutManager = LinearLayoutManager(activity)
        myAdapter = MyAdapter()
        requireView().findViewById<RecyclerView>(R.id.fragment_ai_alarm_rv).adapter = myAdapter
        requireView().findViewById<RecyclerView>(R.id.fragment_ai_alarm_rv).addItemDecoration(MyItemDecoration(0, 0, 1, 0))
        val slideInLeftAnimator = SlideInRightAnimator()
        slideInLeftAnimator!!.addDuration = 300
        slideInLeftAnimator!!.removeDuration = 300
        requireView().findViewById<RecyclerView>(R.id.fragment_ai_alarm_rv).itemAnimator = slideInLeftAnimator
    }


    inner class MyAdapter : BaseRecyclerAdapter() {
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val inflaterView = LayoutInflater.from(this@AIAlarmFragment.requireActivity()).inflate(R.layout.item_ai_alarm, parent, false)
            val myViewHolder = AlarmViewHolder(inflaterView)
            myViewHolder.content = inflaterView.findViewById<View>(R.id.ai_alarm_item_content_tv) as TextView
            myViewHolder.time = inflaterView.findViewById<View>(R.id.ai_alarm_item_time_tv) as TextView
            return myViewHolder
        }

        override fun setVHData(viewHolder: RecyclerView.ViewHolder, item: Any, position: Int) {
            (item as AIAlarmEntity).also {
                (viewHolder as AlarmViewHolder).also {
                    it.content!!.text = item.content
                    it.time!!.text = item.create_date
                }
            }
        }
    }

    inner class AlarmViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var content: TextView? = null
        var time: TextView? = null
    }

    /**
     * Appends in the order received, so the last row matches bottomId.
     */
    private fun addLastData(list: List<AIAlarmEntity>) {
        list.forEach {
            myAdapter!!.addLast(it)
        }
    }

    override fun widgetClick(v: View) {

    }
}
