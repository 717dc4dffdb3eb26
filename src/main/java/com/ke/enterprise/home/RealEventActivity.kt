/*
 * Shows live alarm and event records in six category tabs, each titled with its count. `initView`
 * creates the view model and one `MyAdapter` that all tabs share. `initData` asks for the counts.
 * When they arrive, `initIndicator` builds the titles, six identical pages, the pager and the tab
 * strip, then loads the first tab. Choosing a tab points `currentRecycler` and `loadingFailed` at
 * that page, empties the shared adapter, moves it onto the page and requests that category. The
 * `realEventData` observer then fills it, so `initView` must run before `initData`.
 */
package com.ke.enterprise.home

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

/**
 * 告警，事件页面
 */
class RealEventActivity : BaseActivity(R.layout.activity_real_event) {

    private var myPagerAdapter: ViewPagerAdapter? = null
    private var myIndicatorAdapter: MyIndicatorAdapter? = null
    private var mTitleList: ArrayList<String>? = null
    private var mViewList: ArrayList<View>? = null
    /**
     * The page that is showing now and holds the shared adapter. It is reassigned on every tab
     * change.
     */
    private var currentRecycler: RecyclerView? = null
    /**
     * The failure view inside the current page. It is null until `initIndicator` first runs.
     */
    private var loadingFailed: LinearLayout? = null
    /**
     * One adapter serves all six pages, so only one page's data is held at any time.
     */
    private var myAdapter: MyAdapter? = null

    private lateinit var eventViewModel: EventViewModel
    /**
     * These category codes go to `loadRealEventData`. Pager position n sends the code whose value
     * is n.
     */
    private var ALL = 0
    private val KGSG = 1
    private val KGDZ = 2
    private val BHXH = 3
    private val SGYG = 4
    private val YCYX = 5


    override fun initConfig() {
        setTitleViewID(R.id.real_event_title)
        setStatusBarDarkFont(true)
    }

    override fun widgetClick(v: View?) {
        // `v!!` throws if the base class passes a null view.
        if(v!!.id == R.id.title_bar_back_rl){ // 返回键
            closeActivity(this)
        }
    }

    override fun initListener() {

        findViewById<RelativeLayout>(R.id.title_bar_back_rl).setOnClickListener(this) // 返回按钮

    }

    override fun initData() {
        findViewById<TextView>(R.id.title_bar_title_tv).text = getString(R.string.home_event)

        // The request starts before the observer is added. A `LiveData` observer added later still
        // gets the latest value once this activity is active.
        eventViewModel.loadRealEventCount(this)
        val data = eventViewModel.realEventCountData
        data.observe(this,
            object : Observer<AlarmCountEntity> {
                override fun onChanged(alarmEntity: AlarmCountEntity?) {
                    // Every count update rebuilds the titles, pages and pager adapter, and reloads
                    // the first tab.
                    initIndicator(alarmEntity)
                }
            })
        // Results go to whichever page currentRecycler and loadingFailed point at. Only the latest
        // load answers, so they belong to the page selected last.
        eventViewModel.realEventData.observe(this, Observer {
            // 告警详情
            if (null == it) {
                // This uses `loadingFailed` from the page chosen last. `initIndicator` must
                // already have run, or the `!!` throws.
                loadingFailed!!.visibility = View.VISIBLE
            } else {
                loadingFailed!!.visibility = View.GONE
                // New items go after any already held. Clearing happens only in `initRecycler`,
                // before each load.
                addLastData(it)
            }
        })
    }

    override fun initView() {
        // `eventViewModel` is `lateinit`, so this must run before `initData` reads it.
        eventViewModel = ViewModelProviders.of(this).get(EventViewModel::class.java)
        myAdapter = MyAdapter()
    }

    /**
     * Prepares `currentRecycler` to show the shared adapter. It is called each time a page becomes
     * current, just before that page's load.
     */
    private fun initRecycler() {
        currentRecycler!!.layoutManager = LinearLayoutManager(this)
        // The shared adapter still holds the previous tab's rows. They are removed so the new
        // category starts empty.
        if(myAdapter!!.itemCount > 0){
            myAdapter!!.removeAll()
        }
        currentRecycler!!.adapter = myAdapter
        // Each call gives the page a new animator, with 300 ms for inserts and for removals.
        val animator = SlideInRightAnimator()
        animator.addDuration = 300
        animator.removeDuration = 300
        currentRecycler!!.itemAnimator = animator
    }
    /**
     * Appends in list order through `addLast`. An empty list leaves the adapter unchanged.
     */
    private fun addLastData(list: List<RealEventEntity>) {
        for(item in list){
            myAdapter!!.addLast(item)
        }
    }

