/*
 * Shows a panel where the user picks a distribution line from a spinner and a day, month or year,
 * then fetches and lists voltage good-ratio rows for that choice. Construction inflates the
 * layout, starts in month mode with today's date, and requests the line list for roomId. When that
 * list arrives, the spinner is filled, and its selection sets lineid and calls loadData. Mode
 * buttons and picked dates also call loadData, which uses the shared dateType and currentDate.
 * Results fill MyAdapter, and failures show a load-failed toast.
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
import com.ke.enterprise.entity.scada.VoltageGoodRatioEntity
import com.ke.enterprise.popup.PopupDatePicker
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.widget.MyItemDecoration
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements View.OnClickListener itself, so the date row and the three mode buttons share one
 * onClick handler.
 */
class SpecialVoltageGoodRatio(private val mContext: Activity, private val roomId: Int) :
    LinearLayout(mContext), View.OnClickListener {
    private var mView: View? = null
    private var spinner: Spinner? = null
    private var dateLL: LinearLayout? = null
    private var dateTv: TextView? = null
    private var dayBtn: Button? = null
    private var monthBtn: Button? = null
    private var yearBtn: Button? = null
    private var listRV: RecyclerView? = null
    private var myAdapter: MyAdapter? = null

    /**
     * Shared by all three modes. Switching mode keeps this date and only changes how it is shown
     * and sent, so a date picked in day mode is reused when month or year is chosen.
     */
    private var currentDate: Date = Date(System.currentTimeMillis())//当前日期
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd")
    private val monthFormat = SimpleDateFormat("yyyy-MM")
    private val yearFormat = SimpleDateFormat("yyyy")
    private var dateType = 0 // 0:日，1：月，2：年

    /**
     * Holds the day, month and year buttons in that order. Index 1 is the month button, which
     * matches the dateType of 1 set in initData. selectDateType relies on this list to keep
     * exactly one button selected.
     */
    private val dateTypeList = ArrayList<Button>()


    var list = arrayListOf<BusbarVoltageSpinnerEntity>()
    /**
     * Stays -1 until the spinner reports a selection, so a loadData triggered earlier, such as by
     * a mode button tapped before the line list arrives, sends lineid -1.
     */
    private var lineid = -1


    init {
        initView()
    }

    /**
     * Each mode button first sets dateType and re-renders dateTv from currentDate, then
     * selectDateType reloads, so loadData sees the new mode. findViewById searches this layout,
     * which contains the inflated view.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.view_special_voltage_good_ratio_date_select_ll -> selectDate()
            R.id.view_special_voltage_good_ratio_day_btn -> {
                dateType = 0
                dateTv!!.text = dayFormat.format(currentDate)
                selectDateType(findViewById(R.id.view_special_voltage_good_ratio_day_btn))
            }
            R.id.view_special_voltage_good_ratio_month_btn -> {
                dateType = 1
                dateTv!!.text = monthFormat.format(currentDate)
                selectDateType(findViewById(R.id.view_special_voltage_good_ratio_month_btn))
            }
            R.id.view_special_voltage_good_ratio_year_btn -> {
                dateType = 2
                dateTv!!.text = yearFormat.format(currentDate)
                selectDateType(findViewById(R.id.view_special_voltage_good_ratio_year_btn))
            }
        }
    }

    /**
     * Marks only the button whose id matches v as selected and clears the others, then reloads
     * with the dateType the caller has already updated.
     */
    private fun selectDateType(v: View) {
        for (button in dateTypeList) {
            button.isSelected = button.id == v.id
        }
        loadData()
    }

    private fun initView(){
        // The view is inflated with a null parent and added with MATCH_PARENT in both directions,
        // so its content fills this LinearLayout.
        mView = View.inflate(context,R.layout.view_special_voltage_good_ratio,null)
        addView(mView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)

        spinner = mView!!.findViewById(R.id.view_special_voltage_good_ratio_spinner)
        dateLL = mView!!.findViewById(R.id.view_special_voltage_good_ratio_date_select_ll)
        dateTv = mView!!.findViewById(R.id.view_special_voltage_good_ratio_date_select_tv)
        dayBtn = mView!!.findViewById(R.id.view_special_voltage_good_ratio_day_btn)
        monthBtn = mView!!.findViewById(R.id.view_special_voltage_good_ratio_month_btn)
        yearBtn = mView!!.findViewById(R.id.view_special_voltage_good_ratio_year_btn)
        listRV = mView!!.findViewById(R.id.special_voltage_good_ratio_list_rv)

        listRV!!.layoutManager = LinearLayoutManager(mContext)
        myAdapter = MyAdapter()
        listRV!!.adapter = myAdapter
        listRV!!.addItemDecoration(MyItemDecoration(0,0,0,1))

        dateTypeList.add(dayBtn!!)
        dateTypeList.add(monthBtn!!)
        dateTypeList.add(yearBtn!!)
        // Month is shown as selected before initData sets dateType to 1. The two must stay in
        // agreement, or the highlighted button will not match the request sent.
        dateTypeList[1].isSelected = true

        // initData needs dateTv and the buttons found above, and the listeners are attached only
        // after both have run.
        initData()
        initListener()
    }

    private fun initData(){
        dateType = 1
        dateTv!!.text = monthFormat.format(currentDate)

        // Nothing is listed here directly. The good-ratio list is loaded from the spinner's
        // selection callback, which depends on the adapter that initSpinner sets after this
        // request succeeds.
        loadBranchData() //加载支路信息
    }

    private fun initListener(){
        dateLL!!.setOnClickListener(this)
        dayBtn!!.setOnClickListener(this)
        monthBtn!!.setOnClickListener(this)
        yearBtn!!.setOnClickListener(this)
        spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // id comes from SpinnerAdapter.getItemId, so lineid holds the selected entity's id
                // rather than its position.
                lineid = id.toInt()
                loadData()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * 选择日期
     */
    private fun selectDate() {
        // The picker opens in the mode current at this moment. The callback below reads the field
        // again, so the text is formatted for whatever mode is active when the date is confirmed.
        val dateType = dateType
        val listener = object : PopupDatePicker.MyOnDateSetListener {
            override fun onDateSet(date: Date?) {
                // The picked date replaces currentDate for every mode, not just the one currently
                // shown.
                currentDate = date!!
                when (this@SpecialVoltageGoodRatio.dateType) {
                    0 -> dateTv!!.text = dayFormat.format(currentDate)
                    1 -> dateTv!!.text = monthFormat.format(currentDate)
                    2 -> dateTv!!.text = yearFormat.format(currentDate)
                }
                loadData()//刷新数据
            }
        }
        // mContext resolves to View's own field (android-all shows it), which holds the same activity.
        val datePicker = PopupDatePicker(mContext as Activity, dateType, listener, currentDate)
        //显示在屏幕中间
        datePicker.showAtLocation((mContext as Activity).window.decorView, Gravity.CENTER, 0, 0)
    }

    /**
     * 加载配变数据
     */
    private fun loadBranchData() {
        // The request is a single "param" form field holding this object as a JSON string. roomId
        // comes from the constructor.
        val param = JSONObject()
        param["roomid"] = roomId // 变电站ID
        param["types"] = "10,11,12,13,20,21" //终端类型
        val params = MyHttpParams()
        params.put("param", param.toJSONString())
        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // Only errorCode 0 replaces list and rebuilds the spinner. Any other code, like a
                // failed request, leaves the previous spinner contents in place and shows a
                // load-failed toast.
                if (entity.errorCode == 0) {
                    val list = JSONArray.parseArray(
                        entity.data,
                        BusbarVoltageSpinnerEntity::class.java
                    )
                    this@SpecialVoltageGoodRatio.list = list as ArrayList<BusbarVoltageSpinnerEntity>
                    initSpinner()
                } else {
                    MyUtils.showToast(
                        mContext,
                        resources.getString(R.string.load_failed),
                        Toast.LENGTH_SHORT
                    )
                }
            }

            override fun onFailure(strMsg: String) {
                MyUtils.showToast(
                    mContext,
                    resources.getString(R.string.load_failed),
                    Toast.LENGTH_SHORT
                )
            }
        }
        MyHttpUtils.loadDistributionBranch(mContext, params, callBack)
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        val param = JSONObject()
        param["lineid"] = lineid //配变id
        // time is always a full yyyy-MM-dd value. Month mode sends the first day of the chosen
        // month, and year mode sends the first of January of the chosen year, so the endpoint
        // picked below decides the span.
        when (dateType) {
            0 -> param["time"] = dayFormat.format(currentDate) //指定日期
            1 -> param["time"] = monthFormat.format(currentDate) + "-01" //指定月
            else -> param["time"] = yearFormat.format(currentDate) + "-01-01" //指定年
        }
        val params = MyHttpParams()
        params.put("param", param.toJSONString())
        val callBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (entity.errorCode == 0) {
                    val list = JSONArray.parseArray(
                        entity.data,
                        VoltageGoodRatioEntity::class.java
                    )
                    // A non-empty response replaces all rows. A successful but empty one clears
                    // the shown rows and uses the same load-failed toast as an error.
                    if (list.isNotEmpty()) {
                        myAdapter!!.setList(MyUtils.transListToLinkedList(list))
                    } else {
                        myAdapter!!.removeAll()
                        MyUtils.showToast(
                            mContext,
                            resources.getString(R.string.load_failed),
                            Toast.LENGTH_SHORT
                        )
                    }
                } else {
                    // On a non-zero errorCode or a failed request, the rows already shown are
                    // kept.
                    MyUtils.showToast(
                        mContext,
                        resources.getString(R.string.load_failed),
                        Toast.LENGTH_SHORT
                    )
                }
            }

            override fun onFailure(strMsg: String) {
                MyUtils.showToast(
                    mContext,
                    resources.getString(R.string.load_failed),
                    Toast.LENGTH_SHORT
                )
            }
        }
        // The endpoint is chosen from the same dateType used for the time value above. Any value
        // other than 0 or 1 goes to the year endpoint, matching the else branch there.
        when (dateType) {
            0 ->  //日
                MyHttpUtils.loadDistributionVoltageGoodRatioDay(mContext, params, callBack)
            1 ->  //月
                MyHttpUtils.loadDistributionVoltageGoodRatioMonth(mContext, params, callBack)
            else ->  //年
                MyHttpUtils.loadDistributionVoltageGoodRatioYear(mContext, params, callBack)
        }
    }

    /**
     * A new adapter is built from the current list each time. spinner_show is used for the closed
     * spinner and item_spinner for the drop-down rows.
     */
    private fun initSpinner() {
        val adapter = SpinnerAdapter(
            mContext, list, R.layout.spinner_show,R.layout.item_spinner, R.id.item_spinner_name_tv)
        spinner!!.adapter = adapter
    }

    /**
     * A plain holder whose text view fields are filled by MyAdapter.getViewHolder right after
     * construction. setVHData dereferences them with !!.
     */
    inner class MyViewHolder(itemView: View) : BaseRecyclerVH(itemView){
        var lineName:TextView? = null
        var lineType:TextView? = null
        var dataType:TextView? = null
        var measureName:TextView? = null
        var ratio:TextView? = null
    }

    inner class MyAdapter : BaseRecyclerAdapter(){

        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_voltage_good_ratio,parent,false)
            val viewHolder = MyViewHolder(view)
            viewHolder.lineName = view.findViewById(R.id.item_voltage_good_ratio_line_name_tv)
            viewHolder.lineType = view.findViewById(R.id.item_voltage_good_ratio_line_type_tv)
            viewHolder.dataType = view.findViewById(R.id.item_voltage_good_ratio_data_type_tv)
            viewHolder.measureName = view.findViewById(R.id.item_voltage_good_ratio_measure_name_tv)
            viewHolder.ratio = view.findViewById(R.id.item_voltage_good_ratio_rate_tv)
            return viewHolder
        }

        /**
         * data is cast to VoltageGoodRatioEntity, so setList must receive only such entities. The
         * ratio column shows entity.data as received, without formatting.
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val entity = data as VoltageGoodRatioEntity
            val vh = viewHolder as MyViewHolder
            vh.lineName!!.text = entity.lineName
            vh.lineType!!.text = entity.lineType
            vh.dataType!!.text = entity.dataType
            vh.measureName!!.text = entity.ycName
            vh.ratio!!.text = entity.data
        }
    }
    /**
     * mList is the list given when initSpinner built this adapter, so a reloaded line list needs a
     * new adapter. Inside this class, the mContext parameter shadows the outer one.
     */
    inner class SpinnerAdapter(
        private val mContext: Context,
        private val mList: List<BusbarVoltageSpinnerEntity>,
        resource: Int,
        dropResource: Int,
        private val textViewResourceId: Int
    ) : BaseAdapter() {
        private var mInflater = LayoutInflater.from(mContext)
        private val mResource = resource
        private var mDropDownResource = dropResource
        private val mFieldId = textViewResourceId

        override fun getCount(): Int {
            return mList.size
        }

        override fun getItem(position: Int): BusbarVoltageSpinnerEntity {
            return mList[position]
        }

        /**
         * Returns the entity's id, which the spinner passes as id to onItemSelected and the panel
         * then sends as lineid.
         */
        override fun getItemId(position: Int): Long {
            return mList[position].id.toLong()
        }

        override fun getView(position: Int, parentView: View?, parent: ViewGroup): View {
            return createViewFromResource(mInflater, position, parentView, parent, mResource)
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return createViewFromResource(
                mInflater,
                position,
                convertView,
                parent!!,
                mDropDownResource
            )
        }

        private fun createViewFromResource(
            inflater: LayoutInflater,
            position: Int,
            convertView: View?,
            parent: ViewGroup,
            resource: Int
        ): View {
            // Reuses convertView when one is given, and both closed and drop-down views go through
            // this same binding. Both layouts must therefore contain the text view with
            // textViewResourceId.
            val view: View = convertView ?: inflater.inflate(resource, parent, false)
            val text: TextView = view.findViewById(mFieldId)
            text.text = getItem(position).name
            return view
        }
    }
}
