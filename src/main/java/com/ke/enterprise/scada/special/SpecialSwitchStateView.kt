/*
 * Shows switch-state statistics for one room as a paged list, filtered by a branch spinner and by
 * a date queried per day, month or year. On construction the view inflates its layout and defaults
 * to month mode. It seeds the spinner data with an "all" entry of id -1 and requests the branch
 * list; once that list arrives the spinner gets its adapter, and the spinner's selection callback
 * sends the first page request. Every filter change (date-type button, picked date, spinner item)
 * resets paging to page 1 of size 5, clears the adapter and calls loadData, while pull-up asks for
 * the next page. The response callbacks keep loadMoreFlag and the footer's no-more-data state in
 * step, and append rows to the adapter.
 */
package com.ke.enterprise.scada.special

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.scada.BusbarVoltageSpinnerEntity
import com.ke.enterprise.entity.scada.SwitchStateEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.widget.MyItemDecoration
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 专题分析-开关状态
 */
@SuppressLint("SimpleDateFormat")
class SpecialSwitchStateView(private val mContext: Activity, private val roomId: Int) : LinearLayout(mContext), View.OnClickListener, OnLoadMoreListener {

    /**
     * Root of the inflated layout; every widget below is looked up inside it.
     */
    private lateinit var mView: View

    private lateinit var spinner: Spinner
    private lateinit var dateLL: LinearLayout
    private lateinit var dateTv: TextView
    private lateinit var dayBtn: Button
    private lateinit var monthBtn: Button
    private lateinit var yearBtn: Button
    private lateinit var recyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var swipeLayout: SmartRefreshLayout          //下拉刷新组件

    private var dateType = 0                                        //日期的选择方式 0-日期 1-月份 2-年份
    /**
     * Date the query is based on, starting at now; it is formatted with whichever of the three
     * formats matches dateType, both for the label and for the request's "time".
     */
    private var currentDate = Date(System.currentTimeMillis())

    /**
     * Shared formatters: dayFormat serves dateType 0, monthFormat 1 and yearFormat 2.
     */
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd")
    private val monthFormat = SimpleDateFormat("yyyy-MM")
    private val yearFormat = SimpleDateFormat("yyyy")

    /**
     * Holds day, month and year in that order, so index 1 is the month button that matches the
     * initial dateType of 1.
     */
    private val dateTypeList = ArrayList<Button>()

    private var myAdapter: MyAdapter? = null

    /**
     * Spinner entries: the "all" entry with id -1 first, then the branches appended by
     * loadBranchData; SpinnerAdapter reads this list directly.
     */
    var list = ArrayList<BusbarVoltageSpinnerEntity>()
    /**
     * Branch id sent as "lineid"; it stays -1 until the spinner reports a selection, and selecting
     * the "all" entry sets it to -1 again.
     */
    private var lineid = -1
    /**
     * Paging state, reset together by every filter change; loadMoreFlag turns false after a short
     * or empty page, an error code or a network failure.
     */
    private var pageNo = 1
    private var pageSize = 5
    private var loadMoreFlag = true

    /**
     * The init block sits below the property initializers, which Kotlin runs in declaration order,
     * so dateTypeList, list and the formatters already exist when initView uses them.
     */
    init {
        initView()
    }

    /**
     * The date-type buttons set dateType and relabel dateTv from currentDate before selectDateType
     * reloads, so the request uses the new granularity.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.view_special_switch_state_date_select_ll -> {  //时间选择
                selectDate()
            }
            R.id.view_special_switch_state_day_btn -> {         //按日期查询
                dateType = 0
                dateTv.setText(dayFormat.format(currentDate))
                selectDateType(v)
            }
            R.id.view_special_switch_state_month_btn -> {       //按月查询
                dateType = 1
                dateTv.setText(monthFormat.format(currentDate))
                selectDateType(v)
            }
            R.id.view_special_switch_state_year_btn -> {        //按年查询
                dateType = 2
                dateTv.setText(yearFormat.format(currentDate))
                selectDateType(v)
            }
        }
    }

    /**
     * Marks only the clicked button as selected, then resets paging. setNoMoreData(false)
     * re-enables the load-more footer after an earlier end, and removeAll runs before loadData so
     * the new page 1 is not appended to old rows.
     */
    private fun selectDateType(v: View) {                       //选择日期类型
        for (btn in dateTypeList) {
            btn.isSelected = btn.getId() == v.getId()
        }
        pageNo = 1
        pageSize = 5
        loadMoreFlag = true
        swipeLayout.setNoMoreData(false)
        myAdapter!!.removeAll()
        loadData()
    }

