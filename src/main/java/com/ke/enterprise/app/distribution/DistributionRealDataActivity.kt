/*
 * Shows live measurement data for one room as two swipeable pages, one for YC readings and one for
 * YX readings, under a tab strip that follows the pager. initView reads the ids from the launching
 * Intent and builds a title list and a fragment list in matching order. It hands the fragments to
 * the pager and the titles to a CommonNavigator, then binds the navigator to the pager. Each
 * fragment loads its data lazily, only the first time its page is shown; a page-change listener
 * calls initLoadData and then sets isHasInit so that the load never repeats.
 */
package com.ke.enterprise.app.distribution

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

import kotlinx.android.synthetic.main.activity_distribution_real_data.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class DistributionRealDataActivity : BaseActivity(R.layout.activity_distribution_real_data) {

    private var substno = 0     // 所属的变电站id
    private var rtuno = 0       // 所属的ftu id
    private var roomId = 0      // 所属的开闭所id

    private var mTitleList = arrayListOf<String>()  // 数据表头
    private var mFragmentList = arrayListOf<VPBaseFragment>()      // viewPage对应的fragment
    private var myAdapter: MyAdapter? = null
    private var myFragmentAdapter: MyFragmentPagerAdapter? = null      // viewPage对应的适配器
    private var ycRealFragment: YCRealFragment? = null                 // 遥测实时数据
    private var yxRealFragment: YXRealFragment? = null                 // 遥信实时数据

    override fun initConfig() {
        setTitleViewID(R.id.distribution_real_data_title)
        setStatusBarDarkFont(true)
    }

    override fun widgetClick(v: View?) {
        when(v!!.id){
            R.id.title_bar_back_rl -> closeActivity(this)
        }
    }

    override fun initListener() {
        title_bar_back_rl.setOnClickListener(this)
    }

    override fun initView() {

        val intent = intent
        // If an extra is missing, its id falls back to 0.
        substno = intent.getIntExtra("substno", 0)
        rtuno = intent.getIntExtra("rtuno", 0)
        roomId = intent.getIntExtra("roomid", 0)

        // 增加页面变化监听，页面首次显示时才加载该页的数据
        distribution_real_view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // ViewPager does not call onPageSelected for the first page. It does call
                // onPageScrolled, with position 0, when it first lays out, so page 0 is started
                // here. The same position also comes back while the user drags between pages 0 and
                // 1, and the isHasInit check stops those calls from loading again.
                if(position == 0){
                    // viewPager滑动到第0页时，初始化当前页面
                    val myFragment = mFragmentList[0]
                    if( !myFragment.isHasInit ){
                        myFragment.initLoadData()
                        myFragment.isHasInit = true
                    }
                }
            }

            // This covers every page reached by a swipe or a tab tap. The index comes straight
            // from the adapter, so mFragmentList must hold one fragment per page at that index.
            override fun onPageSelected(position: Int) {
                // viewPager滑动到新页面时，初始化当前页面
                val myFragment = mFragmentList[position]
                if( !myFragment.isHasInit ){
                    myFragment.initLoadData()
                    myFragment.isHasInit = true
                }
            }
        })

        title_bar_title_tv.text = getString(R.string.real_data)

        // The order of the titles must match the order of the fragments. Title i labels the
        // fragment at index i, and MyAdapter.getCount uses the size of this list as the tab count.
        mTitleList = arrayListOf() // 视图导航
        mTitleList.add(getString(R.string.yc))
        mTitleList.add(getString(R.string.yx))

        // Both fragments receive only roomId.
        ycRealFragment = YCRealFragment(roomId)
        yxRealFragment = YXRealFragment(roomId)

        mFragmentList = arrayListOf()
        mFragmentList.add(ycRealFragment!!)
        mFragmentList.add(yxRealFragment!!)

        myFragmentAdapter = MyFragmentPagerAdapter(supportFragmentManager, mFragmentList)   // 复用MyFragmentPagerAdapter

        // viewpage和adaapter绑定
        distribution_real_view_pager.adapter = myFragmentAdapter

        myAdapter = MyAdapter()
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = myAdapter
        distribution_real_indicator.navigator = commonNavigator //绑定导航适配器
        // The binding passes the pager's scroll and selection events to the indicator, so the
        // highlighted tab and line follow a swipe.
        ViewPagerHelper.bind(distribution_real_indicator,distribution_real_view_pager)

    }

    override fun initData() {
    }

    /**
     * Supplies one title view per entry in mTitleList and one shared line indicator for the tab
     * strip.
     */
    inner class MyAdapter : CommonNavigatorAdapter(){

        override fun getCount(): Int {
            return mTitleList.size
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {

            val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
            simplePagerTitleView.normalColor = Color.parseColor("#999999")
            simplePagerTitleView.selectedColor = Color.parseColor("#070707")
            simplePagerTitleView.textSize = 18f
            simplePagerTitleView.text = mTitleList[index]
            // A tap on a title moves the pager to the same index. That fires onPageSelected, which
            // starts the lazy load for that page.
            simplePagerTitleView.setOnClickListener {
                distribution_real_view_pager.currentItem = index
            }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context?): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.mode = 2
            // The line's sizes are given in dp and turned into pixels for the current screen. The
            // height is 4dp, the width 16dp, and the corner radius 4dp.
            indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.setColors(Color.parseColor("#59b6ea"))
            // The indicator speeds up as it leaves a tab and slows down as it reaches the next
            // one.
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2.0f)
            return indicator
        }
    }

}
