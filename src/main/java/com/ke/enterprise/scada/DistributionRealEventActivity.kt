/*
 * Shows the alarm events of one distribution room: a row of six tabs carries per-category counts,
 * and a list below shows the events of the selected category. initView reads the room id from the
 * launching intent, wires the RecyclerView with MyAdapter and SpaceItemDecoration, and collects
 * the tabs. initData then fetches the counts once and the list for type ALL. Each tab click in
 * widgetClick fetches that type's list again through loadAlarm and moves the selected state with
 * setTabSelected, while the counts are not refreshed. Both requests send a JSON string under the
 * "param" key and treat errorCode 0 as success.
 */
package com.ke.enterprise.scada

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.scada.AlarmCountEntity
import com.ke.enterprise.entity.scada.ScadaAlarmEntity
import com.ke.enterprise.utils.LoadingManager
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import ke.core.activity.BaseActivity
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class DistributionRealEventActivity : BaseActivity(R.layout.activity_distribution_real_event, R.id.distribution_real_event_title) {

    /**
     * Room id from the "roomid" intent extra; it stays 0 when the extra is absent, and 0 is then
     * sent as the room in every request.
     */
    private var roomId = 0
    private var myAdapter: MyAdapter? = null
    /**
     * Type codes sent as "type" by loadAlarm; each one matches one tab branch in widgetClick.
     */
    private val KGSG = 1 //开关事故
    private val KGDZ = 2 //开关动作
    private val BHXH = 3 //变化信号
    private val SGYG = 4 //事故遥信
    private val YCYX = 5 //预测遥信
    /**
     * ALL is 0, so the first load and the total tab both send type 0.
     */
    private var ALL = 0 //全部
    /**
     * Holds the six tab layouts in the order initView adds them; setTabSelected walks it to keep
     * one tab selected. It is null until initView runs.
     */
    private var tabList: ArrayList<RelativeLayout>? = null

    override fun onBackPressed() {
        closeActivity(this)
    }

    override fun widgetClick(v: View?) {
        // Each tab branch requests that type's list and marks its own layout selected; the counts
        // in the tab labels stay as first loaded.
        when (v!!.id) {
            R.id.title_bar_back_rl -> {
                closeActivity(this)
            }
            R.id.distribution_alarm_kgsg_count_rl -> {//开关事故
                loadAlarm(KGSG)
                setTabSelected(findViewById(R.id.distribution_alarm_kgsg_count_rl))
            }
            R.id.distribution_alarm_kgdz_count_rl -> {//开关动作
                loadAlarm(KGDZ)
                setTabSelected(findViewById(R.id.distribution_alarm_kgdz_count_rl))
            }
            R.id.distribution_alarm_bhxh_count_rl -> {//变化信号
                loadAlarm(BHXH)
                setTabSelected(findViewById(R.id.distribution_alarm_bhxh_count_rl))
            }
            R.id.distribution_alarm_sgyg_count_rl -> {//事故遥信
                loadAlarm(SGYG)
                setTabSelected(findViewById(R.id.distribution_alarm_sgyg_count_rl))
            }
            R.id.distribution_alarm_total_count_rl -> {//全部
                loadAlarm(ALL)
                setTabSelected(findViewById(R.id.distribution_alarm_total_count_rl))
            }
            R.id.distribution_alarm_ycyx_count_rl -> {//预测遥信
                loadAlarm(YCYX)
                setTabSelected(findViewById(R.id.distribution_alarm_ycyx_count_rl))
            }
        }
    }

    /**
     * Registers the activity as click listener on the back bar and all six tabs, so their clicks
     * reach widgetClick.
     */
    override fun initListener() {
        findViewById<RelativeLayout>(R.id.title_bar_back_rl).setOnClickListener(this@DistributionRealEventActivity)
        findViewById<RelativeLayout>(R.id.distribution_alarm_total_count_rl).setOnClickListener(this@DistributionRealEventActivity)
        findViewById<RelativeLayout>(R.id.distribution_alarm_kgsg_count_rl).setOnClickListener(this@DistributionRealEventActivity)
        findViewById<RelativeLayout>(R.id.distribution_alarm_kgdz_count_rl).setOnClickListener(this@DistributionRealEventActivity)
        findViewById<RelativeLayout>(R.id.distribution_alarm_bhxh_count_rl).setOnClickListener(this@DistributionRealEventActivity)
        findViewById<RelativeLayout>(R.id.distribution_alarm_sgyg_count_rl).setOnClickListener(this@DistributionRealEventActivity)
        findViewById<RelativeLayout>(R.id.distribution_alarm_ycyx_count_rl).setOnClickListener(this@DistributionRealEventActivity)
    }

    /**
     * Depends on initView having set roomId and myAdapter, since both requests read roomId and the
     * list callback dereferences myAdapter with !!.
     */
    override fun initData() {
        findViewById<TextView>(R.id.title_bar_title_tv).text = getString(R.string.distribution_room_event)
        loadAlarmCount()
        loadAlarm(ALL)
    }

    override fun initView() {
        roomId = intent.getIntExtra("roomid", 0)

        findViewById<RecyclerView>(R.id.distribution_alarm_rv).layoutManager = LinearLayoutManager(this)
        myAdapter = MyAdapter()
        findViewById<RecyclerView>(R.id.distribution_alarm_rv).adapter = myAdapter as MyAdapter
        // Adds a 2-pixel gap under each row; see SpaceItemDecoration.
        findViewById<RecyclerView>(R.id.distribution_alarm_rv).addItemDecoration(SpaceItemDecoration(2))

        tabList = ArrayList()
        tabList!!.add(findViewById(R.id.distribution_alarm_total_count_rl))
        tabList!!.add(findViewById(R.id.distribution_alarm_kgsg_count_rl))
        tabList!!.add(findViewById(R.id.distribution_alarm_kgdz_count_rl))
        tabList!!.add(findViewById(R.id.distribution_alarm_bhxh_count_rl))
        tabList!!.add(findViewById(R.id.distribution_alarm_sgyg_count_rl))
        tabList!!.add(findViewById(R.id.distribution_alarm_ycyx_count_rl))
        // Starts with the total tab selected, matching the loadAlarm(ALL) that initData issues.
        findViewById<RelativeLayout>(R.id.distribution_alarm_total_count_rl).isSelected = true
    }

    /**
     * Compares each tab with the clicked one by ==, so exactly one tab ends selected when tv is in
     * tabList; a layout not in the list leaves all six unselected.
     */
    private fun setTabSelected(tv: RelativeLayout) {
        val size = tabList!!.size
        for (i in 0 until size) {
            tabList!![i].isSelected = tabList!![i] == tv
        }
    }

    /**
     * Runs once from initData; nothing on this path shows or dismisses the loading indicator.
     */
    private fun loadAlarmCount() {
        val jsonObject = JSONObject()
        jsonObject["roomid"] = roomId
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())
        val myHttpCallBack = object : MyHttpCallBack() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(result: String?) {
                val httpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (httpResponseEntity.errorCode == 0) {
                    // data holds a second JSON string, which is parsed again into the count
                    // entity.
                    val alarmCountEntity = JSONObject.parseObject(httpResponseEntity.data, AlarmCountEntity::class.java)
                    // Each label is the string resource followed by the count in brackets; a
                    // totalCount of 12 gives the total label plus "(12)".
                    findViewById<TextView>(R.id.distribution_alarm_total_count_tv).text = getString(R.string.alarm_totalCount) + "(" + alarmCountEntity.totalCount.toString() + ")"
                    findViewById<TextView>(R.id.distribution_alarm_kgsg_count_tv).text = getString(R.string.alarm_kgsgCount) + "(" + alarmCountEntity.kgsgCount.toString() + ")"
                    findViewById<TextView>(R.id.distribution_alarm_kgdz_count_tv).text = getString(R.string.alarm_kgdzCount) + "(" + alarmCountEntity.kgdzCount.toString() + ")"
                    findViewById<TextView>(R.id.distribution_alarm_bhxh_count_tv).text = getString(R.string.alarm_bhxhCount) + "(" + alarmCountEntity.bhxhCount.toString() + ")"
                    findViewById<TextView>(R.id.distribution_alarm_sgyg_count_tv).text = getString(R.string.alarm_sgygCount) + "(" + alarmCountEntity.sgygCount.toString() + ")"
                    // The YCYX tab shows the entity's yxCount.
                    findViewById<TextView>(R.id.distribution_alarm_ycyx_count_tv).text = getString(R.string.alarm_ycyxCount) + "(" + alarmCountEntity.yxCount.toString() + ")"
                }
            }

            // On failure, as with a nonzero errorCode above, the labels keep the text from the
            // layout.
            override fun onFailure(strMsg: String?) {

            }
        }
        MyHttpUtils.queryDistributionEventCount(this, params, myHttpCallBack)
    }

    /**
     * type is one of the codes above (0 for ALL) and goes with roomId into the single "param" JSON
     * string; for room 7 on the KGDZ tab that is roomid 7 and type 2.
     */
    private fun loadAlarm(type: Int) {
        val jsonObject = JSONObject()
        jsonObject["roomid"] = roomId
        jsonObject["type"] = type
        val params = MyHttpParams()
        params.put("param", jsonObject.toJSONString())
        val myHttpCallBack = object : MyHttpCallBack() {
            // Shows the loading indicator before the request; each success and failure branch
            // below dismisses it.
            override fun onStart() {
                super.onStart()
                LoadingManager.showLoading(this@DistributionRealEventActivity, "")
            }

            override fun onSuccess(result: String?) {
                val httpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (httpResponseEntity.errorCode == 0) {
                    val list = JSONArray.parseArray(httpResponseEntity.data, ScadaAlarmEntity::class.java)
                    // A null or empty list shows loading_failed and empties the adapter.
                    if (list != null && list.size > 0) {
                        findViewById<View>(R.id.loading_failed).visibility = View.GONE
                        // The parsed list goes through MyUtils.transListToLinkedList before it
                        // replaces the adapter contents.
                        myAdapter!!.setList(MyUtils.transListToLinkedList(list))
                    } else {
                        findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
                        myAdapter!!.removeAll()
                    }
                } else {
                    // A nonzero errorCode is handled like an empty result.
                    findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
                    myAdapter!!.removeAll()
                }
                LoadingManager.dismissLoading()
            }

            // Unlike the success paths, failure leaves the adapter's current rows in place while
            // loading_failed becomes visible.
            override fun onFailure(strMsg: String?) {
                findViewById<View>(R.id.loading_failed).visibility = View.VISIBLE
                LoadingManager.dismissLoading()
            }
        }
        MyHttpUtils.queryDistributionEvent(this, params, myHttpCallBack)
    }

    /**
     * space is in pixels, as Rect offsets are; only the bottom edge is set, so rows are separated
     * with nothing added above the first.
     */
    inner class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = space
        }

    }

    /**
     * The fields stay null until getViewHolder fills them right after construction; setVHData
     * relies on that with !!.
     */
    inner class MyViewHolder(itemView: View?) : BaseRecyclerVH(itemView) {
        var info: TextView? = null
        var type: TextView? = null
        var time: TextView? = null
    }

    inner class MyAdapter : BaseRecyclerAdapter() {

        /**
         * Inflates one row without attaching it to parent, as RecyclerView requires, and caches
         * its three text views in the holder.
         */
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(this@DistributionRealEventActivity).inflate(R.layout.item_distribution_alarm, parent, false)
            val myViewHolder = MyViewHolder(itemView)
            myViewHolder.info = itemView.findViewById<View>(R.id.alarm_item_info_tv) as TextView
            myViewHolder.type = itemView.findViewById<View>(R.id.alarm_item_type_tv) as TextView
            myViewHolder.time = itemView.findViewById<View>(R.id.alarm_item_time_tv) as TextView
            return myViewHolder
        }

        /**
         * Every item in the adapter must be a ScadaAlarmEntity, since data is cast without a
         * check; char_info, typename and time fill the row as given.
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val entity = data as ScadaAlarmEntity
            val myViewHolder = viewHolder as MyViewHolder
            myViewHolder.info!!.text = entity.char_info
            myViewHolder.type!!.text = entity.typename
            myViewHolder.time!!.text = entity.time
        }
    }
}