    private fun initView() {
        mView = View.inflate(context, R.layout.view_special_analysis_switch_state, null)
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the inflated layout fills this view in
        // both directions.
        addView(mView, -1, -1)

        spinner = mView.findViewById<Spinner>(R.id.view_special_switch_state_spinner)
        dateLL = mView.findViewById<LinearLayout>(R.id.view_special_switch_state_date_select_ll)
        dateTv = mView.findViewById<TextView>(R.id.view_special_switch_state_date_select_tv)
        dayBtn = mView.findViewById<Button>(R.id.view_special_switch_state_day_btn)
        monthBtn = mView.findViewById<Button>(R.id.view_special_switch_state_month_btn)
        yearBtn = mView.findViewById<Button>(R.id.view_special_switch_state_year_btn)
        recyclerView = mView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.view_special_switch_state_rv)
        swipeLayout = mView.findViewById<SmartRefreshLayout>(R.id.view_special_switch_state_swipe_layout)

        // Pull-down refresh is off; the layout is used only for loading further pages from the
        // bottom.
        swipeLayout.setEnableRefresh(false)
        myAdapter = MyAdapter(mContext)
        recyclerView.setLayoutManager(LinearLayoutManager(mContext))
        recyclerView.addItemDecoration(MyItemDecoration(0, 0, 0, 2))
        recyclerView.setAdapter(myAdapter)

        dateTypeList.add(dayBtn)
        dateTypeList.add(monthBtn)
        dateTypeList.add(yearBtn)
        // Preselects the month button to match dateType = 1, which initData sets.
        dateTypeList[1].setSelected(true)

