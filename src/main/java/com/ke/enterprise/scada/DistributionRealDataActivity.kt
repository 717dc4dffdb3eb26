/*
 * Shows two three-column grids of live readings for one room. initView reads the intent extras and
 * attaches an adapter and spacing to each RecyclerView, then initData sends two separate HTTP
 * requests keyed by roomid. Each callback parses the shared response envelope, turns its data
 * array into TransformerYCEntity or TransformerYXEntity items and hands them to its adapter;
 * server errors and failures become toasts. initListener dereferences both adapters with !!, so it
 * relies on initView having run first.
 */
package com.ke.enterprise.scada

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.transformer.TransformerYCEntity
import com.ke.enterprise.entity.transformer.TransformerYXEntity
import com.ke.enterprise.utils.LoadingManager
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils

import ke.core.activity.BaseActivity
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.core.recycler.OnItemClickListener
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class DistributionRealDataActivity : BaseActivity(
    R.layout.activity_distribution_real_data, R.id.distribution_real_data_title
), OnItemClickListener {
    private var substno = 0
    private var rtuno = 0
    /**
     * Only roomId is sent in the requests; it is 0 when the roomid extra is missing.
     */
    private var roomId = 0

    override fun onBackPressed() {
        closeActivity(this)
    }

    /**
     * Only the title bar back area closes the screen; other clicked views fall through with no
     * effect.
     */
    override fun widgetClick(v: View?) {
        if (v!!.id == R.id.title_bar_back_rl) {
            closeActivity(this)
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.title_bar_back_rl).setOnClickListener(this)
        // Both adapters exist only after initView, otherwise !! throws here.
        myYCAdapter!!.setOnItemClickListener(this)
        myYXAdapter!!.setOnItemClickListener(this)
    }

    private var myYCAdapter: MyYCAdapter? = null
    private var myYXAdapter: MyYXAdapter? = null
    override fun initView() {
        substno = intent.getIntExtra("substno", 0)
        rtuno = intent.getIntExtra("rtuno", 0)
        roomId = intent.getIntExtra("roomid", 0)

        // Three cells per row; each cell gets 2 px below and 1 px on each side from
        // SpaceItemDecoration.
        findViewById<RecyclerView>(R.id.distribution_real_yc_rv).layoutManager = GridLayoutManager(this, 3)
        myYCAdapter = MyYCAdapter()
        findViewById<RecyclerView>(R.id.distribution_real_yc_rv).adapter = myYCAdapter
        findViewById<RecyclerView>(R.id.distribution_real_yc_rv).addItemDecoration(SpaceItemDecoration(2, 1, 1))

        findViewById<RecyclerView>(R.id.distribution_real_yx_rv).layoutManager = GridLayoutManager(this, 3)
        myYXAdapter = MyYXAdapter()
        findViewById<RecyclerView>(R.id.distribution_real_yx_rv).adapter = myYXAdapter
        findViewById<RecyclerView>(R.id.distribution_real_yx_rv).addItemDecoration(SpaceItemDecoration(2, 1, 1))
    }

    override fun initData() {
        findViewById<TextView>(R.id.title_bar_title_tv).text = getString(R.string.real_data)
        loadTransformerYCRealData()
        loadTransformerYXRealData()
    }

    private fun loadingFailed(){
        findViewById<View>(R.id.distribution_real_loading_failed)!!.visibility = View.VISIBLE
        LoadingManager.dismissLoading()
    }

    /**
     * Sends {"roomid": roomId} as a JSON string under the form key param and fills the YC grid
     * from the reply's data array.
     */
    private fun loadTransformerYCRealData(){
        val jsonObj = JSONObject()
        jsonObj["roomid"] = roomId
        val jsonParams = MyHttpParams()
        jsonParams.put("param", jsonObj.toJSONString())
        val callback = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val resp: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // A non-zero errorCode shows the server's errorInfo after a fixed prefix that
                // tells this request's toasts apart from the YX request's.
                if (resp.errorCode == 0) {
                    val list = JSONArray.parseArray(
                        resp.data, TransformerYCEntity::class.java
                    )
                    // An empty list leaves the adapter untouched, so earlier rows stay visible
                    // instead of being cleared.
                    if (list.isNotEmpty()) {
                        myYCAdapter!!.setList(MyUtils.transListToLinkedList(list))
                    }
                } else showToast("\u9065\u6d4b${resp.errorInfo}")
            }

            override fun onFailure(strMsg: String) {
                // On a transport failure only a toast appears; the grid keeps whatever it already
                // showed.
                showToast("\u9065\u6d4b${resources.getString(R.string.load_failed)}")
            }
        }
        MyHttpUtils.loadTransformerYCRealData(this, jsonParams, callback)
    }

    /**
     * Same request and parsing flow as the YC load, but the items become TransformerYXEntity and
     * fill the YX grid, with its own toast prefix.
     */
    private fun loadTransformerYXRealData(){
        val jsonObj = JSONObject()
        jsonObj["roomid"] = roomId
        val jsonParams = MyHttpParams()
        jsonParams.put("param", jsonObj.toJSONString())
        val callback = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val resp: HttpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                if (resp.errorCode == 0) {
                    val list = JSONArray.parseArray(
                        resp.data, TransformerYXEntity::class.java
                    )
                    if (list.isNotEmpty()) {
                        myYXAdapter!!.setList(MyUtils.transListToLinkedList(list))
                    }
                } else showToast("\u9065\u4fe1${resp.errorInfo}")
            }

            override fun onFailure(strMsg: String) {
                showToast("\u9065\u4fe1${resources.getString(R.string.load_failed)}")
            }
        }
        MyHttpUtils.loadTransformerYXRealData(this, jsonParams, callback)
    }

    override fun onItemClick(v: View?, data: Any?, position: Int, id: Long) {

    }

    /**
     * Applies the same fixed pixel gaps to every cell whatever its position, so cells on the grid
     * edges also get outer spacing.
     */
    inner class SpaceItemDecoration(private val bottom: Int, private val left: Int, private val right: Int):
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // super leaves the rect at zero, so top stays 0 and only bottom, left and right are
            // set.
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = bottom
            outRect.left = left
            outRect.right = right
        }
    }

    /**
     * Inflates one cell per reading and keeps its two TextViews in the holder, so binding does not
     * search the view tree again.
     */
    inner class MyYCAdapter: BaseRecyclerAdapter(){
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this@DistributionRealDataActivity).inflate(
                R.layout.item_distribution_yc, parent, false
            )
            val vh = MyYCViewHolder(view)
            vh.desc = view.findViewById<View>(R.id.item_distribution_yc_desc_tv) as TextView
            vh.value = view.findViewById<View>(R.id.item_distribution_yc_value_tv) as TextView
            return vh
        }

        /**
         * Description and value are shown exactly as received, with no formatting or unit added.
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val itemVH = viewHolder as MyYCViewHolder
            val yc = data as TransformerYCEntity
            itemVH.desc!!.text = yc.describe_
            itemVH.value!!.text = yc.value
        }
    }

    /**
     * Fields stay null until getViewHolder fills them, and setVHData uses !! on them.
     */
    inner class MyYCViewHolder(itemView: View): BaseRecyclerVH(itemView) {
        var desc: TextView? = null
        var value: TextView? = null
    }

    inner class MyYXAdapter: BaseRecyclerAdapter(){
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this@DistributionRealDataActivity).inflate(
                R.layout.item_distribution_yx, parent, false
            )
            val vh = MyYXViewHolder(view)
            vh.desc = view.findViewById<View>(R.id.item_distribution_yx_desc_tv) as TextView
            vh.bg = view.findViewById<View>(R.id.item_distribution_yx_ll) as LinearLayout
            return vh
        }

        /**
         * The value is read as a float and truncated, so 1.0 and 1.9 both give 1 and take the
         * alarm style, while 0.5 gives 0 and takes the normal style.
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val itemVH = viewHolder as MyYXViewHolder
            val yx = data as TransformerYXEntity
            itemVH.desc!!.text = yx.describe_
            // a value of 1 is shown highlighted in the alarm colour
            if (yx.value.toFloat().toInt() == 1){
                // Both branches set the text colour and the background, so a recycled holder never
                // keeps the alarm colours of an item it showed earlier.
                itemVH.desc!!.setTextColor(getColor(android.R.color.white))
                itemVH.bg!!.setBackgroundColor(getColor(R.color.red_alarm))
            }else{
                itemVH.desc!!.setTextColor(getColor(R.color.textColorPrimary))
                itemVH.bg!!.setBackgroundColor(getColor(android.R.color.white))
            }
        }
    }

    /**
     * bg is the cell's root layout, recoloured as a whole for alarm states.
     */
    inner class MyYXViewHolder(itemView: View): BaseRecyclerVH(itemView){
        var desc: TextView? = null
        var bg: LinearLayout? = null
    }
}
