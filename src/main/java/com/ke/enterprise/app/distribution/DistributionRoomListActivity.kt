/*
 * Shows the distribution rooms in a RecyclerView, with each row's name, temperature, humidity and
 * health score. initView creates the ViewModel and the adapter. initData asks the ViewModel to
 * load the list, then observes disListData and appends the items to the adapter. A null result
 * shows a toast. A tap on a row opens DistributionNewActivity with that row's entity as an extra,
 * and three views of the row act as shared elements in the transition.
 */
package com.ke.enterprise.app.distribution

import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ke.enterprise.R
import com.ke.enterprise.entity.scada.DistributionListEntity
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.DistributionViewModel
import com.ke.enterprise.widget.MyItemDecoration

import jp.wasabeef.recyclerview.animators.SlideInRightAnimator

import ke.core.activity.BaseActivity
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.core.recycler.OnItemClickListener

import kotlinx.android.synthetic.main.activity_distribution_room_list.*

class DistributionRoomListActivity : BaseActivity(R.layout.activity_distribution_room_list), OnItemClickListener {

    // The ViewModel is scoped to this activity. The room list comes from its disListData LiveData.
    private lateinit var distributionViewModel: DistributionViewModel
    private var myAdapter: MyAdapter? = null

    override fun initConfig() {
        setTitleViewID(R.id.distribution_room_title_toolbar)
        setStatusBarDarkFont(true)
    }

    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.title_bar_back_rl -> closeActivity(this)
        }
    }

    override fun initListener() {

        title_bar_back_rl.setOnClickListener(this)
        // This relies on initView having created myAdapter already. If it runs earlier, the !!
        // throws.
        myAdapter!!.setOnItemClickListener(this)

    }

    override fun initView() {

        // ViewModelProviders returns the same instance after a configuration change, so the loaded
        // data can outlive a recreated activity.
        distributionViewModel = ViewModelProviders.of(this).get(DistributionViewModel::class.java)

        myAdapter = MyAdapter()
        distribution_room_list_rv.layoutManager = LinearLayoutManager(this)
        distribution_room_list_rv.adapter = myAdapter
        distribution_room_list_rv.addItemDecoration(MyItemDecoration(0, 0, 0, 0))

        // 动画展示的效果
        val animator = SlideInRightAnimator()
        // Rows slide in from the right over 300 ms when added, and the removal animation also
        // lasts 300 ms.
        animator.addDuration = 300
        animator.removeDuration = 300
        distribution_room_list_rv.itemAnimator = animator
    }

    override fun initData() {

        title_bar_title_tv.text = getString(R.string.distributionRoom)

        // loadList is called before the observer is attached. The observer still receives the
        // latest value, because LiveData delivers it once the owner is active. Each non-null
        // emission is appended after the rows already shown; the earlier rows are kept.
        distributionViewModel.loadList(this)
        distributionViewModel.disListData.observe(this, androidx.lifecycle.Observer {
            if (it == null) {
                showToast(getString(R.string.distributionRoom_empty))
            } else {
                addLastData(it)
            }
        })
    }

    // An empty list adds no rows and shows no toast. Only null triggers the empty message.
    private fun addLastData(list: List<DistributionListEntity>) {
        for (distribution in list) {
            myAdapter!!.addLast(distribution)
        }
    }

    override fun onItemClick(view: View, data: Any?, position: Int, id: Long) {
        if (data != null) {
            // The click data is assumed to be the row's entity. Any other non-null type makes this
            // cast throw.
            val distributionListEntity = data as DistributionListEntity

            // 共享元素转场动画
            val itemDistributionRoomGradientView = view.findViewById(R.id.item_distribution_room_gradient_view) as View
            val itemDistributionRoomImage = view.findViewById(R.id.item_distribution_room_image) as ImageView
            val itemDistributionRoomNameTv = view.findViewById(R.id.item_distribution_room_name_tv) as TextView
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this,
                    Pair.create(itemDistributionRoomGradientView, itemDistributionRoomGradientView.transitionName),
                    Pair.create(itemDistributionRoomImage, itemDistributionRoomImage.transitionName),
                    Pair.create(itemDistributionRoomNameTv, itemDistributionRoomNameTv.transitionName)
            )

            val intent = Intent(this, DistributionNewActivity::class.java)
            // Putting the entity in the Intent requires it to be Serializable or Parcelable.
            intent.putExtra("DistributionEntity", distributionListEntity)
            startActivity(intent, options.toBundle())
        }
    }

    inner class MyAdapter : BaseRecyclerAdapter() {

        /**
         * Creates the row view and caches its four TextViews in the holder. The custom font is
         * loaded from the assets again for each holder created.
         */
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val myView = LayoutInflater.from(this@DistributionRoomListActivity).inflate(R.layout.item_distribution_room, parent, false)

            val myViewHolder = MyViewHolder(myView)
            myViewHolder.name = myView.findViewById(R.id.item_distribution_room_name_tv) as TextView
            myViewHolder.hum = myView.findViewById(R.id.item_distribution_room_humidity_tv) as TextView
            myViewHolder.temp = myView.findViewById(R.id.item_distribution_room_temp_tv) as TextView
            myViewHolder.score = myView.findViewById(R.id.item_distribution_room_grade_tv) as TextView

            // 设置字体样式（设置温湿度分数的字体样式）
            val fontPath = "fonts/AccidentalPresidency.ttf"
            val typeFace = Typeface.createFromAsset(assets, fontPath)
            myViewHolder.hum!!.typeface = typeFace
            myViewHolder.temp!!.typeface = typeFace
            myViewHolder.score!!.typeface = typeFace

            return myViewHolder
        }

        override fun setVHData(holder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            // Temperature and humidity are formatted by MyUtils.getDF1DotString, and humidity also
            // gets a percent sign. The health index is shown through toString.
            val myEntity = data as DistributionListEntity
            val myVH = holder as MyViewHolder
            myVH.name!!.text = myEntity.name
            myVH.temp!!.text = MyUtils.getDF1DotString(myEntity.temp)
            myVH.hum!!.text = MyUtils.getDF1DotString(myEntity.hum) + "%"
            myVH.score!!.text = myEntity.health_index.toString()
        }
    }

    // Divides a numeric score string by 20; for example, "80" gives 4.0. Text that is not a number
    // throws NumberFormatException.
    private fun setRate(score: String): Float {
        return score.toFloat() / 20
    }

    // The fields stay null until getViewHolder fills them, which happens right after construction.
    // setVHData relies on that with !!.
    inner class MyViewHolder(itemView: View) : BaseRecyclerVH(itemView) {

        var name: TextView? = null
        var hum: TextView? = null
        var temp: TextView? = null
        var score: TextView? = null
    }

}
