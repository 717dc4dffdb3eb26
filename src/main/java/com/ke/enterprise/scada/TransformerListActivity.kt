/*
 * Shows the enterprise's transformers as a vertical list and opens a detail screen for the tapped
 * one. initView creates the adapter and wires it to the RecyclerView. initListener dereferences
 * that adapter with !!, so it depends on initView having run first. initData sets the title and
 * sends the request, which carries the current user's enterprise id as a JSON string under
 * "param". A response with errorCode 0 is parsed into TransformerEntity items that replace the
 * adapter's list, and a tap passes the item's devtfid to TransformerActivity under the
 * "TransformerId" key.
 */
package com.ke.enterprise.scada

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.transformer.TransformerEntity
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

import kotlinx.android.synthetic.main.activity_transformer_list.*

class TransformerListActivity : BaseActivity(R.layout.activity_transformer_list,R.id.transformer_list_title_toolbar), OnItemClickListener {
    // Null until initView creates it; initListener, the success callback and row binding all reach
    // it through !!.
    private var myAdapter:MyAdapter? = null

    override fun onBackPressed() = closeActivity(this)

    // The title bar's back area closes the screen the same way the system back key does, and other
    // clicked views are ignored; v!! throws if called with null.
    override fun widgetClick(v: View?) {
        when(v!!.id){
            R.id.title_bar_back_rl -> closeActivity(this)
            else -> {}
        }
    }

    override fun initListener() {
        title_bar_back_rl.setOnClickListener(this)
        myAdapter!!.setOnItemClickListener(this)
    }

    override fun initView() {
        myAdapter = MyAdapter()
        transform_list_rv.layoutManager = LinearLayoutManager(this)
        transform_list_rv.adapter = myAdapter
        transform_list_rv.addItemDecoration(MyItemDecoration(0, 0, 0, 10))

    }

    override fun initData() {
        title_bar_title_tv.text = getString(R.string.transformer_list)
        loadTransformList()
    }

    private fun loadTransformList(){
        val params = JSONObject()
        val userEntity = UserEntity.getInstance()
        // The enterprise id is wrapped in a JSON object and sent as a single string parameter
        // named "param".
        params.put("enterpriseid", userEntity.enterpriseid)
        val httpParams = MyHttpParams()
        httpParams.put("param",params.toJSONString())
        MyHttpUtils.getTransformerList(this,httpParams, object :MyHttpCallBack(){
            override fun onFailure(strMsg: String) {
                //do nothing
            }

            override fun onSuccess(result: String) {
                val obj = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // Only errorCode 0 counts as success; any other code leaves whatever list is
                // already on screen.
                if(obj.errorCode == 0){
                    val list = JSONArray.parseArray(obj.data,TransformerEntity::class.java)
                    // Assigning the list replaces the adapter's data as a whole, after MyUtils
                    // converts the parsed items to a LinkedList.
                    myAdapter!!.list = MyUtils.transListToLinkedList(list)
                }
            }
        })
    }

    override fun onItemClick(view: View, obj: Any?, position: Int, Id: Long) {
        // Null entries are ignored; otherwise the item is cast to TransformerEntity, the type
        // loadTransformList puts into the adapter.
        if(obj != null){
            val entity:TransformerEntity = obj as TransformerEntity
            val bundle = Bundle()
            // TransformerRealDataActivity reads this same key, with -1 as its default when the
            // extra is absent.
            bundle.putInt("TransformerId",entity.devtfid)
            openActivity(TransformerActivity::class.java,bundle)
        }
    }

    // Holds the three text views of one row, looked up once in getViewHolder so that binding does
    // not repeat findViewById.
    inner class MyViewHolder internal constructor(itemView: View) : BaseRecyclerVH(itemView) {
        var name: TextView? = null
        var capacity: TextView? = null
        var load: TextView? = null
    }

    inner class MyAdapter : BaseRecyclerAdapter() {

        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val itemView: View = LayoutInflater.from(this@TransformerListActivity).inflate(
                R.layout.item_transformer,
                parent, false)
            val myViewHolder = MyViewHolder(itemView)
            myViewHolder.name = itemView.findViewById<View>(R.id.item_transformer_name_tv) as TextView
            myViewHolder.capacity = itemView.findViewById<View>(R.id.item_transformer_capacity_tv) as TextView
            myViewHolder.load = itemView.findViewById<View>(R.id.item_transformer_load_tv) as TextView
            return myViewHolder
        }

        /**
         * Binds one row: the name as is, capacity with a kVA suffix and fzr_val as a percent, so
         * capacity 630 shows "630kVA" and fzr_val 45.2 shows "45.2%".
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val entity:TransformerEntity = data as TransformerEntity
            (viewHolder as MyViewHolder).name!!.text = entity.name
            viewHolder.capacity!!.text = "${entity.capacity}kVA"
            viewHolder.load!!.text = "${entity.fzr_val}%"
        }
    }
}
