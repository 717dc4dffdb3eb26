/*
 * Shows a grid of live readings for one transformer, identified by the integer passed in the
 * "TransformerId" intent extra. initView reads the id and sets up a three-column RecyclerView with
 * its adapter and spacing, then initListener attaches handlers and initData starts the single
 * request. The request sends devtfid inside a JSON string. A loading indicator appears when the
 * request starts and is dismissed on success or failure, and failure also reveals the failure
 * view. On errorCode 0 the response data is parsed into TransformerMainData and flattened into
 * eleven label/value pairs that become the adapter's list.
 */
package com.ke.enterprise.scada

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.transformer.TransformerMainData
import com.ke.enterprise.entity.transformer.TransformerYCEntity
import com.ke.enterprise.utils.LoadingManager
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils

import ke.core.activity.BaseActivity
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.core.recycler.OnItemClickListener
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

import kotlinx.android.synthetic.main.activity_transformer_real_data.*

class TransformerRealDataActivity : BaseActivity(R.layout.activity_transformer_real_data,R.id.transformer_real_data_title),
    OnItemClickListener {
    // Holds -1 until initView reads the extra and stays -1 if the extra is absent; the request is
    // still sent with that value.
    private var devId = -1
    // Built in initView; initListener and the success callback dereference it with !!, so both
    // depend on initView having run.
    private var myYCAdapter:MyYCAdapter? = null

    override fun onBackPressed() = closeActivity(this)
    override fun widgetClick(v: View?) {
        when(v!!.id){
            R.id.title_bar_back_rl -> closeActivity(this)
            else ->{}
        }
    }

    override fun initListener() {
        title_bar_back_rl.setOnClickListener(this)
        myYCAdapter!!.setOnItemClickListener(this)
    }

    override fun initView() {
        devId = intent.getIntExtra("TransformerId",-1)
        // Three cells per row, so the eleven readings fill four rows, the last one holding two
        // cells.
        transformer_real_yc_rv.layoutManager = GridLayoutManager(this,3)
        myYCAdapter = MyYCAdapter()
        transformer_real_yc_rv.adapter = myYCAdapter
        // Each cell gets a 2 px bottom gap and 1 px on each side, so neighbouring cells end up 2
        // px apart horizontally.
        transformer_real_yc_rv.addItemDecoration(SpaceItemDecoration(2,1,1))

    }

    override fun initData() {
        title_bar_title_tv.text = getString(R.string.transformer_real)
        loadTransformerYCRealData()
    }

    // Shared failure path: shows the failure view and hides the indicator that onStart showed.
    private fun loadingFailed(){
        transformer_real_loading_failed!!.visibility = View.VISIBLE
        LoadingManager.dismissLoading()
    }

    private fun loadTransformerYCRealData(){
        val params = JSONObject()
        params["devtfid"] = devId
        val httpParams = MyHttpParams()
        httpParams.put("param",params.toJSONString())
        MyHttpUtils.loadTransformerMainData(this,httpParams,object :MyHttpCallBack(){
            override fun onFailure(strMsg: String) {
                loadingFailed()
            }

            override fun onSuccess(result: String) {
                // Dismissed before parsing, so the indicator also closes when errorCode is
                // non-zero.
                LoadingManager.dismissLoading()
                val obj = JSONObject.parseObject(result,HttpResponseEntity::class.java)
                if (obj.errorCode == 0){
                    // The dataObj!! on the first field access throws if parsing yields null; the
                    // later field reads rely on that same check.
                    val dataObj = JSONObject.parseObject(obj.data,TransformerMainData::class.java)
                    val list = ArrayList<TransformerYCEntity>()
                    // Each reading gets a fresh TransformerYCEntity, because reusing one instance
                    // would make every list slot point to the same object. The order of the adds
                    // sets the grid order: three phase voltages, three phase currents, then the
                    // remaining readings.
                    var YCEntity = TransformerYCEntity()
                    //va
                    YCEntity.describe_ = "A相电压"
                    // Values come from string templates with a space and unit appended, so 220.5
                    // becomes "220.5 V" and a null field shows as "null V".
                    YCEntity.value = "${dataObj!!.va} V"
                    list.add(YCEntity)
                    //vb
                    YCEntity = TransformerYCEntity()
                    YCEntity.describe_ = "B相电压"
                    YCEntity.value = "${dataObj.vb} V"
                    list.add(YCEntity)
                    //vc
                    YCEntity = TransformerYCEntity()
                    YCEntity.describe_ = "C相电压"
                    YCEntity.value = "${dataObj.vc} V"
                    list.add(YCEntity)
                    //ia
                    YCEntity = TransformerYCEntity()
                    YCEntity.describe_ = "A相电流"
                    YCEntity.value = "${dataObj.ia} A"
                    list.add(YCEntity)
                    //ib
                    YCEntity = TransformerYCEntity()
                    YCEntity.describe_ = "B相电流"
                    YCEntity.value = "${dataObj.ib} A"
                    list.add(YCEntity)
                    //ic
                    YCEntity = TransformerYCEntity()
                    YCEntity.describe_ = "C相电流"
                    YCEntity.value = "${dataObj.ic} A"
                    list.add(YCEntity)
                    //ws
                    YCEntity = TransformerYCEntity()
                    YCEntity.describe_ = "微水"
                    YCEntity.value = "${dataObj.ws} ppms"
                    list.add(YCEntity)
                    //ywen
                    YCEntity = TransformerYCEntity()
                    YCEntity.describe_ = "油温"
                    YCEntity.value = "${dataObj.ywen} ℃"
                    list.add(YCEntity)
                    //ywei
                    YCEntity = TransformerYCEntity()
                    YCEntity.describe_ = "油位"
                    YCEntity.value = "${dataObj.ywei} mm"
                    list.add(YCEntity)
                    //yya
                    YCEntity = TransformerYCEntity()
                    YCEntity.describe_ = "油压"
                    YCEntity.value = "${dataObj.yya} kPa"
                    list.add(YCEntity)
                    //sysm
                    YCEntity = TransformerYCEntity()
                    YCEntity.describe_ = "剩余寿命"
                    YCEntity.value = "${dataObj.sysm} 年"
                    list.add(YCEntity)

                    // Replaces the adapter's whole list with the eleven entries converted to a
                    // LinkedList.
                    myYCAdapter!!.list = MyUtils.transListToLinkedList(list)
                }
            }

            // Runs before the request is sent, so the indicator, shown with an empty message,
            // covers the whole wait.
            override fun onStart() {
                super.onStart()
                LoadingManager.showLoading(this@TransformerRealDataActivity,"")
            }
        })
    }

    // Registered in initListener, but a tap on a cell takes no action.
    override fun onItemClick(view: View?, data: Any?, position: Int, id: Long) {

    }

    // Caches a cell's label and value views, set once in getViewHolder.
    inner class MyYCViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var desc: TextView? = null
        var value: TextView? = null
    }
    inner class MyYXViewHolder(itemView: View) :BaseRecyclerVH(itemView) {
        var desc: TextView? = null
        var bg: LinearLayout? = null
    }

    inner class MyYCAdapter : BaseRecyclerAdapter() {
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val itemView: View = LayoutInflater.from(this@TransformerRealDataActivity).inflate(
                R.layout.item_transformer_yc,
                parent, false
            )
            val viewHolder = MyYCViewHolder(itemView)
            viewHolder.desc = itemView.findViewById<View>(R.id.item_transformer_yc_desc_tv) as TextView
            viewHolder.value = itemView.findViewById<View>(R.id.item_transformer_yc_value_tv) as TextView
            return viewHolder
        }

        /**
         * Both arguments are cast without checks, so the adapter may hold only TransformerYCEntity
         * items, as loadTransformerYCRealData supplies.
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val vh = viewHolder as MyYCViewHolder
            val entity:TransformerYCEntity = data as TransformerYCEntity
            vh.desc!!.text = entity.describe_
            vh.value!!.text = entity.value.toString()
        }

    }

    // Applies the same fixed offsets to every item whatever its position, so edge cells also get
    // side and bottom spacing.
    inner class SpaceItemDecoration(private val bottom: Int,private val left: Int,private val right: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The base call zeroes the rect; only bottom, left and right are then set, so top
            // stays 0.
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = bottom
            outRect.left = left
            outRect.right = right
        }
    }

}
