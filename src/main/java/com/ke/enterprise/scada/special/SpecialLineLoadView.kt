/*
 * Shows a paged list of line-load rows for one distribution room, filtered by a line picked in a
 * spinner and by a day, month or year period. On construction the view inflates its layout,
 * switches to month mode, puts an "all" entry with id -1 into the spinner list and requests the
 * room's branches; the spinner only gets its adapter once they arrive. Picking a spinner item, a
 * period button or a date resets paging to page 1, clears the list and calls loadData. loadData
 * sends roomid, lineid, a time string and paging to the day, month or year endpoint. Pull-up
 * load-more asks for the next page while loadMoreFlag is true; a short, empty or failed page
 * clears that flag.
 */
package com.ke.enterprise.scada.special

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
import com.ke.enterprise.entity.scada.LineLoadEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.widget.MyItemDecoration
import java.text.SimpleDateFormat
import java.util.Date
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

/**
 * 专项分析-配电房-线路负载-线路负载
 */
class SpecialLineLoadView(private val mContext: Activity, private val roomId: Int) : LinearLayout(mContext),
        View.OnClickListener, OnLoadMoreListener {
    private lateinit var mView: View
    private lateinit var spinner: Spinner
    private lateinit var dateLL: LinearLayout
    private lateinit var dateTv: TextView
    private lateinit var dayBtn: Button
    private lateinit var monthBtn: Button
    private lateinit var yearBtn: Button
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeLayout: SmartRefreshLayout
    /**
     * Also chooses the time format in loadData and which endpoint is called; dateTypeList uses the
     * same indexes.
     */
    private var dateType: Int = 0 // 0-天, 1-月, 2-年
    /**
     * The single anchor date for all three modes; switching mode only reformats it and never
     * changes it.
     */
    private var currentDate = Date(System.currentTimeMillis())
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd")
    private val monthFormat = SimpleDateFormat("yyyy-MM")
    private val yearFormat = SimpleDateFormat("yyyy")
    /**
     * Spinner entries: index 0 is always the "all" entry with id -1, and branches from
     * loadBranchData are appended after it.
     */
    var list = ArrayList<BusbarVoltageSpinnerEntity>()
    /**
     * Set from the spinner item id, so -1 both before any selection and when "all" is picked.
     */
    private var lineid: Int = -1 // 线路id
    private var pageNo: Int = 1 // 第一页
    private var pageSize: Int = 5 // 每页5条数据
    /**
     * Cleared by any short, empty or failed page; onLoadMore then only stops the footer without a
     * request, until one of the reset paths sets it true again.
     */
    private var loadMoreFlag: Boolean = true
    private lateinit var myAdapter: MyAdapter
    /**
     * Order matters: index 0 is day, 1 is month and 2 is year, matching dateType.
     */
    private val dateTypeList = ArrayList<Button>()

    init {
        initView()
    }

    private fun initView() {
        mView = View.inflate(context, R.layout.view_special_analysis_line_load, null)
        this.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        spinner = mView.findViewById(R.id.view_special_line_load_spinner)
        dateLL = mView.findViewById(R.id.view_special_line_load_date_select_ll)
        dateTv = mView.findViewById(R.id.view_special_line_load_date_select_tv)
        dayBtn = mView.findViewById(R.id.view_special_line_load_day_btn)
        monthBtn = mView.findViewById(R.id.view_special_line_load_month_btn)
        yearBtn = mView.findViewById(R.id.view_special_line_load_year_btn)
        recyclerView = mView.findViewById(R.id.view_special_line_load_rv)
        swipeLayout = mView.findViewById(R.id.view_special_line_load_swipe_layout)
        // Pull-down refresh is off; the layout only drives load-more paging.
        swipeLayout.setEnableRefresh(false)
        myAdapter = MyAdapter(mContext)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.addItemDecoration(
                MyItemDecoration(
                        0,
                        0,
                        0,
                        1
                )
        )
        recyclerView.adapter = myAdapter

        dateTypeList.add(dayBtn)
        dateTypeList.add(monthBtn)
        dateTypeList.add(yearBtn)
        // Index 1 is the month button, which matches dateType = 1 set in initData.
        dateTypeList[1].isSelected = true

        // Must run after the views and dateTypeList are bound, because initData writes dateTv and
        // starts the branch request.
        initData()
        initListener()
    }

    private fun initData() {
        dateType = 1
        dateTv.text = monthFormat.format(currentDate)
        val entity = BusbarVoltageSpinnerEntity()
        entity.id = -1
        entity.name = "全部"
        list.add(entity)
        // Asynchronous; line-load rows are only fetched after the spinner reports a selection.
        loadBranchData()
    }

    private fun initListener() {
        dateLL.setOnClickListener(this)
        dayBtn.setOnClickListener(this)
        monthBtn.setOnClickListener(this)
        yearBtn.setOnClickListener(this)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The id comes from SpinnerAdapter.getItemId, which returns the entity id, not the
                // position; picking "all" therefore sends lineid -1.
                lineid = id.toInt()
                pageNo = 1
                pageSize = 5
                loadMoreFlag = true
                // Re-enables the footer in case an earlier page marked it as having no more data.
                swipeLayout.setNoMoreData(false)
                // Cleared before the request so rows from the previous line are not mixed with the
                // new first page.
                myAdapter.removeAll()
                loadData()
            }

        }
        swipeLayout.setOnLoadMoreListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.view_special_line_load_date_select_ll -> /*点击日期选择*/ selectDate()
            R.id.view_special_line_load_day_btn -> {
                // Period buttons keep currentDate and only change how it is shown and sent;
                // selectDateType then reloads from page 1.
                dateType = 0
                dateTv.text = dayFormat.format(currentDate)
                val button: Button = findViewById(R.id.view_special_line_load_day_btn)
                selectDateType(button)
            }
            R.id.view_special_line_load_month_btn -> {
                dateType = 1
                dateTv.text = monthFormat.format(currentDate)
                val button: Button = findViewById(R.id.view_special_line_load_month_btn)
                selectDateType(button)
            }
            R.id.view_special_line_load_year_btn -> {
                dateType = 2
                dateTv.text = yearFormat.format(currentDate)
                val button: Button = findViewById(R.id.view_special_line_load_year_btn)
                selectDateType(button)
            }
        }
    }

    /*上拉加载更多*/
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // With the flag cleared, no request is sent; the footer animation just stops.
        if (loadMoreFlag) {
            // Incremented before the request, so loadData asks for the next page; after the first
            // page, the first pull sends pageNo 2.
            pageNo++
            loadData()
        } else {
            swipeLayout.finishLoadMore()
        }
    }

    private fun loadBranchData() {
        val jsonObject = JSONObject()
        jsonObject["roomid"] = roomId
        jsonObject["types"] = 13
        val httpParams = MyHttpParams()
        httpParams.put("param", jsonObject.toJSONString())
        MyHttpUtils.loadDistributionBranch(mContext, httpParams, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // Only errorCode 0 is read as success; any other code shows the load-failed toast
                // and the spinner stays without an adapter.
                if (entity.errorCode == 0) {
                    val list1 = JSONArray.parseArray(entity.data, BusbarVoltageSpinnerEntity::class.java)
                    // Appended after the "all" entry, so list order is the spinner order.
                    for (item in list1) {
                        list.add(item)
                    }
                    // The spinner gets its adapter only here, so on error or failure no line-load
                    // request is made through the spinner.
                    initSpinner()
                } else {
                    MyUtils.showToast(mContext, resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
                }
            }

            override fun onFailure(strMsg: String) {
                MyUtils.showToast(mContext, resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
            }
        })
    }

    /*选择日期日期类型*/
    private fun selectDateType(v: View) {
        for (item in dateTypeList) {
            // Exactly the button whose id matches v is marked selected; the other two are cleared.
            item.isSelected = item.id == v.id
        }
        // Same reset as a spinner change: page 1, paging re-enabled, list cleared, then a fresh
        // request.
        pageNo = 1
        pageSize = 5
        loadMoreFlag = true
        swipeLayout.setNoMoreData(false)
        myAdapter.removeAll()
        loadData()
    }

    // 选择日期, dateType==0-天 1-月 2-年
    private fun selectDate() {
        // mContext resolves to View's own field (android-all shows it), which holds the same activity.
        val popup = PopupDatePicker(mContext as Activity, dateType, object : PopupDatePicker.MyOnDateSetListener {
            override fun onDateSet(date: Date?) {
                // The picker must pass a non-null date; a null here throws.
                currentDate = date!!
                // The shown text follows the mode that was active when the picker opened.
                when (dateType) {
                    0 -> {
                        dateTv.text = dayFormat.format(currentDate)
                    }
                    1 -> {
                        dateTv.text = monthFormat.format(currentDate)
                    }
                    2 -> {
                        dateTv.text = yearFormat.format(currentDate)
                    }
                }
                pageNo = 1
                pageSize = 5
                loadMoreFlag = true
                swipeLayout.setNoMoreData(false)
                myAdapter.removeAll()
                loadData()
            }
        }, currentDate)
        val window = (mContext as Activity).window
        // Anchored to the activity's decor view and centred on screen.
        popup.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    /*访问网络获取数据*/
    private fun loadData() {
        val jsonObject = JSONObject()
        jsonObject["roomid"] = roomId
        jsonObject["lineid"] = lineid
        // The time field always has the full year-month-day shape: day mode sends the chosen day,
        // month mode the first of the month, year mode the first of January.
        when (dateType) {
            0 -> jsonObject["time"] = dayFormat.format(currentDate)
            1 -> jsonObject["time"] = "${monthFormat.format(currentDate)}-01"
            else -> jsonObject["time"] = "${yearFormat.format(currentDate)}-01-01"
        }
        jsonObject["pageNo"] = pageNo
        jsonObject["pageSize"] = pageSize
        val httpParams = MyHttpParams()
        httpParams.put("param", jsonObject.toJSONString())

        // One callback is shared by all three endpoints, so paging and footer handling are the
        // same for every period.
        val callback = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val list = JSONArray.parseArray(entity.data, LineLoadEntity::class.java)
                    // An empty or null page stops paging and shows the load-failed toast, but does
                    // not mark the footer as having no more data.
                    if (list.isNullOrEmpty()) {
                        loadMoreFlag = false
                        MyUtils.showToast(mContext, resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
                    } else {
                        // With pageSize 5, a page of 3 rows is treated as the last one; a full
                        // page of 5 keeps paging on, and the next empty page then stops it.
                        if (list.size < pageSize) { // 最后一页
                            loadMoreFlag = false
                            swipeLayout.setNoMoreData(true)
                        }
                        addLastData(list)
                    }
                } else {
                    // A server error code ends paging for this query until a reset path runs.
                    loadMoreFlag = false
                    swipeLayout.setNoMoreData(true)
                    MyUtils.showToast(mContext, resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
                }
                // Called on every success branch so the load-more footer never stays spinning.
                swipeLayout.finishLoadMore()
            }

            override fun onFailure(strMsg: String) {
                // A network failure also ends paging; pageNo keeps its incremented value.
                loadMoreFlag = false
                swipeLayout.setNoMoreData(true)
                MyUtils.showToast(mContext, resources.getString(R.string.load_failed), Toast.LENGTH_SHORT)
                swipeLayout.finishLoadMore()
            }
        }
        // Any dateType other than 0 or 1 goes to the year endpoint, the same fallback used for the
        // time field above.
        when (dateType) {
            0 -> MyHttpUtils.loadDistributionLineLoadDay(mContext, httpParams, callback)
            1 -> MyHttpUtils.loadDistributionLineLoadMonth(mContext, httpParams, callback)
            else -> MyHttpUtils.loadDistributionLineLoadYear(mContext, httpParams, callback)
        }
    }

    /*添加数据*/
    private fun addLastData(list: List<LineLoadEntity>) {
        // Rows are added one by one, then a single notifyDataSetChanged redraws the list.
        for (entity in list) {
            myAdapter.addLast(entity)
        }
        myAdapter.notifyDataSetChanged()
    }

    private fun initSpinner() {
        // Uses one layout for the closed spinner and another for the drop-down, with the same text
        // view id in both.
        val adapter = SpinnerAdapter(mContext, list, R.layout.spinner_show, R.layout.item_spinner, R.id.item_spinner_name_tv)
        spinner.adapter = adapter
    }

    /**
     * Item ids are the entity ids, which onItemSelected reads as lineid, so ids and positions are
     * not interchangeable.
     */
    inner class SpinnerAdapter(private val mContext: Context, private val mList: List<BusbarVoltageSpinnerEntity>, resource: Int, dropResource: Int, private val textViewResourceId: Int) : BaseAdapter() {
        private var mInflater: LayoutInflater = LayoutInflater.from(mContext)
        private val mResource: Int = resource
        private var mDropDownResource: Int = dropResource
        private val mFieldId: Int = textViewResourceId

        override fun getCount(): Int {
            return mList.size
        }

        override fun getItem(i: Int): BusbarVoltageSpinnerEntity {
            return mList[i]
        }

        override fun getItemId(i: Int): Long {
            return mList[i].id.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createViewFromResource(mInflater, position, convertView, parent, mResource)
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // parent is forced non-null because inflating a new row needs it.
            return createViewFromResource(mInflater, position, convertView, parent!!, mDropDownResource)
        }

        private fun createViewFromResource(inflater: LayoutInflater, position: Int, convertView: View?, parent: ViewGroup, resource: Int): View {
            // Reuses a recycled view when given, otherwise inflates without attaching it to
            // parent; in both cases only the name text is set.
            val view: View = convertView ?: inflater.inflate(resource, parent, false)
            val text = view.findViewById<TextView>(mFieldId)
            text.text = getItem(position).name
            return view
        }
    }

    /*列表适配器*/
    inner class MyAdapter(private val context: Context) : BaseRecyclerAdapter() {
        /**
         * Assumes every holder came from getViewHolder and every item is a LineLoadEntity; any
         * other type makes the casts throw.
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, item: Any?, position: Int) {
            (viewHolder as MyViewHolder).apply {
                val entity = item as LineLoadEntity
                branchName!!.text = entity.name
                branchType!!.text = entity.lineType
                type!!.text = entity.dataType
                rate!!.text = entity.data
            }
        }

        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_line_load, parent, false)
            // The four text views are looked up once here and cached on the holder for setVHData.
            return MyViewHolder(view!!).apply {
                branchName = view.findViewById(R.id.item_line_load_branch_name_tv)
                branchType = view.findViewById(R.id.item_line_load_branch_type_tv)
                type = view.findViewById(R.id.item_line_load_date_type_tv)
                rate = view.findViewById(R.id.item_line_load_load_rate_tv)
            }
        }
    }

    /**
     * The fields start null and are filled right after construction in getViewHolder.
     */
    inner class MyViewHolder(itemView: View?) : BaseRecyclerVH(itemView) {
        var branchName: TextView? = null // 支路名称
        var branchType: TextView? = null // 支路类型
        var type: TextView? = null // 类型
        var rate: TextView? = null // 负载率
    }
}
