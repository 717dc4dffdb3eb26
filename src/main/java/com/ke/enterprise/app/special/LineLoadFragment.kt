/*
 * Shows a paged list of line-load rows for one room, filtered by a branch type and a date period.
 * initView reads the "id" and "roomid" arguments and sets up the view model and list, and initData
 * asks for the branch list with code "13". When that list arrives, an all entry with id -1 is put
 * in front of it and page 1 is requested. A new type from the type popup, or a new time value from
 * the date picker, resets paging to page 1, clears the adapter and reloads. Scrolling to the
 * bottom requests the next page until an llData result ends paging.
 */
package com.ke.enterprise.app.special

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ke.enterprise.R
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.entity.scada.LineLoadEntity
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

class LineLoadFragment : BaseFragment(R.layout.fragment_line_load), OnLoadMoreListener {

    private lateinit var distributionViewModel: DistributionViewModel

    private lateinit var myAdapter: MyAdapter
    /**
     * Passed unchanged to the date picker; nothing in this class changes it.
     */
    private var showType = 3
    /**
     * Holds "day", "month" or "year" as handled by showDate. It picks the date label format, is
     * sent with every loadLLData call, and is replaced by the picker's dateType.
     */
    private var selectDateType = "day"
    /**
     * Null until initData sets it to now; selectLoadDate unwraps it with !!, so the date popup
     * depends on initData having run.
     */
    private var curDate: Date? = null
    /**
     * Stays -1 until the branch list arrives; -1 is also the id of the prepended all entry.
     */
    private var itemId = -1
    private var curMode = ModePopEntity()
    /**
     * Cleared when a null list arrives or when llFlag is set, and set again by each reset to page
     * 1.
     */
    private var loadMoreFlag = true
    /**
     * One-based page number, raised only in onLoadMore and reset to 1 whenever the filter changes.
     */
    private var pageNo = 1
    private var firstLoad = true
    /**
     * Filled only by getTitleText, which appends and never clears it.
     */
    private lateinit var typeList: java.util.ArrayList<ModePopEntity>

    var roomId: Int? = null
    var id: Int? = null
    /**
     * Drawer found in the host activity under the view id passed as the "id" argument; the nag
     * button opens it.
     */
    var view: DrawerLayout? = null

