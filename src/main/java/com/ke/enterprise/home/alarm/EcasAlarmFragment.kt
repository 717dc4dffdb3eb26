/*
 * Shows an alarm list one page at a time, using a cursor instead of page numbers. initLoadData and
 * onLoadMore both call EventViewModel.loadAIAlarmData with bottomId. The observer set in initData
 * appends each result to MyAdapter, advances bottomId to the last record's id and decides whether
 * more pages remain. loadMoreFlag and firstLoad carry that state between results. eventViewModel
 * is created in initView, so initView must run before initData or initLoadData.
 */
package com.ke.enterprise.home.alarm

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
import com.ke.enterprise.entity.home.AIAlarmEntity
import com.ke.enterprise.viewmodel.EventViewModel
import com.ke.enterprise.widget.MyItemDecoration

import jp.wasabeef.recyclerview.animators.SlideInRightAnimator

import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class EcasAlarmFragment : VPBaseFragment(R.layout.fragment_home_ecas_alarm), OnLoadMoreListener{

    private lateinit var eventViewModel : EventViewModel
    private var myAdapter: MyAdapter? = null
    /**
     * The id of the last record shown, sent as the cursor for the next page. It is -1 before
     * anything has loaded.
     */
    private var bottomId = -1
    /**
     * A result of exactly this size means more records may follow. Any shorter result ends paging.
     */
    private var pageSize = 10
    /**
     * Cleared on a failure or at the end of data. After that, load-more requests get no fetch.
     */
    private var loadMoreFlag = true
    /**
     * Tells a null first response, shown as a failure, apart from a null later page, which only
     * means the end of data.
     */
    private var firstLoad = true

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Once paging has ended, the spinner is closed at once, because no observer callback will
        // arrive to close it.
        if (loadMoreFlag)
            eventViewModel.loadAIAlarmData(context!!, -1, bottomId)
        else
            refreshLayout.finishLoadMore()
    }

    override fun initLoadData() {
        eventViewModel.loadAIAlarmData(context!!, -1, bottomId)
        hasInit = true
    }

    override fun initListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.fragment_home_ecas_alarm_swipe_layout)!!.setOnLoadMoreListener(this)
    }

    override fun initData() {
        eventViewModel.aiAlarmData.observe(this, Observer<ArrayList<AIAlarmEntity>> {
            // aiFlag false counts as a failed request. The list is hidden behind the failure view
            // and paging stops.
            if (!eventViewModel.aiFlag) {
                loadMoreFlag = false
                view!!.findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.fragment_home_ecas_alarm_rv).visibility = View.GONE
            }
            else if (it == null) {
                if (firstLoad){
                    view!!.findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
                    view!!.findViewById<RecyclerView>(R.id.fragment_home_ecas_alarm_rv).visibility = View.GONE
                }else{
                    view!!.findViewById<View>(R.id.loading_failed).visibility = View.GONE
                    view!!.findViewById<SmartRefreshLayout>(R.id.fragment_home_ecas_alarm_swipe_layout).setNoMoreData(true)
                    view!!.findViewById<RecyclerView>(R.id.fragment_home_ecas_alarm_rv).visibility = View.VISIBLE
                    loadMoreFlag = false
                }
                firstLoad = false
            } else {
                // For example, a page of 10 whose last id is 523 sets bottomId to 523 and keeps
                // load-more on. A page of 7 appends its rows, marks no more data and turns
                // load-more off.
                if (it.size == pageSize) {
                    view!!.findViewById<View>(R.id.loading_failed).visibility = View.GONE
                    bottomId = it[it.size - 1].id
                    addLastData(it)
                    view!!.findViewById<RecyclerView>(R.id.fragment_home_ecas_alarm_rv).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<View>(R.id.loading_failed).visibility = View.GONE
                    bottomId = it[it.size - 1].id
                    addLastData(it)
                    view!!.findViewById<SmartRefreshLayout>(R.id.fragment_home_ecas_alarm_swipe_layout).setNoMoreData(true)
                    loadMoreFlag = false
                    view!!.findViewById<RecyclerView>(R.id.fragment_home_ecas_alarm_rv).visibility = View.VISIBLE
                }
                firstLoad = false
            }
            // Every branch reaches this line, so the load-more spinner closes whether the result
            // was data, null or a failure.
            view!!.findViewById<SmartRefreshLayout>(R.id.fragment_home_ecas_alarm_swipe_layout).finishLoadMore()
        })
    }

    override fun widgetClick(v: View?) {
        when(v?.id){}
    }

    override fun initView() {
        // Scoped to this fragment, so each fragment instance has its own EventViewModel and
        // aiAlarmData stream.
        eventViewModel = ViewModelProviders.of(this).get(EventViewModel::class.java)

        view!!.findViewById<RecyclerView>(R.id.fragment_home_ecas_alarm_rv).layoutManager = LinearLayoutManager(activity)
        myAdapter = MyAdapter()
        view!!.findViewById<RecyclerView>(R.id.fragment_home_ecas_alarm_rv).adapter = myAdapter

        view!!.findViewById<RecyclerView>(R.id.fragment_home_ecas_alarm_rv).addItemDecoration(MyItemDecoration(0,0,1,0))
        val mAnimator = SlideInRightAnimator()
        mAnimator.addDuration = 300 //动画时长
        mAnimator.removeDuration = 300 //动画时长
        view!!.findViewById<RecyclerView>(R.id.fragment_home_ecas_alarm_rv).itemAnimator = mAnimator
        // Only load-more is enabled. Nothing here resets bottomId or clears the adapter.
        view!!.findViewById<SmartRefreshLayout>(R.id.fragment_home_ecas_alarm_swipe_layout).setEnableRefresh(false)
    }

    /**
     * Appends rows to the end one at a time, so each page lands below the previous one in the
     * order received.
     */
    private fun addLastData(list: List<AIAlarmEntity>) {
        list.forEach {
            myAdapter!!.addLast(it)
        }
    }


    inner class MyAdapter : BaseRecyclerAdapter() {
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val mView: View = LayoutInflater.from(activity).inflate(R.layout.item_ai_alarm, parent, false)
            val viewHolder = AlarmViewHolder(mView)
            viewHolder.run {
                content = mView.findViewById(R.id.ai_alarm_item_content_tv)
                time = mView.findViewById(R.id.ai_alarm_item_time_tv)
            }
            return viewHolder
        }

        /**
         * data is cast to AIAlarmEntity, the only type added through addLastData. The row shows
         * its content and create_date.
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val entity : AIAlarmEntity = data as AIAlarmEntity
            (viewHolder as AlarmViewHolder).let {
                it.content!!.text = entity.content
                it.time!!.text = entity.create_date
            }
        }
    }

    inner class AlarmViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var content : TextView?= null
        var time : TextView?= null
    }
}