    //添加CommonNavigator的方式
    private fun initIndicator(bean: AlarmCountEntity?) {
        mTitleList = ArrayList()
        // `bean!!` throws on a null count entity. A title is the label plus the count in brackets,
        // for example a `totalCount` of 12 gives "label(12)".
        mTitleList!!.add(getString(R.string.alarm_totalCount) + "(" + bean!!.totalCount + ")")
        mTitleList!!.add(getString(R.string.alarm_kgsgCount) + "(" + bean.kgsgCount + ")")
        mTitleList!!.add(getString(R.string.alarm_kgdzCount) + "(" + bean.kgdzCount + ")")
        mTitleList!!.add(getString(R.string.alarm_bhxhCount) + "(" + bean.bhxhCount + ")")
        mTitleList!!.add(getString(R.string.alarm_sgygCount) + "(" + bean.sgygCount + ")")
        // The last tab shows `yxCount`. The order of these six titles must match the page order
        // and the codes sent in `onPageSelected`.
        mTitleList!!.add(getString(R.string.alarm_ycyxCount) + "(" + bean.yxCount + ")")

        mViewList = ArrayList()
        val inflater = LayoutInflater.from(this)

        // Each page is a separate inflation of the same layout, so each has its own recycler and
        // failure view. They are inflated with no parent because the pager adapter adds them.
        mViewList!!.add(inflater.inflate(R.layout.view_common_recyclerview, null))
        mViewList!!.add(inflater.inflate(R.layout.view_common_recyclerview, null))
        mViewList!!.add(inflater.inflate(R.layout.view_common_recyclerview, null))
        mViewList!!.add(inflater.inflate(R.layout.view_common_recyclerview, null))
        mViewList!!.add(inflater.inflate(R.layout.view_common_recyclerview, null))
        mViewList!!.add(inflater.inflate(R.layout.view_common_recyclerview, null))

        myPagerAdapter = ViewPagerAdapter(mViewList)
        findViewById<ViewPager>(R.id.home_real_event_view_pager).adapter = myPagerAdapter

        // A listener is added to the same `ViewPager` each time `initIndicator` runs.
        findViewById<ViewPager>(R.id.home_real_event_view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Every branch follows the same steps. It takes the page's views, resets and attaches
            // the shared adapter, then requests the matching category. A new tab needs a branch
            // here, a title, a page and a code.
            override fun onPageSelected(position: Int) {
                when(position){
                    0 -> {
                        currentRecycler = mViewList!![0].findViewById(R.id.view_common_recyclerview)
                        loadingFailed = mViewList!![0].findViewById(R.id.loading_failed)
                        initRecycler()
                        // This matches the initial load at the end of `initIndicator`, so
                        // returning to the first tab fetches it again.
                        eventViewModel.loadRealEventData(this@RealEventActivity,ALL)
                    }
                    1 -> {
                        currentRecycler = mViewList!![1].findViewById(R.id.view_common_recyclerview)
                        loadingFailed = mViewList!![1].findViewById(R.id.loading_failed)
                        initRecycler()
                        eventViewModel.loadRealEventData(this@RealEventActivity,KGSG)
                    }
                    2 -> {
                        currentRecycler = mViewList!![2].findViewById(R.id.view_common_recyclerview)
                        loadingFailed = mViewList!![2].findViewById(R.id.loading_failed)
                        initRecycler()
                        eventViewModel.loadRealEventData(this@RealEventActivity,KGDZ)
                    }
                    3 -> {
                        currentRecycler = mViewList!![3].findViewById(R.id.view_common_recyclerview)
                        loadingFailed = mViewList!![3].findViewById(R.id.loading_failed)
                        initRecycler()
                        eventViewModel.loadRealEventData(this@RealEventActivity,BHXH)
                    }
                    4 -> {
                        currentRecycler = mViewList!![4].findViewById(R.id.view_common_recyclerview)
                        loadingFailed = mViewList!![4].findViewById(R.id.loading_failed)
                        initRecycler()
                        eventViewModel.loadRealEventData(this@RealEventActivity,SGYG)
                    }
                    5 -> {
                        currentRecycler = mViewList!![5].findViewById(R.id.view_common_recyclerview)
                        loadingFailed = mViewList!![5].findViewById(R.id.loading_failed)
                        initRecycler()
                        eventViewModel.loadRealEventData(this@RealEventActivity,YCYX)
                    }
                }
            }
        })

