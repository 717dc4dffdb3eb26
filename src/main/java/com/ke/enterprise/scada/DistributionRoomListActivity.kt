/*
 * Shows the distribution rooms of the logged-in user's enterprise as a scrolling list and opens a
 * detail screen for the tapped room. initView builds the RecyclerView, its adapter and the
 * item-click link, and initData sets the title and starts the network request. A successful
 * response fills the shared adapter. Each row's click hands its DistributionListEntity to
 * onItemClick, which passes the room's id and name to DistributionRoomActivity. The hardware back
 * key and the title-bar back area both close the screen.
 */
package com.ke.enterprise.scada

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.scada.DistributionListEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.widget.MyItemDecoration

import ke.core.activity.BaseActivity
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.core.recycler.OnItemClickListener
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

import kotlinx.android.synthetic.main.activity_distribution_room_list.*

class DistributionRoomListActivity : BaseActivity(R.layout.activity_distribution_room_list,R.id.distribution_room_title_toolbar) , OnItemClickListener {

    // Created in initView and reused by the network callback; the !! in loadSubstList assumes
    // initView has run before the response arrives.
    private var myAdapter : MyAdapter? = null
    override fun onBackPressed() {
        closeActivity(this)
    }

    // Receives the clicks registered in initListener, where only the title-bar back area is wired;
    // a null view makes !! throw.
    override fun widgetClick(view: View?) {
        if(view!!.id == R.id.title_bar_back_rl){
            closeActivity(this)
        }
    }

    override fun initListener() {
        (findViewById<RelativeLayout>(R.id.title_bar_back_rl)).setOnClickListener(this)
    }

    override fun initView() {
        distribution_room_list_rv.layoutManager = LinearLayoutManager(this)
        myAdapter = MyAdapter()
        // Registers the activity itself, so onItemClick receives the entity bound to the tapped
        // row.
        myAdapter!!.setOnItemClickListener(this)
        distribution_room_list_rv.adapter = myAdapter
        distribution_room_list_rv.addItemDecoration(MyItemDecoration(0, 0, 0, 10))
    }

    override fun initData() {
        title_bar_title_tv.text = getString(R.string.distributionRoom)
        loadSubstList()
    }

    // The request carries one form field, "param", whose value is JSON object text holding the
    // user's enterpriseid.
    private fun loadSubstList() {
        val jo = JSONObject()
        jo["enterpriseid"] = UserEntity.getInstance().enterpriseid
        val params = MyHttpParams()
        params.put("param", jo.toJSONString())
        MyHttpUtils.loadDistributionList(this,params,object :MyHttpCallBack(){
            override fun onSuccess(result: String) {
                // The response envelope is parsed first; errorCode 0 means success, and its data
                // field holds the room list as JSON array text.
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if(entity.errorCode == 0){
                    val distributionList = JSONArray.parseArray(entity.data,DistributionListEntity::class.java)
                    // An empty list leaves the adapter unchanged and only shows a toast, while a
                    // non-empty list replaces the adapter contents after conversion to a linked
                    // list.
                    if(distributionList.isNotEmpty()){
                        myAdapter!!.setList(MyUtils.transListToLinkedList(distributionList))
                    }else{
                        showToast("暂无配电室列表~")
                    }
                }else{
                    showToast(entity.errorInfo)
                }
            }

            // On network failure only a generic load-failed message appears, and the list keeps
            // whatever it showed before.
            override fun onFailure(strMsg: String) {
                showToast(resources.getString(R.string.load_failed))
            }
        })

    }

    //点击跳转
    override fun onItemClick(view: View, data: Any?, position: Int, l: Long) {
        // data is the row's element from the adapter list, so the cast holds as long as only
        // DistributionListEntity objects are set into it.
        val distributionListEntity = data as DistributionListEntity
        val bun = Bundle()
        bun.putInt("roomid",distributionListEntity.id)
        bun.putString("roomname",distributionListEntity.name)
        openActivity(DistributionRoomActivity::class.java,bun)
    }

    // Scales the health index down by 20 for the rating bar: "80" gives 4.0 and "100" gives 5.0; a
    // non-numeric string makes toFloat throw NumberFormatException.
    private fun setRate(score: String): Float {
        return score.toFloat()/20
    }

    inner class MyAdapter : BaseRecyclerAdapter(){
        /**
         * Inflates one row and stores its child views in the holder, so setVHData doesn't search
         * the layout on every bind.
         */
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this@DistributionRoomListActivity).inflate(R.layout.item_distribution_room,parent,false)
            val vh = MyViewHolder(view)
            vh.name = view.findViewById<View>(R.id.item_distribution_room_name_tv) as TextView
            vh.site = view.findViewById<View>(R.id.item_distribution_room_safe_day_tv) as TextView
            vh.hum = view.findViewById<View>(R.id.item_distribution_room_humidity_tv) as TextView
            vh.temp = view.findViewById<View>(R.id.item_distribution_room_temp_tv) as TextView
            vh.score = view.findViewById<View>(R.id.item_distribution_room_score_tv) as TextView
            vh.rate = view.findViewById<View>(R.id.item_distribution_room_rating_bar) as RatingBar
            return vh
        }

        /**
         * The site field shows the safe-day count. Temperature gets a ℃ suffix and humidity a %
         * suffix, so 25 shows as "25℃".
         */
        override fun setVHData(holder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val distributionListEntity = data as DistributionListEntity
            (holder as MyViewHolder).name!!.text = distributionListEntity.name
            holder.site!!.text = distributionListEntity.safedays.toString()
            holder.temp!!.text = distributionListEntity.temp.toString() + "℃"
            holder.hum!!.text = distributionListEntity.hum.toString() + "%"
            holder.score!!.text = distributionListEntity.health_index.toString()
            // The health index appears twice, as plain text and, scaled by setRate, as the rating.
            holder.rate!!.rating = setRate(distributionListEntity.health_index.toString())

        }
    }

    // All fields stay null until getViewHolder assigns them, which happens before any bind.
    inner class MyViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var name: TextView? = null
        var site: TextView? = null
        var temp: TextView? = null
        var hum: TextView? = null
        var score:TextView?=null
        var rate: RatingBar? = null
    }

}
