/*
 * Shows a paged list of switch state records for one room, filtered by a branch type and a date
 * selection. initView reads the drawer id and room id from the arguments, then initData requests
 * the branch list. When the branch data arrives it builds the type options and asks for page 1;
 * every page comes back through the ssData observer and is appended to MyAdapter. Changing the
 * type or the date clears the adapter and resets paging to page 1, while scrolling to the end asks
 * for the next page until loadMoreFlag is cleared. itemId, pageNo, selectDateType and loadMoreFlag
 * are the request state that every load reads.
 */
package com.ke.enterprise.app.special

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ke.enterprise.R
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.entity.scada.SwitchStateEntity
import com.ke.enterprise.popup.PopupDatePickerNew
import com.ke.enterprise.popup.PopupModePicker
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.DistributionViewModel
import com.ke.enterprise.widget.MyItemDecoration

import java.util.ArrayList
import java.util.Date

import ke.core.fragment.BaseFragment
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class SwitchStateFragment : BaseFragment(R.layout.fragment_switch_state), OnLoadMoreListener {

    /**
     * Filled from the "id" argument and used as the view id of the host activity's DrawerLayout;
     * the setter is exposed to Java under the name setId.
     */
    @set:JvmName("setId")
    var drawerId: Int? = null
    /**
     * Filled from the "roomid" argument and sent with every ViewModel request; later code uses it
     * with !!, so initView must run before initData.
     */
    var roomId: Int? = null
    @set:JvmName("setView")
    var drawerLayout: DrawerLayout? = null
    private lateinit var distributionViewModel: DistributionViewModel
    /**
     * Passed unchanged to PopupDatePickerNew each time the date picker opens.
     */
    private var showType: Int = 3
    /**
     * Sent with every load and read by showDate; the date picker replaces it with the type the
     * user picked.
     */
    private var selectDateType = "day"
    private var curDate: Date? = null //当前日期
    /**
     * -1 matches the id of the synthetic first entry that getTitleText puts at the head of
     * typeList.
     */
    private var itemId = -1
    private var typeList: ArrayList<ModePopEntity>? = null
    private var curMode = ModePopEntity()
    private var myAdapter: MyAdapter? = null

    //没有更多数据时置为false，不再继续加载数据
    private var loadMoreFlag = true
    private var pageNo = 1
    /**
     * Lets the time observer skip its first emission, because the first page is already requested
     * from getTitleText.
     */
    private var firstLoad = true
    override fun initView() {
        distributionViewModel = ViewModelProviders.of(this).get(DistributionViewModel::class.java)
        //依次得到id和roomid
        arguments!!.run {
            drawerId = getInt("id")
            // The drawer lives in the host activity, not in this fragment's layout, so it is
            // looked up through activity using the id read just above.
            drawerLayout = this@SwitchStateFragment.activity!!.findViewById(drawerId!!)
            roomId = getInt("roomid")
        }
        typeList = ArrayList()
        myAdapter = MyAdapter(context!!)
        with(requireView().findViewById<RecyclerView>(R.id.fragment_switch_state_rv)) {
            layoutManager = LinearLayoutManager(this@SwitchStateFragment.context!!)
            addItemDecoration(MyItemDecoration(0, 0, 20, 0))
            adapter = myAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_switch_state_swipe_layout).apply {
            // Only load more is used; pull-to-refresh stays off, and reloads come from the type
            // and date pickers instead.
            setEnableRefresh(false)
        }

    }

    override fun initListener() {
        //设置标题栏点击事件
        requireView().findViewById<RelativeLayout>(R.id.special_analysis_no_indicator_title_nag_rl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.special_analysis_no_indicator_title_close_rl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fragment_switch_state_type_ll).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fragment_switch_state_date_ll).setOnClickListener(this)

        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_switch_state_swipe_layout).setOnLoadMoreListener(this)
    }

    override fun initData() {
        requireView().findViewById<TextView>(R.id.special_analysis_no_indicator_title_tv).text = getString(R.string.switching_state)

        // region 初始化日期
        curDate = Date(System.currentTimeMillis())
        requireView().findViewById<TextView>(R.id.fragment_switch_state_date_tv).text = showDate(curDate!!)
        // endregion

        distributionViewModel.loadBranchData(context!!, roomId!!, "10,11,12,13")

        // A new date resets paging in a fixed order: allow loading again, clear the footer's
        // no-more state, go back to page 1, empty the list, then request page 1.
        distributionViewModel.time.observe(this, Observer {
            //避免首次进入页面加载两次数据
            if (firstLoad) {
                firstLoad = false
            } else {
                loadMoreFlag = true
                requireView().findViewById<SmartRefreshLayout>(R.id.fragment_switch_state_swipe_layout).setNoMoreData(false)
                pageNo = 1
                myAdapter!!.removeAll()
                distributionViewModel.loadSSData(context!!, roomId!!, itemId, pageNo, selectDateType)
            }
        })

        // 得到支路列表，生成类型选项
        distributionViewModel.branchData.observe(this, Observer {
            getTitleText(it!!)
        })

        // 得到开关状态列表
        distributionViewModel.ssData.observe(this, Observer {
            // A null page means nothing more can be loaded, so paging stops and the footer shows
            // the no-more state.
            if (it == null) {
                loadMoreFlag = false
                requireView().findViewById<SmartRefreshLayout>(R.id.fragment_switch_state_swipe_layout).setNoMoreData(true)
            } else {
                // When ssFlag is set the page is still shown, but it is treated as the last one,
                // so onLoadMore stops asking for more.
                if (distributionViewModel.ssFlag) {
                    loadMoreFlag = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.fragment_switch_state_swipe_layout).setNoMoreData(true)
                }

                //得到数据，处理显示
                addLastData(it)
            }
            // Called on both paths so the load-more footer always leaves its loading state.
            requireView().findViewById<SmartRefreshLayout>(R.id.fragment_switch_state_swipe_layout).finishLoadMore()
        })
    }

    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.special_analysis_no_indicator_title_nag_rl ->
                drawerLayout!!.openDrawer(Gravity.LEFT)
            R.id.special_analysis_no_indicator_title_close_rl ->
                closeActivity(activity)
            R.id.fragment_switch_state_type_ll ->
                showTypePop()
            R.id.fragment_switch_state_date_ll ->
                selectLoadDate()
        }
    }


    /**
     * Builds the type options with an "all" entry first, followed by the branches in the order
     * received, then selects that first entry and loads page 1 for it.
     */
    private fun getTitleText(data: ArrayList<ModePopEntity>) {
        val modePopEntity = ModePopEntity()
        modePopEntity.id = -1
        modePopEntity.name = getString(R.string.alarm_totalCount)
        typeList!!.add(modePopEntity)
        for (i in data) {
            typeList!!.add(i)
        }
        // With branches A and B, typeList becomes [all(-1), A, B], curMode is all, and itemId is
        // -1.
        curMode = typeList!![0]
        requireView().findViewById<TextView>(R.id.fragment_switch_state_type_tv).text = curMode.name
        itemId = curMode.id

        distributionViewModel.loadSSData(context!!, roomId!!, itemId, pageNo, selectDateType)
    }

    private fun selectLoadDate() {
        // The chosen date and type are stored before the label is redrawn, because showDate reads
        // selectDateType.
        val popupDatePicker: PopupDatePickerNew = PopupDatePickerNew(showType, selectDateType, object : PopupDatePickerNew.MyOnDateSetListener {
            override fun onDateSet(date: Date, dateType: String) {
                curDate = date
                selectDateType = dateType
                // 设置头部显示时间
                requireView().findViewById<TextView>(R.id.fragment_switch_state_date_tv).text = showDate(date)

                // 刷新数据
                distributionViewModel.time.value = MyUtils.ymdFormatter.format(date)
            }
        }, curDate!!)
        popupDatePicker.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val lp = activity!!.window.attributes
                lp.alpha = 1f
                activity!!.window.attributes = lp
            }
        })
        // Dims the activity window to 40% while the picker is open; the dismiss listener sets it
        // back to 1.
        val lp = activity!!.window.attributes
        lp.alpha = 0.4f
        activity!!.window.attributes = lp
        popupDatePicker.showAtLocation(activity!!.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * "day" formats with ymFormatter; any other type, such as one returned by the picker, uses
     * yFormatter.
     */
    private fun showDate(date: Date): String {
        return when (selectDateType) {
            "day" -> MyUtils.ymFormatter.format(date)
            else -> MyUtils.yFormatter.format(date)
        }
    }


    /**
     * Uses the same dimming pattern as the date picker.
     */
    private fun showTypePop() {
        val modePicker = PopupModePicker(typeList!!, curMode, getString(R.string.select_type))
        modePicker.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // The dismiss listener reads the picker's selection whenever the popup closes, so
                // closing it without a change still clears the list and reloads page 1.
                curMode = modePicker.modeSelected
                requireView().findViewById<TextView>(R.id.fragment_switch_state_type_tv).text = curMode.name
                itemId = curMode.id
                loadMoreFlag = true
                requireView().findViewById<SmartRefreshLayout>(R.id.fragment_switch_state_swipe_layout).setNoMoreData(false)
                pageNo = 1
                myAdapter!!.removeAll()
                distributionViewModel.loadSSData(context!!, roomId!!, itemId, pageNo, selectDateType)
                val lp = activity!!.window.attributes
                lp.alpha = 1f
                activity!!.window.attributes = lp
            }
        })
        val lp = activity!!.window.attributes
        lp.alpha = 0.4f
        activity!!.window.attributes = lp
        modePicker.showAtLocation(activity!!.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Items are added at the end, so pages follow one another in the order they arrive; the whole
     * list is redrawn once after the loop.
     */
    private fun addLastData(list: MutableList<SwitchStateEntity>) {
        for (l in list) {
            myAdapter!!.addLast(l)
        }
        myAdapter!!.notifyDataSetChanged()
    }

    /**
     * Each call moves one page forward (page 1, then 2, and so on) and requests only that page;
     * once loadMoreFlag is false, pageNo stays where it is.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (loadMoreFlag) {
            pageNo += 1
            distributionViewModel.loadSSData(context!!, roomId!!, itemId, pageNo, selectDateType)
        }
    }

    inner class MyAdapter constructor(private val context: Context) : BaseRecyclerAdapter() {

        /**
         * Looks up every row view once, when the holder is created, so setVHData only assigns
         * text.
         */
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_switch_state, parent, false)
            val holder = MyViewHolder(view)
            holder.switchName = view.findViewById(R.id.item_swith_state_swith_name_tv)
            holder.branchName = view.findViewById(R.id.item_swith_state_branch_name_tv)
            holder.branchType = view.findViewById(R.id.item_swith_state_branch_type_tv)
            holder.heCount = view.findViewById(R.id.item_swith_state_he_count_tv)
            holder.runTime = view.findViewById(R.id.item_swith_state_run_time_tv)
            holder.stopTime = view.findViewById(R.id.item_swith_state_stop_time_tv)
            holder.fenCount = view.findViewById(R.id.item_swith_state_fen_count_tv)
            holder.eventCount = view.findViewById(R.id.item_swith_state_event_count_tv)
            holder.count = view.findViewById(R.id.item_swith_state_count_tv)
            return holder
        }

        /**
         * The casts assume the adapter only holds SwitchStateEntity items in MyViewHolder rows;
         * any other type throws ClassCastException.
         */
        override fun setVHData(holder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            holder as MyViewHolder
            data as SwitchStateEntity
            with(holder) {
                switchName!!.text = data.yxName
                branchName!!.text = data.name
                // The line type is shown in parentheses after the branch name.
                branchType!!.text = "(" + data.lineType + ")"
                // Each count passes through toInt() before it is turned back into text, so the row
                // shows whole numbers.
                heCount!!.text = data.closetimes.toInt().toString()
                runTime!!.text = data.runtime
                stopTime!!.text = data.stoptime
                fenCount!!.text = data.opentimes.toInt().toString()
                eventCount!!.text = data.triptimes.toInt().toString()
                count!!.text = data.refusetimes.toInt().toString()
            }

        }
    }

    /**
     * The fields stay null until getViewHolder assigns them; setVHData dereferences them with !!.
     */
    inner class MyViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var switchName: TextView? = null
        var branchName: TextView? = null
        var branchType: TextView? = null
        var heCount: TextView? = null
        var runTime: TextView? = null
        var stopTime: TextView? = null
        var fenCount: TextView? = null
        var eventCount: TextView? = null
        var count: TextView? = null
    }
}