        // initData must run after dateTv is bound above because it writes the month label into it.
        initData()
        initListener()
    }

    /**
     * Month mode is the default. The "all" entry goes in before the branch request so that it
     * stays first once the branches are appended.
     */
    private fun initData() {
        dateType = 1
        dateTv.text = monthFormat.format(currentDate)
        val entity = BusbarVoltageSpinnerEntity()
        entity.setId(-1)
        entity.setName("全部")
        list.add(entity)
        loadBranchData()
    }

    private fun initListener() {
        dateLL.setOnClickListener(this@SpecialSwitchStateView)
        dayBtn.setOnClickListener(this@SpecialSwitchStateView)
        monthBtn.setOnClickListener(this@SpecialSwitchStateView)
        yearBtn.setOnClickListener(this@SpecialSwitchStateView)
        // The id passed here comes from SpinnerAdapter.getItemId, so lineid gets the entity's id,
        // not its position; picking the "all" entry gives -1.
        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                lineid = id.toInt()
                pageNo = 1
                pageSize = 5
                loadMoreFlag = true
                swipeLayout.setNoMoreData(false)
                myAdapter!!.removeAll()
                loadData()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })

        swipeLayout.setOnLoadMoreListener(this@SpecialSwitchStateView)
    }

    /**
     * pageNo advances only while more rows are expected; otherwise the footer animation is just
     * stopped. With pageSize 5, if page 2 returns 3 rows, the next pull-up only calls
     * finishLoadMore.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (loadMoreFlag) {
            pageNo++
            loadData()
        } else {
            swipeLayout.finishLoadMore()
        }
    }

    /**
     * Builds the adapter over the shared list; it is called only after the branches are appended,
     * so the entries it shows are complete.
     */
    private fun initSpinner() {
        val adapter = SpinnerAdapter(mContext, list, R.layout.spinner_show, R.layout.item_spinner, R.id.item_spinner_name_tv)
        spinner.setAdapter(adapter)
    }

    private fun selectDate() {
        // The picker is given dateType so it offers the same granularity as the current query.
        // mContext resolves to View's own field (android-all shows it), which holds the same activity.
        val datePicker = PopupDatePicker(mContext as Activity, dateType, object : PopupDatePicker.MyOnDateSetListener {
            // The picker must deliver a non-null date. The label is refreshed in the current
            // granularity, then paging resets and page 1 reloads.
            override fun onDateSet(date: Date?) {
                currentDate = date!!
                when (dateType) {
                    0 -> dateTv.setText(dayFormat.format(currentDate))
                    1 -> dateTv.setText(monthFormat.format(currentDate))
                    2 -> dateTv.setText(yearFormat.format(currentDate))
                }
                pageNo = 1
                pageSize = 5
                loadMoreFlag = true
                swipeLayout.setNoMoreData(false)
                myAdapter!!.removeAll()
                loadData()
            }
        }, currentDate)
        // Shows the popup centred over the activity's decor view.
        datePicker.showAtLocation((mContext as Activity).window.decorView, Gravity.CENTER, 0, 0)
    }

    /**
     * Requests the room's branches with a fixed types filter, sent as a JSON string under "param".
     * On error or failure only a toast appears and the spinner gets no adapter, so no list request
     * starts until a date button or date is chosen.
     */
    private fun loadBranchData() {
        val obj = JSONObject()
        obj.put("roomid", roomId)
        obj.put("types", "10,11,12,13")

        val params = MyHttpParams()
        params.put("param", obj.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(str: String) {
                val response = JSONObject.parseObject(str, HttpResponseEntity::class.java)
                if (response.getErrorCode() == 0) {
                    val array = JSONArray.parseArray(response.getData(), BusbarVoltageSpinnerEntity::class.java)
                    for (item in array) {
                        list.add(item)
                    }
                    initSpinner()
                } else {
                    MyUtils.showToast(mContext, resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
                }
            }

            override fun onFailure(strMsg: String) {
                MyUtils.showToast(mContext, resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
            }
        }
        MyHttpUtils.loadDistributionBranch(mContext, params, callBack)
    }

    /**
     * Builds the page request. "time" is always a full day string: month mode appends "-01" and
     * year mode "-01-01", which gives the first day of the month or year.
     */
    private fun loadData() {
        val obj = JSONObject()
        obj.put("roomid", roomId)
        obj.put("lineid", lineid)
        obj.put("pageNo", pageNo)
        obj.put("pageSize", pageSize)
        when (dateType) {
            0 -> obj.put("time", dayFormat.format(currentDate))
            1 -> obj.put("time", monthFormat.format(currentDate) + "-01")
            else -> obj.put("time", yearFormat.format(currentDate) + "-01-01")
        }

        val params = MyHttpParams()
        params.put("param", obj.toJSONString())

        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(str: String) {
                val response = JSONObject.parseObject(str, HttpResponseEntity::class.java)
                if (response.getErrorCode() == 0) {
                    // This local list shadows the spinner's list field inside the callback.
                    val list = JSONArray.parseArray(response.getData(), SwitchStateEntity::class.java)
                    // An empty page stops further paging and shows the load-failed toast; the
                    // footer's no-more-data state is not changed on this path.
                    if (list.isNullOrEmpty()) {
                        loadMoreFlag = false
                        MyUtils.showToast(mContext, resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
                    } else {
                        // Fewer rows than pageSize marks the last page. For example, 3 rows with
                        // pageSize 5 stops paging, but exactly 5 rows keeps it on, and the next
                        // page may come back empty.
                        if (list.size < pageSize) {
                            loadMoreFlag = false
                            swipeLayout.setNoMoreData(true)
                        }
                        addLastData(list)
                    }
                } else {
                    // A non-zero error code stops paging and marks the footer as having no more
                    // data.
                    loadMoreFlag = false
                    swipeLayout.setNoMoreData(true)
                    MyUtils.showToast(mContext, resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
                }
                // Called on every success path so that the footer's loading animation ends.
                swipeLayout.finishLoadMore()
            }

            // A network failure stops paging without marking no-more-data, so a later pull-up
            // reaches the else branch of onLoadMore.
            override fun onFailure(strMsg: String) {
                loadMoreFlag = false
                MyUtils.showToast(mContext, resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
                swipeLayout.finishLoadMore()
            }
        }
        // The endpoint is chosen by the same dateType as the "time" format; else covers year mode
        // (2).
        when (dateType) {
            0 -> MyHttpUtils.loadDistributionSwitchStateDay(mContext, params, callBack)
            1 -> MyHttpUtils.loadDistributionSwitchStateMonth(mContext, params, callBack)
            else -> MyHttpUtils.loadDistributionSwitchStateYear(mContext, params, callBack)
        }
    }

    /**
     * Appends each row in order, then refreshes the list once with notifyDataSetChanged.
     */
    private fun addLastData(list: MutableList<SwitchStateEntity>) {
        for (item in list) {
            myAdapter!!.addLast(item)
        }
        myAdapter!!.notifyDataSetChanged()
    }

    /**
     * Binds the branch entities for the spinner. The collapsed view and the dropdown share one
     * bind routine and differ only in layout resource; the name goes into the TextView with id
     * mFieldId.
     */
    inner class SpinnerAdapter(private val mContext: Context, private val mList: List<BusbarVoltageSpinnerEntity>, private val mResource: Int, private var mDropDownResource: Int, textViewResourceId: Int) : BaseAdapter() {
        private var mFieldId = 0
        private var mInflater: LayoutInflater

        init {
            mInflater = LayoutInflater.from(mContext)
            mFieldId = textViewResourceId
        }

        override fun getCount(): Int {
            return mList.size
        }

        override fun getItem(position: Int): BusbarVoltageSpinnerEntity {
            return mList[position]
        }

        override fun getItemId(position: Int): Long {
            // Returns the entity's own id, which the spinner listener turns into lineid.
            return mList[position].getId().toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createViewFromResource(mInflater, position, convertView, parent, mResource)
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // The dropdown parent is asserted non-null before it is passed to inflate.
            return createViewFromResource(mInflater, position, convertView, parent!!, mDropDownResource)
        }

        /**
         * Reuses convertView when the spinner offers one, otherwise inflates without attaching to
         * parent; in both cases the item's name is written into the text field.
         */
        private fun createViewFromResource(inflater: LayoutInflater, position: Int, convertView: View?, parent: ViewGroup, resource: Int): View {
            val view: View
            if (convertView == null) {
                view = inflater.inflate(resource, parent, false)
            } else {
                view = convertView
            }
            val text = view.findViewById<TextView>(mFieldId)
            val item = getItem(position)                       //  获取表中数据
            text.text = item.getName()
            return view
        }
    }

    /**
     * All fields stay null until MyAdapter.getViewHolder fills them right after construction.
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

    /**
     * setVHData casts both the holder and the data, so every row added through addLast must be a
     * SwitchStateEntity and every holder must come from getViewHolder.
     */
    inner class MyAdapter(private val context: Context) : BaseRecyclerAdapter() {
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val holder = viewHolder as MyViewHolder
            val entity = data as SwitchStateEntity
            holder.switchName!!.text = entity.yxName
            holder.branchName!!.text = entity.name
            holder.branchType!!.text = entity.lineType
            // The count fields pass through Int before display, so the text shows a whole number.
            holder.heCount!!.text = entity.closetimes.toInt().toString()
            holder.runTime!!.text = entity.runtime
            holder.stopTime!!.text = entity.stoptime
            holder.fenCount!!.text = entity.opentimes.toInt().toString()
            holder.eventCount!!.text = entity.triptimes.toInt().toString()
            holder.count!!.text = entity.refusetimes.toInt().toString()
        }

        /**
         * Inflates item_switch_state and caches its nine text views in the holder, so that
         * setVHData can fill them without further lookups.
         */
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_switch_state, parent, false)
            val holder = MyViewHolder(view)

            holder.switchName = view.findViewById<TextView>(R.id.item_swith_state_swith_name_tv)
            holder.branchName = view.findViewById<TextView>(R.id.item_swith_state_branch_name_tv)
            holder.branchType = view.findViewById<TextView>(R.id.item_swith_state_branch_type_tv)
            holder.heCount = view.findViewById<TextView>(R.id.item_swith_state_he_count_tv)
            holder.runTime = view.findViewById<TextView>(R.id.item_swith_state_run_time_tv)
            holder.stopTime = view.findViewById<TextView>(R.id.item_swith_state_stop_time_tv)
            holder.fenCount = view.findViewById<TextView>(R.id.item_swith_state_fen_count_tv)
            holder.eventCount = view.findViewById<TextView>(R.id.item_swith_state_event_count_tv)
            holder.count = view.findViewById<TextView>(R.id.item_swith_state_count_tv)
            return holder
        }
    }
}
