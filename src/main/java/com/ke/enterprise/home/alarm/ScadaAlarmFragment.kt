/*
 * Shows a paged list of alarm records filtered by a chosen alarm type, and loads more rows when
 * the user pulls up at the bottom. initView sets up the view model, the list and the pull-to-load
 * layout. initData builds the six type choices, selects the first one and observes the view
 * model's alarm data. initLoadData requests the first page. Every response goes through that one
 * observer, which updates the paging state (bottomId, loadMoreFlag, firstLoad) that onLoadMore and
 * the type picker read. Picking a different type in the popup resets that state, empties the list
 * and loads again from the first page.
 */
package com.ke.enterprise.home.alarm

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ke.enterprise.R
import com.ke.enterprise.VPBaseFragment
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.entity.home.AIAlarmEntity
import com.ke.enterprise.popup.PopupModePicker
import com.ke.enterprise.viewmodel.EventViewModel
import com.ke.enterprise.widget.MyItemDecoration

import jp.wasabeef.recyclerview.animators.SlideInRightAnimator

import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class ScadaAlarmFragment : VPBaseFragment(R.layout.fragment_home_scada_alarm), OnLoadMoreListener {
    private lateinit var eventViewModel: EventViewModel
    private var myAdapter: MyAdapter? = null
    private val mAlarmTypeList = arrayListOf<ModePopEntity>()
    private var curMode: ModePopEntity? = null
    /**
     * Cursor for paging: the id of the last row shown, sent with every request. -1 asks for the
     * first page.
     */
    private var bottomId = -1
    /**
     * A response with exactly this many rows counts as a full page, so more rows may follow.
     */
    private var pageSize = 10
    /**
     * Set to false on failure or at the end of the data. After that, onLoadMore only closes the
     * footer and sends no request.
     */
    private var loadMoreFlag = true
    /**
     * Tells a null result for the first page, shown as a load failure, apart from a null result
     * for a later page, which means there are no more rows.
     */
    private var firstLoad = true

    /**
     * The rows for this request arrive in the observer set up in initData, and that observer calls
     * finishLoadMore.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (loadMoreFlag) {
            eventViewModel.loadAIAlarmData(context!!, curMode!!.id, bottomId)
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    override fun initLoadData() {
        // Needs curMode, so initData must have run first. eventViewModel is lateinit and is
        // assigned in initView.
        eventViewModel.loadAIAlarmData(context!!, curMode!!.id, bottomId)
        hasInit = true
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_home_scada_alarm_swipe_layout)
            .setOnLoadMoreListener(this)
        requireView().findViewById<LinearLayout>(R.id.fragment_home_scada_alarm_type_ll)
            .setOnClickListener(this)
    }

    override fun initData() {
        // Each entry's id is the type value passed to loadAIAlarmData. Entries keep the order
        // added here, and the first one becomes the default selection.
        ModePopEntity().apply {
            id = 11
            name = getString(R.string.transform_event_content1)
            mAlarmTypeList.add(this)
        }
        ModePopEntity().apply {
            id = 10
            name = getString(R.string.transform_event_content2)
            mAlarmTypeList.add(this)
        }
        ModePopEntity().apply {
            id = 9
            name = getString(R.string.transform_event_content3)
            mAlarmTypeList.add(this)
        }
        ModePopEntity().apply {
            id = 8
            name = getString(R.string.transform_event_content4)
            mAlarmTypeList.add(this)
        }
        ModePopEntity().apply {
            id = 7
            name = getString(R.string.transform_event_content5)
            mAlarmTypeList.add(this)
        }
        ModePopEntity().apply {
            id = 6
            name = getString(R.string.transform_event_content6)
            mAlarmTypeList.add(this)
        }
        curMode = mAlarmTypeList[0]
        requireView().findViewById<TextView>(R.id.fragment_home_scada_alarm_type_tv).text =
            curMode!!.name


        // Every page result passes through this single observer: first load, load-more and the
        // reload after a type change.
        eventViewModel.aiAlarmData.observe(this as LifecycleOwner,
            { list ->
                if (!eventViewModel.aiFlag) {
                    //数据加载异常
                    loadMoreFlag = false
                    requireView().findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.fragment_home_scada_alarm_rv).visibility =
                        View.GONE
                } else {
                    if (list == null) {
                        // A null first page shows the failure view. A null later page just ends
                        // paging and keeps the rows already shown.
                        if (firstLoad) {
                            requireView().findViewById<View>(R.id.loading_failed).visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.fragment_home_scada_alarm_rv).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<View>(R.id.loading_failed).visibility =
                                View.GONE
                            requireView().findViewById<SmartRefreshLayout>(R.id.fragment_home_scada_alarm_swipe_layout).setNoMoreData(
                                true
                            )
                            requireView().findViewById<RecyclerView>(R.id.fragment_home_scada_alarm_rv).visibility =
                                View.VISIBLE
                            loadMoreFlag = false
                        }
                    } else if (list.size == pageSize) {
                        //刚好一页数据
                        requireView().findViewById<View>(R.id.loading_failed).visibility = View.GONE
                        bottomId = list[list.size - 1].id
                        addLastData(list)
                        requireView().findViewById<RecyclerView>(R.id.fragment_home_scada_alarm_rv).visibility =
                            View.VISIBLE
                    } else {
                        //不足一页数据，没有更多
                        requireView().findViewById<View>(R.id.loading_failed).visibility = View.GONE
                        bottomId = list[list.size - 1].id
                        addLastData(list)
                        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_home_scada_alarm_swipe_layout).setNoMoreData(
                            true
                        )
                        loadMoreFlag = false
                        requireView().findViewById<RecyclerView>(R.id.fragment_home_scada_alarm_rv).visibility =
                            View.VISIBLE
                    }
                    // Only a successful response clears firstLoad. After a failure, a null result
                    // still counts as the first page.
                    firstLoad = false
                }
                // Runs for every outcome, so the load-more footer stops spinning after success,
                // end of data or failure.
                requireView().findViewById<SmartRefreshLayout>(R.id.fragment_home_scada_alarm_swipe_layout)
                    .finishLoadMore()
            })
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            (R.id.fragment_home_scada_alarm_type_ll) -> {
                showAlarmTypePop()
            }
        }
    }

    override fun initView() {
        // Must run before any other method here uses eventViewModel.
        eventViewModel = ViewModelProviders.of(this).get<EventViewModel>(EventViewModel::class.java)
        requireView().findViewById<RecyclerView>(R.id.fragment_home_scada_alarm_rv).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.fragment_home_scada_alarm_rv).adapter =
            MyAdapter().also { myAdapter = it }
        requireView().findViewById<RecyclerView>(R.id.fragment_home_scada_alarm_rv)
            .addItemDecoration(MyItemDecoration(0, 0, 1, 0))
        // Added and removed rows slide in and out over 300 ms, for example when a type change
        // empties the list.
        SlideInRightAnimator().apply {
            addDuration = 300
            removeDuration = 300
            requireView().findViewById<RecyclerView>(R.id.fragment_home_scada_alarm_rv).setItemAnimator(
                this
            )
        }
        // Pull-to-refresh is off. The list only grows through load-more, or is rebuilt through the
        // type picker.
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_home_scada_alarm_swipe_layout).setEnableRefresh(
            false
        )
    }

    /**
     * Appends rows in the order received, after the rows already shown.
     */
    private fun addLastData(list: List<AIAlarmEntity>) {
        list.forEach {
            myAdapter!!.addLast(it)
        }
    }


    private fun showAlarmTypePop() {

        // The popup starts on the current type. Its modeSelected is read when it is dismissed.
        val pop = PopupModePicker(mAlarmTypeList, curMode!!, getString(R.string.select_alarm_type))
        pop.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Only a change of type resets paging. Dismissing with the same type keeps the
                // list and just restores the window brightness.
                if (curMode!!.id != pop.modeSelected.id) {
                    curMode = pop.modeSelected
                    requireView().findViewById<TextView>(R.id.fragment_home_scada_alarm_type_tv).text =
                        curMode!!.name
                    bottomId = -1
                    pageSize = 10
                    loadMoreFlag = true
                    firstLoad = true
                    // Clears the old type's rows and clears the no-more-data state the old type
                    // may have set. Without this, the new type could not load past its first page.
                    myAdapter!!.removeAll()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fragment_home_scada_alarm_swipe_layout)
                        .setNoMoreData(false)
                    eventViewModel.loadAIAlarmData(context!!, curMode!!.id, bottomId)
                }
                // Undoes the 0.4 dimming applied before the popup was shown.
                val ll = activity!!.window.attributes
                ll.alpha = 1.0f
                activity!!.window.attributes = ll
            }
        })
        val lp: WindowManager.LayoutParams = activity!!.window.attributes
        // Dims the host window while the popup is open. onDismiss sets it back to 1.0.
        lp.alpha = 0.4f
        activity!!.window.attributes = lp
        // Anchored to the activity's decor view at the bottom edge, so the popup appears over the
        // whole screen.
        pop.showAtLocation(activity!!.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Inner class, so it can use the fragment's activity to inflate rows.
     */
    inner class MyAdapter : BaseRecyclerAdapter() {
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(activity).inflate(
                R.layout.item_ai_alarm,
                parent, false
            )

            val holder = AlarmViewHolder(view)
            // Views are looked up once per holder here, so setVHData does not search the layout
            // for each bind.
            holder.content = view.findViewById<View>(R.id.ai_alarm_item_content_tv) as TextView
            holder.time = view.findViewById<View>(R.id.ai_alarm_item_time_tv) as TextView
            return holder
        }

        override fun setVHData(holder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            // The casts require that the adapter holds only AIAlarmEntity items and that holders
            // come from getViewHolder. Any other type throws a ClassCastException.
            val info = data as AIAlarmEntity
            holder as AlarmViewHolder
            holder.content!!.text = info.content
            holder.time!!.text = info.create_date
        }

    }

    /**
     * Both fields are filled in getViewHolder right after construction. setVHData relies on that
     * through its !! access.
     */
    inner class AlarmViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var content: TextView? = null
        var time: TextView? = null
    }
}