        // `MyIndicatorAdapter` reads `mTitleList` for its count and labels, so the list is filled
        // first.
        myIndicatorAdapter = MyIndicatorAdapter()
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = myIndicatorAdapter
        findViewById<MagicIndicator>(R.id.home_real_event_indicator).navigator = commonNavigator
        // Binding passes the pager's scroll and selection events to the indicator, so the
        // highlighted title and line follow swipes.
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.home_real_event_indicator),
            findViewById<ViewPager>(R.id.home_real_event_view_pager)
        )

        // The first page is set up directly here, not by the listener, so it has data without a
        // swipe or tap.
        currentRecycler = mViewList!![0].findViewById(R.id.view_common_recyclerview)
        loadingFailed = mViewList!![0].findViewById(R.id.loading_failed)
        initRecycler()
        eventViewModel.loadRealEventData(this,ALL)
    }

    /**
     * The text fields start as null. `getViewHolder` fills them in right after construction.
     */
    inner class MyViewHolder(itemView : View) : BaseRecyclerVH(itemView){
        var info : TextView? = null // 信息
        var time : TextView? = null // 时间
        var type : TextView? = null // 事项类型
    }

    inner class MyAdapter : BaseRecyclerAdapter(){
        /**
         * Each row is inflated against `parent` but not attached, and `RecyclerView` adds it
         * itself.
         */
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this@RealEventActivity).inflate(R.layout.item_distribution_alarm,parent,false)
            val viewHolder = MyViewHolder(view)

            viewHolder.info = view.findViewById<View>(R.id.alarm_item_info_tv) as TextView
            viewHolder.type = view.findViewById<View>(R.id.alarm_item_type_tv) as TextView
            viewHolder.time = view.findViewById<View>(R.id.alarm_item_time_tv) as TextView
            return viewHolder
        }

        override fun setVHData(holder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            // A data item that is not a `RealEventEntity` throws `ClassCastException` here.
            val info = data as RealEventEntity
            val vh = holder as MyViewHolder
            vh.info!!.text = info.char_info
            // An empty `typename` shows the fixed fallback label instead of a blank type.
            if(info.typename.isNotEmpty()){
                vh.type!!.text = info.typename
            }else{
                vh.type!!.text = "其他事项"
            }
            vh.time!!.text = info.time
        }
    }

    inner class MyIndicatorAdapter : CommonNavigatorAdapter(){
        override fun getCount(): Int {
            // This returns 0 before the titles exist, so the tab strip shows nothing until counts
            // arrive.
            return mTitleList?.size ?: 0
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            val pagerTitleView = ScaleTransitionPagerTitleView(context)
            pagerTitleView.normalColor = Color.parseColor("#999999")
            pagerTitleView.selectedColor = Color.parseColor("#070707")
            pagerTitleView.textSize = 18f
            pagerTitleView.text = mTitleList?.get(index)
            // Setting `currentItem` fires `onPageSelected`, which reloads that category. Tapping a
            // title therefore works like swiping to it.
            pagerTitleView.setOnClickListener { findViewById<ViewPager>(R.id.home_real_event_view_pager).currentItem = index }
            return pagerTitleView
        }

        override fun getIndicator(context: Context?): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            // `MODE_EXACTLY` uses `lineWidth` as the line's fixed width, here 16 dp, whatever the
            // title's width.
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.setColors(Color.parseColor("#59b6ea"))
            // With a faster-starting ease for the start and a slower one for the end, the line
            // stretches and then catches up as it moves between tabs.
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2.0f)
            return indicator
        }
    }
}
