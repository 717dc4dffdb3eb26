/*
 * Shows three power-quality pages in a ViewPager with a MagicIndicator tab strip above it, and
 * loads each page's data lazily the first time it comes into view. initView builds a title list
 * and a fragment list in the same order, so index i in one matches index i in the other; the pager
 * adapter takes the fragments and MyAdapter reads the titles. A page-change listener calls
 * initLoadData on a fragment only while its isHasInit flag is false and then sets the flag, so
 * this listener loads each fragment at most once. ViewPagerHelper.bind makes the indicator follow
 * the pager.
 */
package com.ke.enterprise.app.power

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.viewpager.widget.ViewPager
import com.ke.enterprise.R
import com.ke.enterprise.VPBaseFragment
import com.ke.enterprise.widget.MyFragmentPagerAdapter
import com.ke.enterprise.widget.ScaleTransitionPagerTitleView
import ke.core.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_power.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

@SuppressLint("SetTextI18n")
class PowerActivity : BaseActivity(R.layout.activity_power) {

    /**
     * Titles for the tab strip; the order must match mFragmentList, because a title at index i
     * switches the pager to page i.
     */
    private var mTitleList: ArrayList<String>? = null
    /**
     * Pages for the pager; both listener callbacks index into it by pager position, so it must
     * hold one fragment per title.
     */
    private var mFragmentList: ArrayList<VPBaseFragment>? = null
    private var mPowerFragmentAdapter: MyFragmentPagerAdapter? = null
    private var myAdapter: MyAdapter? = null

    override fun initConfig() {
        setTitleViewID(R.id.power_title_toolbar)
        setStatusBarDarkFont(true)
    }

    @SuppressLint("NonConstantResourceId")
    override fun widgetClick(v: View?) {
        // v!! throws if a null view is passed; only the back button id is handled, and any other
        // id is ignored.
        when (v!!.id) {
            R.id.title_bar_back_rl -> closeActivity(this)
        }
    }

    override fun initListener() {
        title_bar_back_rl.setOnClickListener(this)
    }

    override fun initData() {
        title_bar_title_tv.text = getString(R.string.energy_quality_analysis)
    }

    /**
     * Both lists stay null until they are assigned here, so the !! reads in the listener below
     * depend on this method having run.
     */
    override fun initView() {
        // 构建数据
        mTitleList = ArrayList()
        mTitleList!!.add(getString(R.string.voltage_qualification_rate))
        mTitleList!!.add(getString(R.string.three_unbalance))
        mTitleList!!.add(getString(R.string.power_supply_reliability))
        mFragmentList = ArrayList()
        mFragmentList!!.add(VolQuaRateFragment())
        mFragmentList!!.add(ThreePhaseUnbalanceFragment())
        mFragmentList!!.add(PowerSupplyReliabilityFragment())
        // 构建adapter
        mPowerFragmentAdapter = MyFragmentPagerAdapter(supportFragmentManager, mFragmentList)
        // 配置ViewPager
        power_view_pager.adapter = mPowerFragmentAdapter
        // 关联ViewPager页面的切换
        power_view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            // Covers page 0, which onPageSelected does not report when it is the page shown first;
            // pos is the leftmost visible page, so a drag from page 1 back toward page 0 also
            // reports 0, and the flag stops repeat loads on later scroll frames.
            override fun onPageScrolled(pos: Int, posOffset: Float, posOffsetPixels: Int) {
                if (pos == 0) {
                    val fragment1: VPBaseFragment = mFragmentList!![0]
                    if (!fragment1.isHasInit) {
                        fragment1.initLoadData()
                        fragment1.isHasInit = true
                    }
                }
            }

            // Fires for the newly selected index; for example, tapping the third title selects pos
            // 2 and loads PowerSupplyReliabilityFragment if it has not loaded yet.
            override fun onPageSelected(pos: Int) {
                val fragment: VPBaseFragment = mFragmentList!![pos]
                if (!fragment.isHasInit) {
                    fragment.initLoadData()
                    fragment.isHasInit = true
                }
            }
        })
        // 配置MagicIndicator
        myAdapter = MyAdapter()
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = myAdapter
        // 设置标题下面的线性指示器
        power_indicator.navigator = commonNavigator
        // Sends pager scroll and selection events to the indicator so the line and the title
        // scaling follow swipes; title taps go the other way through the click listener in
        // getTitleView.
        ViewPagerHelper.bind(power_indicator, power_view_pager)
    }

    /**
     * 适配器，存放数据，并配置标题及点击回调
     */
    inner class MyAdapter : CommonNavigatorAdapter() {

        override fun getCount(): Int {
            // Returns 0 while the title list is unset, which gives an empty strip instead of an
            // exception.
            return mTitleList?.size ?: 0
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
            val scaleTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
            scaleTransitionPagerTitleView.normalColor = Color.parseColor("#999999")
            scaleTransitionPagerTitleView.selectedColor = Color.parseColor("#070707")
            scaleTransitionPagerTitleView.textSize = 18F
            // The navigator asks only for indexes 0 until getCount, so get(index) stays in range
            // once mTitleList is built.
            scaleTransitionPagerTitleView.text = mTitleList?.get(index)
            // Tapping a title selects the same index in the pager, which runs onPageSelected and
            // its lazy load.
            scaleTransitionPagerTitleView.setOnClickListener { power_view_pager.currentItem = index }
            return scaleTransitionPagerTitleView
        }

        override fun getIndicator(context: Context?): IPagerIndicator? {
            val indicator = LinePagerIndicator(context)
            // MODE_EXACTLY draws the line at the fixed lineWidth below (16dp) rather than at the
            // width of the title.
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.setColors(Color.parseColor("#59b6ea"))
            // The two interpolators move the start and the end of the line at different rates
            // while a swipe is in progress.
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2.0f)
            return indicator
        }
    }
}
