/*
 * Shows a list of transformer entries loaded through TransformerViewModel and opens a detail
 * screen when one is tapped. initView reads the launch type, creates the adapter and sets up the
 * RecyclerView. initListener registers the click handler on that adapter, so it needs initView to
 * have run first. initData starts loading and appends each delivered item to the adapter. A tap
 * with type 0 opens TransformerNewActivity with a shared-element transition, and any other type
 * opens DemandAnalysisActivity.
 */
package com.ke.enterprise.app.transform

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ke.enterprise.R
import com.ke.enterprise.app.DemandAnalysisActivity
import com.ke.enterprise.entity.transformer.TransformerEntity
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.TransformerViewModel
import com.ke.enterprise.widget.MyItemDecoration

import jp.wasabeef.recyclerview.animators.SlideInRightAnimator

import ke.core.activity.BaseActivity
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.core.recycler.OnItemClickListener

import kotlinx.android.synthetic.main.activity_transformer_list.*

class TransformerListActivity : BaseActivity(R.layout.activity_transformer_list), OnItemClickListener {

    private var myAdapter: MyAdapter? = null
    // Launch mode read from the "type" extra. A value of 0, which is also the default when the
    // extra is absent, selects the transition to TransformerNewActivity.
    private var type: Int? = null

    /*配电台数据*/
    private lateinit var transformerViewModel: TransformerViewModel

    override fun initConfig() {
        setTitleViewID(R.id.transformer_list_title_toolbar)
        setStatusBarDarkFont(true)
    }

    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.title_bar_back_rl -> {
                closeActivity(this)
            }

            else -> {
            }
        }

    }

    override fun initListener() {
        title_bar_back_rl.setOnClickListener(this)
        // myAdapter is created in initView, and if this ran before it, the !! would throw.
        myAdapter!!.setOnItemClickListener(this)
    }

    override fun initView() {
        type = intent.getIntExtra("type", 0)
        transformerViewModel = ViewModelProviders.of(this).get(TransformerViewModel::class.java)

        myAdapter = MyAdapter()
        transform_list_rv.layoutManager = LinearLayoutManager(this)
        transform_list_rv.adapter = myAdapter
        transform_list_rv.addItemDecoration(MyItemDecoration(0, 0, 0, 0))

        val lSRAnimator = SlideInRightAnimator()
        lSRAnimator.addDuration = 300
        lSRAnimator.removeDuration = 300
        transform_list_rv.itemAnimator = lSRAnimator
    }

    override fun initData() {
        title_bar_title_tv.text = getString(R.string.transformer_list)
        // Loading starts before the observer is attached. LiveData still hands the latest value to
        // the observer once it is registered.
        transformerViewModel.loadList(this)
        transformerViewModel.listData.observe(this, Observer { data ->
            if (data == null) {
                // A null list counts as no data and only shows a toast. An empty list adds nothing
                // and shows no toast.
                showToast(getString(R.string.transform_empth))
            } else {
                addLastData(data)
            }
        })
    }

    // Nothing is removed from the adapter here, so a later delivery is appended after the rows
    // already added.
    private fun addLastData(dataList: MutableList<TransformerEntity>) {
        for (data in dataList) {
            myAdapter!!.addLast(data)
        }
    }

    // Clicks on a null item are ignored. Both branches cast the item to TransformerEntity but pass
    // it under different keys: "TransformerEntity" as an Intent extra, or "transformer" as a
    // Serializable in a Bundle.
    override fun onItemClick(view: View, data: Any?, position: Int, id: Long) {
        if (data != null) {
            if (type != null && type == 0) {
                data as TransformerEntity

                val gradientView = view.findViewById<View>(R.id.item_transformer_gradient_view)
                val imageView = view.findViewById<ImageView>(R.id.item_transformer_image)
                val nameTv = view.findViewById<TextView>(R.id.item_transformer_name_tv)
                // Each pair ties a view of the tapped row to its own transitionName, so these
                // three views animate into the started activity.
                val s_gradientView = Pair.create<View, String>(gradientView, gradientView.transitionName)
                val s_imageView = Pair.create<View, String>(imageView, imageView.transitionName)
                val s_nameTv = Pair.create<View, String>(nameTv, nameTv.transitionName)

                val transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, s_gradientView, s_imageView, s_nameTv)

                val intent = Intent(this, TransformerNewActivity::class.java)
                intent.putExtra("TransformerEntity", data)
                startActivity(intent, transitionActivityOptions.toBundle())
            } else {
                data as TransformerEntity
                val bundle = Bundle()
                bundle.putSerializable("transformer", data)
                openActivity(DemandAnalysisActivity::class.java, bundle)
            }
        }
    }

    inner class MyAdapter : BaseRecyclerAdapter() {
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this@TransformerListActivity).inflate(R.layout.item_transformer, parent, false)
            val mHolder = MyViewHolder(view)
            mHolder.name = view.findViewById<View>(R.id.item_transformer_name_tv) as TextView
            mHolder.capacity = view.findViewById<View>(R.id.item_transformer_capacity_tv) as TextView
            mHolder.load = view.findViewById<View>(R.id.item_transformer_load_tv) as TextView

            // A Typeface is created from the asset for each new view holder. It is applied only to
            // capacity and load, so the name keeps its default font.
            val face = "fonts/AccidentalPresidency.ttf"
            val typeFace = Typeface.createFromAsset(assets, face)
            mHolder.capacity!!.typeface = typeFace
            mHolder.load!!.typeface = typeFace

            return mHolder
        }

        override fun setVHData(vh: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            data as TransformerEntity
            val mHolder = vh as MyViewHolder
            mHolder.name!!.text = data.name
            mHolder.capacity!!.text = data.capacity.toString()
            // Load is formatted by MyUtils.getDF1DotString with a percent sign appended.
            mHolder.load!!.text = MyUtils.getDF1DotString(data.fzr_val) + "%"
        }
    }

    // Filled once in getViewHolder and then read by setVHData, which assumes they are non-null.
    inner class MyViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var name: TextView? = null
        var capacity: TextView? = null
        var load: TextView? = null
    }
}
