/*
 * Shows a room's real-time events in six tabbed categories, with each tab title carrying that
 * category's count. initView sets up the view model, the room id and one shared list adapter, and
 * initData must run after it because it uses the lateinit view model. initData asks for the counts
 * and observes two LiveData streams. When the counts arrive, initIndicator builds the titles and
 * six pages, binds the tab strip to the ViewPager and loads the first tab. Each page switch points
 * currentRecycler and loadingFailed at that page, clears the shared adapter and asks for that
 * category's events, which the event observer appends.
 */
package com.ke.enterprise.app.distribution

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.ke.enterprise.R
import com.ke.enterprise.entity.RealEventEntity
import com.ke.enterprise.entity.scada.AlarmCountEntity
import com.ke.enterprise.viewmodel.EventViewModel
import com.ke.enterprise.widget.ScaleTransitionPagerTitleView
import com.ke.enterprise.widget.ViewPagerAdapter

import java.util.ArrayList

import jp.wasabeef.recyclerview.animators.SlideInRightAnimator

import ke.core.activity.BaseActivity
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class DistributionRealEventActivity : BaseActivity(R.layout.activity_distribution_real_event) {
    private lateinit var eventViewModel: EventViewModel
    /**
     * Category codes passed to loadDisRealEvent; onPageSelected maps page index 0–5 onto them, so
     * page order, title order and these values must stay aligned.
     */
    private val ALL = 0
    private val KGSG = 1
    private val KGDZ = 2
    private val BHXH = 3
    private val SGYG = 4
    private val YCYX = 5
    /**
     * Stays null until the counts arrive; MyIndicatorAdapter.getCount reports 0 tabs while it is
     * null.
     */
    private var mTitleList: ArrayList<String>? = null
    private var mViewList :ArrayList<View>? = null
    private var myPagerAdapter :ViewPagerAdapter? = null
    /**
     * Failure view of the page currently selected; it is reassigned on every page switch, and the
     * event observer shows or hides it.
     */
    private var loadingFailed: LinearLayout? = null
    private var roomId: Int = 0
    /**
     * One adapter instance shared by all six pages; initRecycler clears it and attaches it to the
     * current page's list, so only the selected page holds rows.
     */
    private var myAdapter: MyAdapter? = null
    private var currentRecycler: RecyclerView? = null
    private var myIndicatorAdapter: MyIndicatorAdapter? = null

    override fun initConfig() {
        setTitleViewID(R.id.distribution_real_event_title)
        setStatusBarDarkFont(true)
    }

    /**
     * The non-null assertion throws on a null view; only the back button id is handled, and it
     * closes the screen.
     */
    override fun widgetClick(view: View?) {
        when (view!!.id) {
            R.id.title_bar_back_rl -> {
                this.closeActivity(this)
            }
        }
    }

    /**
     * Only the back button is registered with this activity as click listener, so widgetClick sees
     * only that id.
     */
    override fun initListener() {
        findViewById<RelativeLayout>(R.id.title_bar_back_rl).setOnClickListener(this)
    }

    override fun initData() {
        findViewById<TextView>(R.id.title_bar_title_tv).setText(getString(R.string.real_event))
        // The request is made before the observer is attached; LiveData hands a newly active
        // observer its latest value, so the observer still gets a count set in between.
        eventViewModel.loadDisRealEventCount(this,roomId) //事件统计
        // Every count emission rebuilds the whole tab strip and pager and reloads the first tab.
        eventViewModel.disRealEventCountData.observe(this,
            Observer<AlarmCountEntity?> { alarmCountEntity ->
                initIndicator(alarmCountEntity)
            }
        )
        // A null list signals a failed load and shows the failure view; a list, even an empty one,
        // hides it and is appended after the rows already in the shared adapter.
        eventViewModel.disRealEventData.observe(this,
            Observer<ArrayList<RealEventEntity>?> { realEventEntities ->
                if (realEventEntities == null) {
                    loadingFailed!!.visibility=View.VISIBLE
                }else{
                    loadingFailed!!.visibility=View.GONE
                    addLastData(realEventEntities)
                }
            }
        )

    }

    /**
     * The view model is scoped to this activity; roomId comes from the "roomid" extra and is 0 if
     * the extra is absent.
     */
    override fun initView() {
        eventViewModel = ViewModelProviders.of(this).get(EventViewModel::class.java)
        roomId = intent.getIntExtra("roomid",0)
        myAdapter= MyAdapter()
    }

    /**
     * Clearing first keeps the previous tab's rows out of the new page; the page gets a fresh
     * layout manager and an animator with 300 ms add and remove animations.
     */
    private fun initRecycler() {
        myAdapter!!.removeAll()
        currentRecycler!!.layoutManager=LinearLayoutManager(this)
        currentRecycler!!.adapter = myAdapter
        var animator = SlideInRightAnimator()
        animator.addDuration = 300
        animator.removeDuration = 300
        currentRecycler!!.itemAnimator = animator
    }


    /**
     * Appends entries one at a time in list order, after any rows already present.
     */
    private fun addLastData(realEventEntities: List<RealEventEntity>) {
        for (realEventEntity in realEventEntities){
            myAdapter!!.addLast(realEventEntity)
        }
    }

    /**
     * Requires a non-null entity, because the first title dereferences it with the non-null
     * assertion. Each title is a localized label followed by the count in parentheses; a
     * totalCount of 12 gives the label then "(12)". The sixth title uses yxCount.
     */
    private fun initIndicator(entity: AlarmCountEntity?) {
        mTitleList = ArrayList()
        mTitleList!!.add("${getString(R.string.alarm_totalCount)}(${entity!!.totalCount.toString()})")
        mTitleList!!.add("${getString(R.string.alarm_kgsgCount)}(${entity.kgsgCount.toString()})")
        mTitleList!!.add("${getString(R.string.alarm_kgdzCount)}(${entity.kgdzCount.toString()})")
        mTitleList!!.add("${getString(R.string.alarm_bhxhCount)}(${entity.bhxhCount.toString()})")
        mTitleList!!.add("${getString(R.string.alarm_sgygCount)}(${entity.sgygCount.toString()})")
        mTitleList!!.add("${getString(R.string.alarm_ycyxCount)}(${entity.yxCount.toString()})")
        // Six copies of the same layout, each inflated without a parent, so every page has its own
        // RecyclerView and loading_failed view.
        mViewList = ArrayList()
        val mInflater = LayoutInflater.from(this)
        mViewList!!.add(mInflater.inflate(R.layout.view_common_recyclerview, null))
        mViewList!!.add(mInflater.inflate(R.layout.view_common_recyclerview, null))
        mViewList!!.add(mInflater.inflate(R.layout.view_common_recyclerview, null))
        mViewList!!.add(mInflater.inflate(R.layout.view_common_recyclerview, null))
        mViewList!!.add(mInflater.inflate(R.layout.view_common_recyclerview, null))
        mViewList!!.add(mInflater.inflate(R.layout.view_common_recyclerview, null))
        myPagerAdapter = ViewPagerAdapter(mViewList!!)
        findViewById<ViewPager>(R.id.distribution_real_event_view_pager).adapter = myPagerAdapter
        // Only page selection matters here; scroll state and scroll offsets are ignored.
        findViewById<ViewPager>(R.id.distribution_real_event_view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Position picks the page's views and the category; for example, position 3 targets
            // the views of page 3, clears the adapter and requests BHXH (3).
            override fun onPageSelected(position: Int) {
                when(position){
                    0-> {
                        currentRecycler = mViewList!![0].findViewById<RecyclerView>(R.id.view_common_recyclerview)
                        loadingFailed = mViewList!![0].findViewById<LinearLayout>(R.id.loading_failed)
                        initRecycler()
                        eventViewModel.loadDisRealEvent(this@DistributionRealEventActivity,roomId,ALL)
                    }
                    1-> {
                        currentRecycler = mViewList!![1].findViewById<RecyclerView>(R.id.view_common_recyclerview)
                        loadingFailed = mViewList!![1].findViewById<LinearLayout>(R.id.loading_failed)
                        initRecycler()
                        eventViewModel.loadDisRealEvent(this@DistributionRealEventActivity,roomId,KGSG)
                    }
                    2-> {
                        currentRecycler = mViewList!![2].findViewById<RecyclerView>(R.id.view_common_recyclerview)
                        loadingFailed = mViewList!![2].findViewById<LinearLayout>(R.id.loading_failed)
                        initRecycler()
                        eventViewModel.loadDisRealEvent(this@DistributionRealEventActivity,roomId,KGDZ)
                    }
                    3-> {
                        currentRecycler = mViewList!![3].findViewById<RecyclerView>(R.id.view_common_recyclerview)
                        loadingFailed = mViewList!![3].findViewById<LinearLayout>(R.id.loading_failed)
                        initRecycler()
                        eventViewModel.loadDisRealEvent(this@DistributionRealEventActivity,roomId,BHXH)
                    }
                    4-> {
                        currentRecycler = mViewList!![4].findViewById<RecyclerView>(R.id.view_common_recyclerview)
                        loadingFailed = mViewList!![4].findViewById<LinearLayout>(R.id.loading_failed)
                        initRecycler()
                        eventViewModel.loadDisRealEvent(this@DistributionRealEventActivity,roomId,SGYG)
                    }
                    5-> {
                        currentRecycler = mViewList!![5].findViewById<RecyclerView>(R.id.view_common_recyclerview)
                        loadingFailed = mViewList!![5].findViewById<LinearLayout>(R.id.loading_failed)
                        initRecycler()
                        eventViewModel.loadDisRealEvent(this@DistributionRealEventActivity,roomId,YCYX)
                    }
                }
            }

        })
        // The indicator adapter reads mTitleList, which is filled above, so the tab count is 6
        // here.
        myIndicatorAdapter = MyIndicatorAdapter()
        var commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = myIndicatorAdapter
        findViewById<MagicIndicator>(R.id.distribution_real_event_indicator).navigator = commonNavigator

        // Binding forwards the pager's scroll and selection events to the tab strip, so the line
        // indicator follows swipes.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.distribution_real_event_indicator), findViewById<ViewPager>(R.id.distribution_real_event_view_pager))
        //第一次进 初始化第一个
        currentRecycler = mViewList!![0].findViewById<RecyclerView>(R.id.view_common_recyclerview)
        // This explicit load is needed because setting the pager adapter does not fire
        // onPageSelected for the starting page 0.
        loadingFailed = mViewList!![0].findViewById<LinearLayout>(R.id.loading_failed)
        initRecycler()
        eventViewModel.loadDisRealEvent(this,roomId,ALL)
    }

    /**
     * Holds the three text views of an event row; getViewHolder fills them right after inflating.
     */
    inner class MyViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var info: TextView? = null
        var type: TextView? = null
        var time: TextView? = null
    }

    inner class MyAdapter : BaseRecyclerAdapter() {
        /**
         * 生成事件条目的ViewHolder
         */
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // Inflating against the parent without attaching lets the RecyclerView's layout params
            // apply, while RecyclerView itself adds the row.
            val view = LayoutInflater.from(this@DistributionRealEventActivity)
            .inflate(R.layout.item_distribution_alarm,parent,false)
            val vh = MyViewHolder(view)
            vh.info = view.findViewById<View>(R.id.alarm_item_info_tv) as TextView
            vh.type = view.findViewById<View>(R.id.alarm_item_type_tv) as TextView
            vh.time = view.findViewById<View>(R.id.alarm_item_time_tv) as TextView
            return vh
        }

        /**
         * 进行数据与界面的绑定
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            // Each item must be a RealEventEntity, because the cast throws otherwise; the holder
            // must be a MyViewHolder built by getViewHolder.
            data as RealEventEntity
            val myViewHolder = viewHolder as MyViewHolder
            myViewHolder.info!!.text = data.char_info
            // An empty type name falls back to the fixed label "其他事项".
            if(data.typename.length>0){
                myViewHolder.type!!.text = data.typename
            }else{
                myViewHolder.type!!.text = "其他事项"
            }
            myViewHolder.time!!.text = data.time


        }
    }

    inner class MyIndicatorAdapter : CommonNavigatorAdapter() {

        override fun getCount(): Int {
            // 0 before the counts have loaded, 6 after initIndicator.
            return if (mTitleList == null) 0 else mTitleList!!.size       }

        /**
         * Each tab is grey when idle, near-black when selected, and 18 sp. Tapping a tab moves the
         * pager to it, which fires onPageSelected and reloads that category only when the index
         * differs from the current page.
         */
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val colorTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
            colorTransitionPagerTitleView.normalColor=Color.parseColor("#999999")
            colorTransitionPagerTitleView.selectedColor = Color.parseColor("#070707")
            colorTransitionPagerTitleView.textSize=18f
            colorTransitionPagerTitleView.text = mTitleList?.get(index)
            colorTransitionPagerTitleView.setOnClickListener{
                findViewById<ViewPager>(R.id.distribution_real_event_view_pager).setCurrentItem(index)
            }
            return colorTransitionPagerTitleView
        }

        /**
         * Draws a blue rounded line of exactly 16 dp by 4 dp under the selected tab. It
         * accelerates from its start edge and decelerates at its end edge as it slides between
         * tabs.
         */
        override fun getIndicator(context: Context): IPagerIndicator {
            val linePagerIndicator = LinePagerIndicator(context)
            linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
            linePagerIndicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            linePagerIndicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
            linePagerIndicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
            linePagerIndicator.setColors(Color.parseColor("#59b6ea"))
            linePagerIndicator.startInterpolator = AccelerateInterpolator()
            linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
            return linePagerIndicator
        }
    }

}