    /**
     * The fragment itself is the listener for the four views that widgetClick tells apart by id.
     */
    override fun initListener() {
        requireView().findViewById<RelativeLayout>(R.id.special_analysis_no_indicator_title_nag_rl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.special_analysis_no_indicator_title_close_rl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fragment_line_load_type_ll).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fragment_line_load_date_ll).setOnClickListener(this)
        // Only load-more is wired here, because initView turns pull-to-refresh off.
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_line_load_swipe_layout).setOnLoadMoreListener(this)

    }

    override fun initData() {
        requireView().findViewById<TextView>(R.id.special_analysis_no_indicator_title_tv)
            .text = getString(R.string.line_load)

        curDate = Date(System.currentTimeMillis())
        requireView().findViewById<TextView>(R.id.fragment_line_load_date_tv).text = showDate(curDate!!)
        // Result comes back through branchData, whose observer builds the type list and requests
        // the first page.
        distributionViewModel.loadBranchData(requireContext(), roomId!!, "13")
        // The first value is skipped; the initial page is requested once the branch list arrives
        distributionViewModel.time.observe(this, object : androidx.lifecycle.Observer<String> {
            override fun onChanged(t: String?) {
                if (firstLoad) {
                    firstLoad = false
                } else {
                    // A later time value means a date was picked. The emitted string is not read
                    // here, and the reload uses selectDateType with page 1 on an emptied list.
                    loadMoreFlag = true
                    pageNo = 1
                    requireView().findViewById<SmartRefreshLayout>(R.id.fragment_line_load_swipe_layout).setNoMoreData(false)
                    myAdapter.removeAll()
                    distributionViewModel.loadLLData(requireContext(), roomId!!, itemId, pageNo, selectDateType)
                }
            }
        })
        distributionViewModel.branchData.observe(this, object : androidx.lifecycle.Observer<ArrayList<ModePopEntity>?> {
            override fun onChanged(t: ArrayList<ModePopEntity>?) {
                getTitleText(t!!)
            }
        })
        distributionViewModel.llData.observe(this, object : androidx.lifecycle.Observer<ArrayList<LineLoadEntity>?> {
            override fun onChanged(t: ArrayList<LineLoadEntity>?) {
                // A null result counts as the end of the data: paging stops and the footer shows
                // no more data.
                if (t == null) {
                    loadMoreFlag = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.fragment_line_load_swipe_layout).setNoMoreData(true)
                } else {
                    // When the view model marks this page as the last one, paging stops, but its
                    // rows are still added below.
                    if (distributionViewModel.llFlag) {
                        loadMoreFlag = false
                        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_line_load_swipe_layout).setNoMoreData(true)
                    }
                    addLastData(t)
                }
                // Called on every result, null or not, so the load-more footer always stops
                // spinning.
                requireView().findViewById<SmartRefreshLayout>(R.id.fragment_line_load_swipe_layout).finishLoadMore()
            }
        })
    }

    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.fragment_line_load_type_ll -> showTypePop()
            R.id.fragment_line_load_date_ll -> selectLoadDate()
            // Opens the activity's drawer from the left side.
            R.id.special_analysis_no_indicator_title_nag_rl -> view!!.openDrawer(Gravity.LEFT)
            R.id.special_analysis_no_indicator_title_close_rl -> closeActivity(activity)
        }
    }

    /**
     * Sets up the lateinit view model and adapter, which initData's observers and addLastData use,
     * so this has to run before them.
     */
    override fun initView() {
        distributionViewModel = ViewModelProviders.of(this).get(DistributionViewModel::class.java)
        val arg = requireArguments()
        // Bundle.getInt gives 0 when a key is missing, so id and roomId are never null after this.
        id = arg.getInt("id")
        view = requireActivity().findViewById(id!!)
        roomId = arg.getInt("roomid")
        typeList = ArrayList()

        myAdapter = MyAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.fragment_line_load_rv).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.fragment_line_load_rv).addItemDecoration(MyItemDecoration(0, 0, 20, 0))
        requireView().findViewById<RecyclerView>(R.id.fragment_line_load_rv).adapter = myAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_line_load_swipe_layout).setEnableRefresh(false)
    }

    /**
     * Example: branches [A(id 5), B(id 7)] give typeList [all(-1), A, B]. The all entry is
     * selected, itemId becomes -1 and the current pageNo is requested.
     */
    private fun getTitleText(list: java.util.ArrayList<ModePopEntity>) {
        var tmp = ModePopEntity()
        tmp.id = -1
        tmp.name = getString(R.string.alarm_totalCount)
        typeList.add(tmp)
        for (mode in list) {
            typeList.add(mode)
        }
        curMode = typeList[0]
        requireView().findViewById<TextView>(R.id.fragment_line_load_type_tv).text = curMode.name
        itemId = curMode.id
        distributionViewModel.loadLLData(requireContext(), roomId!!, itemId, pageNo, selectDateType)
    }

    /**
     * The window is dimmed to alpha 0.4 while the picker shows, and its dismiss listener restores
     * it to 1.0.
     */
    private fun selectLoadDate() {
        val datePopupWindow =
            PopupDatePickerNew(showType, selectDateType, object : PopupDatePickerNew.MyOnDateSetListener {
                override fun onDateSet(date: Date, dateType: String) {
                    curDate = date
                    selectDateType = dateType
                    requireView().findViewById<TextView>(R.id.fragment_line_load_date_tv).text = showDate(date)
                    // Setting time starts the reload through initData's time observer, subject to
                    // its firstLoad check. The value is formatted with ymdFormatter.
                    distributionViewModel.time.value = MyUtils.ymdFormatter.format(date)
                }
            }, curDate!!)

        datePopupWindow.setOnDismissListener {
            val params = requireActivity().window.attributes
            params.alpha = 1.0f
            requireActivity().window.attributes = params
        }
        var params = requireActivity().window.attributes
        params.alpha = 0.4f
        requireActivity().window.attributes = params
        datePopupWindow.showAtLocation(requireActivity().window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * "day" uses ymFormatter; "month", "year" and any other value use yFormatter.
     */
    private fun showDate(date: Date): String {
        var tmp = when (selectDateType) {
            "day" -> MyUtils.ymFormatter.format(date)
            "month" -> MyUtils.yFormatter.format(date)
            "year" -> MyUtils.yFormatter.format(date)
            else -> MyUtils.yFormatter.format(date)
        }
        return tmp
    }


    /**
     * The reload runs on every dismiss, even when the same mode is kept, because modeSelected is
     * read without a comparison.
     */
    private fun showTypePop() {
        val typePopupWindow =
            PopupModePicker(typeList, curMode, getString(R.string.select_type))
        typePopupWindow.setOnDismissListener {
            curMode = typePopupWindow.modeSelected
            requireView().findViewById<TextView>(R.id.fragment_line_load_type_tv).text = curMode.name
            itemId = curMode.id
            loadMoreFlag = true
            pageNo = 1
            requireView().findViewById<SmartRefreshLayout>(R.id.fragment_line_load_swipe_layout).setNoMoreData(false)
            myAdapter.removeAll()
            distributionViewModel.loadLLData(requireContext(), roomId!!, itemId, pageNo, selectDateType)
            // Undoes the 0.4 dimming applied before the popup is shown.
            val params = requireActivity().window.attributes
            params.alpha = 1.0f
            requireActivity().window.attributes = params
        }
        var params = requireActivity().window.attributes
        params.alpha = 0.4f
        requireActivity().window.attributes = params
        typePopupWindow.showAtLocation(requireActivity().window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Rows are added to the end one by one and the list is refreshed once at the end, so earlier
     * pages stay above.
     */
    private fun addLastData(list: List<LineLoadEntity>) {
        for (entity in list) {
            myAdapter.addLast(entity)
        }
        myAdapter.notifyDataSetChanged()
    }

    /**
     * Example: after pages 1 and 2 have loaded, the next swipe asks for page 3. Once loadMoreFlag
     * is false, nothing is requested.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (loadMoreFlag) {
            pageNo++
            distributionViewModel.loadLLData(requireContext(), roomId!!, itemId, pageNo, selectDateType)
        }
    }

    /**
     * Inner class, so it can use the fragment's resources; the given context is used only for
     * inflation.
     */
    inner class MyAdapter(private val context: Context) : BaseRecyclerAdapter() {

        override fun setVHData(
            holder: RecyclerView.ViewHolder?,
            item: Any?,
            position: Int
        ) {
            // The casts rely on every item being a LineLoadEntity, which holds because addLastData
            // is the only place rows are added.
            val h = holder as MyViewHolder
            val data = item as LineLoadEntity
            h.branchName.text = data.name
            h.branchType.text = data.lineType
            h.type.text = data.dataType
            h.rate.text = data.data
        }

        override fun getViewHolder(
            parent: ViewGroup,
            type: Int
        ): RecyclerView.ViewHolder {
            // Passing the parent with attachToRoot false gives correct layout params and leaves
            // attaching to the RecyclerView.
            val view = LayoutInflater.from(context).inflate(R.layout.item_line_load, parent, false)
            var holder = MyViewHolder(view)
            holder.branchName = view.findViewById(R.id.item_line_load_branch_name_tv)
            holder.branchType = view.findViewById(R.id.item_line_load_branch_type_tv)
            holder.type = view.findViewById(R.id.item_line_load_date_type_tv)
            holder.rate = view.findViewById(R.id.item_line_load_load_rate_tv)
            return holder
        }
    }

    /**
     * All four fields are lateinit and are assigned in getViewHolder straight after construction,
     * before setVHData reads them.
     */
    inner class MyViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        lateinit var branchName: TextView
        lateinit var branchType: TextView
        lateinit var type: TextView
        lateinit var rate: TextView
    }
}
