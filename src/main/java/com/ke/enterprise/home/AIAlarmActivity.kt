/*
 * Shows a paged list of AI alarms fetched from the server, filtered by a two-way service toggle
 * and, for the first service only, a spinner of task ids. Every filter change resets the paging
 * state, clears the adapter and calls loadAlarm. Reaching the bottom of the list calls onLoadMore,
 * which requests the next page using the id of the last row received as a cursor. loadAlarm packs
 * the filter and cursor into one JSON string parameter and disables the controls while the request
 * runs; on completion it appends rows, updates the no-more-data state and re-enables the controls.
 */
package com.ke.enterprise.home

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.home.AIAlarmEntity
import com.ke.enterprise.entity.home.AIAlarmScadaSpinnerEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.LoadingManager
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.widget.MyItemDecoration

import ke.core.activity.BaseActivity
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class AIAlarmActivity : BaseActivity(R.layout.activity_ai_alarm, R.id.ai_alarm_title), OnLoadMoreListener {

    private var alarmAdapter: AlarmAdapter? = null
    private val spinnerList = ArrayList<AIAlarmScadaSpinnerEntity>()
    /**
     * Sent as service_type: 1 when the left button is selected (spinner shown), 2 when the right
     * one is (spinner hidden).
     */
    private var serviceType = 1
    /**
     * Sent as taskid; it holds the selected spinner entry's id (from SpinnerAdapter.getItemId),
     * not its position. The initial 11 matches the first entry.
     */
    private var scadaDataType = 11
    /**
     * Paging cursor: -1 asks for the first page, and after each non-empty page it becomes the id
     * of that page's last row.
     */
    private var bottomId = -1
    /**
     * A response holding exactly this many rows means more may follow; fewer means the end was
     * reached.
     */
    private var pageSize = 10
    /**
     * Becomes false after an empty or short page, a server error or a failed request; onLoadMore
     * then only stops the footer animation instead of requesting. Every filter change sets it back
     * to true.
     */
    private var loadMoreFlag = true
    /**
     * True until the first successful response after a reset; an empty list then means there are
     * no alarms at all (failure view) rather than that paging has ended.
     */
    private var firstLoad = true

    override fun onBackPressed() {
        closeActivity(this@AIAlarmActivity)
    }

    /**
     * Both toggle branches run the same reset before loadAlarm, so the new request starts from
     * bottomId -1 with an empty list and the load-more footer re-enabled.
     */
    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.ai_alarm_left_btn -> {
                findViewById<Button>(R.id.ai_alarm_left_btn).isSelected = true
                findViewById<Button>(R.id.ai_alarm_right_btn).isSelected = false
                findViewById<LinearLayout>(R.id.ai_alarm_scada_spinner_ll).visibility = View.VISIBLE

                serviceType    = 1
                loadMoreFlag = true
                // Clears the end-of-data state a previous filter may have left, otherwise
                // load-more would stay blocked for the new filter.
                findViewById<SmartRefreshLayout>(R.id.ai_alarm_swipe_layout).setNoMoreData(false)
                bottomId = -1
                pageSize = 10
                // Without this the new service's rows would be appended below the old service's
                // rows.
                alarmAdapter!!.removeAll()
                firstLoad = true
                loadAlarm()
            }
            R.id.ai_alarm_right_btn -> {
                findViewById<Button>(R.id.ai_alarm_left_btn).isSelected = false
                findViewById<Button>(R.id.ai_alarm_right_btn).isSelected = true
                findViewById<LinearLayout>(R.id.ai_alarm_scada_spinner_ll).visibility = View.GONE

                serviceType    = 2
                loadMoreFlag = true
                findViewById<SmartRefreshLayout>(R.id.ai_alarm_swipe_layout).setNoMoreData(false)
                bottomId = -1
                pageSize = 10
                alarmAdapter!!.removeAll()
                firstLoad = true
                loadAlarm()
            }
            R.id.title_bar_back_rl  -> {
                closeActivity(this@AIAlarmActivity)
            }
        }
    }

    override fun initListener() {
        // The id argument comes from SpinnerAdapter.getItemId, so picking the third entry sets
        // scadaDataType to 9 and the request sends taskid 9.
        findViewById<Spinner>(R.id.ai_alarm_scada_spinner)!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                scadaDataType = id.toInt()
                loadMoreFlag = true
                findViewById<SmartRefreshLayout>(R.id.ai_alarm_swipe_layout).setNoMoreData(false)
                bottomId = -1
                pageSize = 10
                alarmAdapter!!.removeAll()
                firstLoad = true
                loadAlarm()
            }

            // Leaves the current filter and list unchanged.
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        findViewById<RelativeLayout>(R.id.title_bar_back_rl).setOnClickListener(this)

        findViewById<Button>(R.id.ai_alarm_left_btn).setOnClickListener(this)

        findViewById<Button>(R.id.ai_alarm_right_btn).setOnClickListener(this)
        // Load-more is the only paging trigger, since pull-to-refresh is disabled in initView.
        findViewById<SmartRefreshLayout>(R.id.ai_alarm_swipe_layout)!!.setOnLoadMoreListener(this)
    }

    override fun initData() {
        findViewById<TextView>(R.id.title_bar_title_tv).text = getString(R.string.ai_alarm)

        // The order of the adds is the display order; each id is what gets sent as taskid when its
        // entry is selected.
        val spinner1 = AIAlarmScadaSpinnerEntity()
        spinner1.id = 11
        spinner1.name = "变压器合格率预警"
        spinnerList.add(spinner1)

        val spinner2 = AIAlarmScadaSpinnerEntity()
        spinner2.id = 10
        spinner2.name = "变压器波动率预警"
        spinnerList.add(spinner2)

        val spinner3 = AIAlarmScadaSpinnerEntity()
        spinner3.id = 9
        spinner3.name = "变压器不平衡度预警"
        spinnerList.add(spinner3)

        val spinner4 = AIAlarmScadaSpinnerEntity()
        spinner4.id = 8
        spinner4.name = "变压器偏差率预警"
        spinnerList.add(spinner4)

        val spinner5 = AIAlarmScadaSpinnerEntity()
        spinner5.id = 7
        spinner5.name = "变压器负载率预警"
        spinnerList.add(spinner5)

        val spinner6 = AIAlarmScadaSpinnerEntity()
        spinner6.id = 6
        spinner6.name = "变压器温度预警"
        spinnerList.add(spinner6)



        val spinnerAdapter =
            SpinnerAdapter(this@AIAlarmActivity, spinnerList, R.layout.spinner_show, R.layout.item_spinner, R.id.item_spinner_name_tv)
        findViewById<Spinner>(R.id.ai_alarm_scada_spinner)!!.adapter = spinnerAdapter

        findViewById<Button>(R.id.ai_alarm_left_btn).isSelected = true
        serviceType = 1
        // Keeps the first request's taskid in step with the spinner's default first entry.
        scadaDataType = spinnerList[0].id
    }

    override fun initView() {
        alarmAdapter = AlarmAdapter()
        findViewById<RecyclerView>(R.id.ai_alarm_rv).layoutManager = LinearLayoutManager(this@AIAlarmActivity)
        findViewById<RecyclerView>(R.id.ai_alarm_rv).addItemDecoration(MyItemDecoration(0, 0, 0, 2))
        findViewById<RecyclerView>(R.id.ai_alarm_rv).adapter = alarmAdapter
        // Turns off pull-to-refresh; the list only grows through load-more and is only rebuilt by
        // a filter change.
        findViewById<SmartRefreshLayout>(R.id.ai_alarm_swipe_layout).setEnableRefresh(false)
    }

    /**
     * Binds AIAlarmEntity rows, showing each alarm's content and create_date.
     */
    inner class AlarmAdapter: BaseRecyclerAdapter() {

        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(this@AIAlarmActivity).inflate(R.layout.item_ai_alarm,parent, false)
            val vh = AlarmViewHolder(itemView)
            // The two text views are looked up once per holder, so binding a row does not search
            // the layout again.
            vh.content = itemView.findViewById(R.id.ai_alarm_item_content_tv)
            vh.time = itemView.findViewById(R.id.ai_alarm_item_time_tv)
            return vh
        }
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            // The cast relies on addLastData being the only path that adds items, and it adds only
            // AIAlarmEntity.
            val aiAlarmEntity = data as AIAlarmEntity
            val vh = viewHolder as AlarmViewHolder
            vh.content!!.text = aiAlarmEntity.content
            vh.time!!.text = aiAlarmEntity.create_date
        }

    }

    inner class AlarmViewHolder(itemView: View): BaseRecyclerVH(itemView) {
        var content: TextView? = null
        var time: TextView? = null
    }

    /**
     * Called by the refresh layout when the user scrolls past the last row.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (loadMoreFlag) {
            loadAlarm()
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    /**
     * Builds the request from the current fields; the first page of the default filter sends
     * service_type 1, taskid 11, bottomId -1 and pageSize 10, as one JSON string under the key
     * param.
     */
    private fun loadAlarm() {
        val param = JSONObject()
        param["service_type"] = serviceType
        param["enterpriseid"] = UserEntity.getInstance().enterpriseid
        param["taskid"] = scadaDataType
        param["bottomId"] = bottomId
        param["pageSize"] = pageSize
        val httpParams = MyHttpParams()
        httpParams.put("param", param.toJSONString())
        val httpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onStart() {
                super.onStart()
                if (pageSize == 1) {
                    LoadingManager.showLoading(this@AIAlarmActivity, "")
                }
                // Disabling the controls keeps a filter change from clearing the list and cursor
                // while a response for the old filter is still pending.
                findViewById<Button>(R.id.ai_alarm_left_btn).isEnabled = false
                findViewById<Button>(R.id.ai_alarm_right_btn).isEnabled = false
                findViewById<Spinner>(R.id.ai_alarm_scada_spinner).isEnabled = false
            }

            override fun onSuccess(result: String) {
                val httpResult = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // An errorCode of 0 means the data field holds the alarm array; any other code
                // goes to the error branch.
                if (httpResult.errorCode == 0) {
                    val list = JSONArray.parseArray(
                        httpResult.data, AIAlarmEntity::class.java
                    )
                    // An empty first page shows the failure view in place of the list; an empty
                    // later page keeps the rows already shown and marks the end.
                    if (list.size <= 0) {
                        if (firstLoad) {
                            findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.ai_alarm_rv).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.loading_failed).visibility = View.GONE
                            findViewById<SmartRefreshLayout>(R.id.ai_alarm_swipe_layout).setNoMoreData(true)
                            findViewById<RecyclerView>(R.id.ai_alarm_rv).visibility = View.VISIBLE
                            loadMoreFlag = false
                        }
                    } else if (list.size == pageSize) {
                        findViewById<View>(R.id.loading_failed).visibility = View.GONE
                        bottomId = list[list.size - 1].id
                        addLastData(list)
                        findViewById<RecyclerView>(R.id.ai_alarm_rv).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.loading_failed).visibility = View.GONE
                        bottomId = list[list.size - 1].id
                        addLastData(list)
                        findViewById<SmartRefreshLayout>(R.id.ai_alarm_swipe_layout).setNoMoreData(true)
                        loadMoreFlag = false
                        findViewById<RecyclerView>(R.id.ai_alarm_rv).visibility = View.VISIBLE
                    }
                    // Set after any success, so a later empty page is treated as the end and not
                    // as an empty result.
                    firstLoad = false
                } else {
                    // A server error hides the list even when earlier pages were shown, and stops
                    // further load-more.
                    findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.ai_alarm_rv).visibility = View.GONE
                    loadMoreFlag = false
                    Log.i("Error", httpResult.errorInfo)
                }
                // Every completion path ends the footer animation and re-enables the controls
                // disabled in onStart.
                findViewById<SmartRefreshLayout>(R.id.ai_alarm_swipe_layout).finishLoadMore()
                findViewById<Button>(R.id.ai_alarm_left_btn).isEnabled = true
                findViewById<Button>(R.id.ai_alarm_right_btn).isEnabled = true
                findViewById<Spinner>(R.id.ai_alarm_scada_spinner).isEnabled = true
                if (pageSize == 1) {
                    LoadingManager.dismissLoading()
                }
            }

            override fun onFailure(strMsg: String) {
                // A failed request stops paging and shows the failure view, even if rows were
                // already loaded.
                loadMoreFlag = false
                findViewById<SmartRefreshLayout>(R.id.ai_alarm_swipe_layout).finishLoadMore()
                findViewById<Button>(R.id.ai_alarm_left_btn).isEnabled = true
                findViewById<Button>(R.id.ai_alarm_right_btn).isEnabled = true
                findViewById<Spinner>(R.id.ai_alarm_scada_spinner).isEnabled = true
                findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ai_alarm_rv).visibility = View.GONE
                if (pageSize == 1) {
                    LoadingManager.dismissLoading()
                }
                Log.i("Error", resources.getString(R.string.load_failed))
            }
        }
        MyHttpUtils.getAIAlarm(this@AIAlarmActivity, httpParams, httpCallBack)
    }

    /**
     * Appends each row and then notifies once, so the list redraws a single time per page.
     */
    private fun addLastData(list: List<AIAlarmEntity>) {
        for (className in list) {
           alarmAdapter!!.addLast(className)
        }

        alarmAdapter!!.notifyDataSetChanged()
    }

    /**
     * Spinner adapter over the fixed entity list, using one layout for the closed spinner and
     * another for the drop-down; both layouts must contain the view given by textViewResourceId.
     */
    inner class SpinnerAdapter(private val mContext: Context,
                               private val mList: List<AIAlarmScadaSpinnerEntity>,
                               resource: Int,
                               dropResource: Int,
                               private val textViewResourceId: Int
    ): BaseAdapter() {
        private var mInflater = LayoutInflater.from(mContext) as LayoutInflater
        private val mResource = resource
        private var mDropDownResource = dropResource
        private val mFieldId = textViewResourceId
        override fun getCount(): Int {
            return mList.size
        }

        override fun getItem(position: Int): AIAlarmScadaSpinnerEntity {
            return mList[position]
        }

        /**
         * Returning the entity id here is what makes onItemSelected receive task ids instead of
         * positions.
         */
        override fun getItemId(position: Int): Long {
            return mList[position].id.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createViewFromResource(mInflater, position, convertView, parent, mResource)
        }


        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return createViewFromResource(mInflater, position, convertView, parent!!, mDropDownResource)
        }

        private fun createViewFromResource(
            inflater: LayoutInflater, position: Int, convertView: View?,
            parent: ViewGroup, resource: Int): View {
            val view: View
            val textView: TextView
            // Reuses the recycled view when one is supplied; otherwise it inflates a new view
            // without attaching it, and the parent adds it.
            view = convertView ?: inflater.inflate(resource, parent, false)
            textView = view.findViewById(mFieldId)
            textView.text = getItem(position).name
            return view
        }
    }
}
