/*
 * Hosts a two-tab alarm screen: a ViewPager with ScadaAlarmFragment and EcasAlarmFragment, and a
 * MagicIndicator tab strip whose titles come from mTitleList. initView builds the fragment adapter
 * and the CommonNavigator backed by the inner MyAdapter, then binds the indicator to the pager so
 * their positions stay in step. Fragments load lazily. A page-change listener calls initLoadData
 * the first time a fragment's page is reached and sets hasInit, so later visits do not reload it.
 * The title bar's back area closes the activity.
 */
package com.ke.enterprise.home.alarm

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ke.enterprise.R
import com.ke.enterprise.VPBaseFragment
import com.ke.enterprise.widget.MyFragmentPagerAdapter
import com.ke.enterprise.widget.ScaleTransitionPagerTitleView

import ke.core.activity.BaseActivity

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class AIAlarmActivity : BaseActivity(R.layout.activity_ai_alarm) {

    private var myAdapter: MyAdapter? = null
    private var myFragmentAdapter: MyFragmentPagerAdapter? = null

    /**
     * Titles and fragments are paired by index: title 0 labels ScadaAlarmFragment and title 1
     * labels EcasAlarmFragment. A new tab must be added to both lists in the same position.
     */
    private var mTitleList = ArrayList<String>()
    private var mFragmentList: ArrayList<VPBaseFragment> = ArrayList()

    override fun initConfig() {
        setTitleViewID(R.id.ai_alarm_title)
        setStatusBarDarkFont(true)
    }

    /**
     * initListener registers this activity as the back button's click listener, which is the only
     * id handled here.
     */
    override fun widgetClick(v: View?) {
        when(v?.id){
            R.id.title_bar_back_rl ->{ closeActivity(this) }
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.title_bar_back_rl).setOnClickListener(this)
    }

    override fun initData() {
        val titleTv = findViewById<TextView>(R.id.title_bar_title_tv)
        titleTv.text = getString(R.string.ai_alarm)
    }

    override fun initView() {

        // Both lists are rebuilt here, so the adapter created just below gets the two fragments in
        // tab order.
        mTitleList = arrayListOf(getString(R.string.electricity_safety) ,getString(R.string.energy_alarm))
        mFragmentList = ArrayList()
        mFragmentList.add(ScadaAlarmFragment())
        mFragmentList.add(EcasAlarmFragment())
        myFragmentAdapter = MyFragmentPagerAdapter(supportFragmentManager, mFragmentList)

        val vp = findViewById<ViewPager>(R.id.home_ai_alarm_view_pager)
        vp.adapter = myFragmentAdapter

        myAdapter = MyAdapter()
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = myAdapter
        val indicator0 = findViewById<MagicIndicator>(R.id.home_ai_alarm_indicator)
        indicator0.navigator = commonNavigator

        // bind forwards the pager's scroll and selection events to the indicator, so the underline
        // follows swipes. Tab taps work the other way, through the click listener set in
        // MyAdapter.
        ViewPagerHelper.bind(findViewById(R.id.home_ai_alarm_indicator), findViewById(R.id.home_ai_alarm_view_pager))
        findViewById<ViewPager>(R.id.home_ai_alarm_view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Page 0 is loaded from onPageScrolled because the pager's first page may not be
                // reported through onPageSelected. The hasInit check stops the repeated scroll
                // callbacks for page 0 from reloading it.
                if (position == 0){
                    mFragmentList[0].let {
                        if (!it.hasInit) {
                            it.initLoadData()
                            it.hasInit = true
                        }
                    }
                }
            }
            // On its first selection, any page starts its data load once. position indexes
            // mFragmentList directly, which is the same list given to the pager adapter.
            override fun onPageSelected(position: Int) {
                mFragmentList[position].let {
                    if (!it.hasInit) {
                        it.initLoadData()
                        it.hasInit = true
                    }
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

    }

    /**
     * Supplies the tab strip: one title view per entry in mTitleList, plus a single line
     * indicator.
     */
    inner class MyAdapter : CommonNavigatorAdapter(){
        override fun getCount(): Int {
            return mTitleList.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val clipPagerTitleView = ScaleTransitionPagerTitleView(context)
            clipPagerTitleView.normalColor = Color.parseColor("#999999")
            clipPagerTitleView.selectedColor = Color.parseColor("#070707")
            clipPagerTitleView.textSize = 18f
            clipPagerTitleView.text = mTitleList[index]
            // Tapping a tab moves the pager to the same index. That fires onPageSelected, which
            // runs the lazy load if this page has not loaded yet.
            clipPagerTitleView.setOnClickListener {
                findViewById<ViewPager>(R.id.home_ai_alarm_view_pager).currentItem = index
            }

            return clipPagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            // MODE_EXACTLY draws the line at the fixed lineWidth of 16 dp instead of the title's
            // width. The line is 4 dp high with rounded ends.
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            //控制指示器高度
            indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            //控制指示器宽度
            indicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.setColors(Color.parseColor("#59b6ea"))
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2.0f)
            return indicator
        }

    }

}
