/*
 * Hosts two swipeable alarm pages, event alarms and strategy alarms, under a tab indicator, plus a
 * bottom popup that filters the visible page by type. initView builds the two fragments with
 * matching titles and binds the pager to the indicator. initData fills both type lists and makes
 * each list's first entry that page's current type. Each page remembers its own type: selecting a
 * page writes that type into the shared header label and resends it to the fragment, while a popup
 * pick only pushes a type whose id differs. Each fragment's first load is guarded by its isHasInit
 * flag, so it runs at most once.
 */
package com.ke.enterprise.app.alarm

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ke.enterprise.R
import com.ke.enterprise.VPBaseFragment
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.popup.PopupModePicker
import com.ke.enterprise.widget.MyFragmentPagerAdapter
import com.ke.enterprise.widget.ScaleTransitionPagerTitleView

import java.util.ArrayList

import ke.core.activity.BaseActivity

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ScadaAlarmActivity : BaseActivity(R.layout.activity_scada_alarm) {

    /**
     * Supplies the tab titles and the line indicator to the navigator built in initView.
     */
    private var myAdapter: MyAdapter? = null
    private var myFragmentAdapter: MyFragmentPagerAdapter? = null
    /**
     * Page 0 of the pager; the non-null assertions in the page and popup handlers rely on initView
     * having set this and aiAlarmFragment.
     */
    private var realEventFragment: RealEventFragment? = null
    private var aiAlarmFragment: AIAlarmFragment? = null

    /**
     * Index i of mTitleList labels index i of mFragmentList: 0 is event alarms, 1 is strategy
     * alarms.
     */
    private var mTitleList: ArrayList<String> = ArrayList()
    private var mFragmentList: ArrayList<VPBaseFragment> = ArrayList()

    //告警首页事件弹窗类型列表数据
    private var mEventTypeList: ArrayList<ModePopEntity> = ArrayList()

    //策略告警首页告警类型列表数据
    private var mAlarmTypeList: ArrayList<ModePopEntity> = ArrayList()

    //当前事件类型
    private var curEventMode = ModePopEntity()

    //当前告警类型
    private var curAlarmMode = ModePopEntity()

    /**
     * Passes the toolbar id to the base activity and asks for dark status-bar icons.
     */
    override fun initConfig() {
        setTitleViewID(R.id.scada_alarm_title_toolbar)
        setStatusBarDarkFont(true)
    }

    /**
     * Handles clicks from the two views registered in initListener; a null view matches neither
     * branch and does nothing.
     */
    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.title_bar_back_rl -> {
                closeActivity(this@ScadaAlarmActivity)
            }
            R.id.scada_alarm_type_ll -> {
                showAlarmTypePop()
            }
        }
    }

    override fun initListener() {

        findViewById<RelativeLayout>(R.id.title_bar_back_rl).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.scada_alarm_type_ll).setOnClickListener(this)

        findViewById<ViewPager>(R.id.scada_alarm_view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            // Loads page 0 on its first scroll report, because the pager does not report selection
            // of the page it starts on.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (position == 0) {
                    val currentFragment = mFragmentList[0]
                    if (!currentFragment.isHasInit) {
                        currentFragment.initLoadData()
                        currentFragment.isHasInit = true
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // Whichever callback reaches a fragment first loads it, and the flag stops a
                // second load.
                val currentFragment = mFragmentList[position]
                if (!currentFragment.isHasInit) {
                    currentFragment.initLoadData()
                    currentFragment.isHasInit = true
                }
                // Restores the page's remembered type into the shared header label and resends it
                // even when unchanged; positions other than 0 and 1 change nothing.
                when (position) {
                    0 -> {
                        findViewById<TextView>(R.id.scada_alarm_type_tv).text = curEventMode.name
                        realEventFragment!!.typeSelected(curEventMode)
                    }

                    1 -> {
                        findViewById<TextView>(R.id.scada_alarm_type_tv).text = curAlarmMode.name
                        aiAlarmFragment!!.typeSelected(curAlarmMode)
                    }
                }
            }
        })
    }

    /**
     * Event type ids run 0 to 5 in list order, while strategy ids run from 11 down to 6, so the
     * strategy list's order is the reverse of its id order.
     */
    override fun initData() {
        findViewById<TextView>(R.id.title_bar_title_tv).text = getString(R.string.ai_alarm)

        //构建事件告警类型列表
        var mode1 = ModePopEntity()
        mode1.id = 0
        mode1.name = getString(R.string.alarm_totalCount)
        mEventTypeList.add(mode1)

        var mode2 = ModePopEntity()
        mode2.id = 1
        mode2.name = getString(R.string.alarm_kgsgCount)
        mEventTypeList.add(mode2)

        var mode3 = ModePopEntity()
        mode3.id = 2
        mode3.name = getString(R.string.alarm_kgdzCount)
        mEventTypeList.add(mode3)

        var mode4 = ModePopEntity()
        mode4.id = 3
        mode4.name = getString(R.string.alarm_bhxhCount)
        mEventTypeList.add(mode4)

        var mode5 = ModePopEntity()
        mode5.id = 4
        mode5.name = getString(R.string.alarm_sgygCount)
        mEventTypeList.add(mode5)

        var mode6 = ModePopEntity()
        mode6.id = 5
        mode6.name = getString(R.string.alarm_ycyxCount)
        mEventTypeList.add(mode6)

        //构建策略告警类型列表
        var modeNd = ModePopEntity()
        modeNd.id = 11
        modeNd.name = getString(R.string.transform_event_content1)
        mAlarmTypeList.add(modeNd)

        var modeWd = ModePopEntity()
        modeWd.id = 10
        modeWd.name = getString(R.string.transform_event_content2)
        mAlarmTypeList.add(modeWd)

        var modeBrxh = ModePopEntity()
        modeBrxh.id = 9
        modeBrxh.name = getString(R.string.transform_event_content3)
        mAlarmTypeList.add(modeBrxh)

        var modeHzyw = ModePopEntity()
        modeHzyw.id = 8
        modeHzyw.name = getString(R.string.transform_event_content4)
        mAlarmTypeList.add(modeHzyw)

        var modeYylc = ModePopEntity()
        modeYylc.id = 7
        modeYylc.name = getString(R.string.transform_event_content5)
        mAlarmTypeList.add(modeYylc)

        var modeXlcb = ModePopEntity()
        modeXlcb.id = 6
        modeXlcb.name = getString(R.string.transform_event_content6)
        mAlarmTypeList.add(modeXlcb)

        // Defaults are each list's first entry, event id 0 and strategy id 11, so both lists must
        // be filled before this line.
        curEventMode = mEventTypeList[0]
        curAlarmMode = mAlarmTypeList[0]
    }

    /**
     * Titles and fragments are added in the same order so that each title lines up with its page.
     */
    override fun initView() {
        mTitleList = ArrayList()
        mTitleList.add(getString(R.string.event_alarm))
        mTitleList.add(getString(R.string.strategy_alarm))

        realEventFragment = RealEventFragment()
        aiAlarmFragment = AIAlarmFragment()

        mFragmentList = ArrayList()
        mFragmentList.add(realEventFragment!!)
        mFragmentList.add(aiAlarmFragment!!)
        // The adapter gets the same list instance the page listener indexes, so positions agree.
        myFragmentAdapter = MyFragmentPagerAdapter(this@ScadaAlarmActivity.supportFragmentManager, mFragmentList)
        findViewById<ViewPager>(R.id.scada_alarm_view_pager).adapter = myFragmentAdapter
        myAdapter = MyAdapter()
        var commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = myAdapter
        findViewById<MagicIndicator>(R.id.scada_alarm_indicator).navigator = commonNavigator
        // Forwards the pager's scrolling and selection to the indicator so the line and title
        // colors follow swipes.
        ViewPagerHelper.bind(findViewById(R.id.scada_alarm_indicator), findViewById(R.id.scada_alarm_view_pager))

    }

    /**
     * Inner class so it can read mTitleList and find the pager through the activity.
     */
    inner class MyAdapter : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            // The tab count equals the number of titles, two after initView.
            return mTitleList?.let { it.size } ?: 0
        }

        override fun getIndicator(context: Context?): IPagerIndicator {
            var indicator = LinePagerIndicator(context)
            // Exact mode draws the line at the fixed 16dp lineWidth instead of the title's width.
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.setColors(Color.parseColor("#59b6ea"))
            // Giving the line's two edges different interpolators makes one edge lead the other
            // during a swipe, so the line stretches and then shrinks.
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2.0f)
            return indicator
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            var titleView = ScaleTransitionPagerTitleView(context)
            titleView.setNormalColor(Color.parseColor("#999999"))
            titleView.setSelectedColor(Color.parseColor("#070707"))
            titleView.setTextSize(18F)
            titleView.setText(mTitleList[index])
            // Tapping a title moves the pager to that index, which reaches onPageSelected and with
            // it the one-time load.
            titleView.setOnClickListener { v -> findViewById<ViewPager>(R.id.scada_alarm_view_pager).currentItem = index }
            return titleView
        }

    }

    /**
     * Chooses the list by the pager's current item: 0 opens event types and any other item opens
     * strategy types, each seeded with that page's current selection.
     */
    private fun showAlarmTypePop() {

        if (findViewById<ViewPager>(R.id.scada_alarm_view_pager).currentItem == 0) {
            //事件告警选择类型
            var popupTypePicker = PopupModePicker(mEventTypeList, curEventMode, getString(R.string.select_event_type))
            popupTypePicker.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    // Matching by id means re-picking the current type closes the popup without a
                    // reload; the dimming is undone on every dismiss, changed or not.
                    if (curEventMode.id != popupTypePicker.modeSelected.id) {
                        curEventMode = popupTypePicker.modeSelected
                        findViewById<TextView>(R.id.scada_alarm_type_tv).text = curEventMode.name
                        realEventFragment!!.typeSelected(curEventMode)
                    }
                    val lp = window.attributes
                    lp.alpha = 1.0f
                    window.attributes = lp
                }
            })
            // Dims the window to 40% while the popup shows; the listener, set before showing,
            // brings alpha back to 1.0.
            val lp = window.attributes
            lp.alpha = 0.4f
            window.attributes = lp
            // The popup sits at the bottom of the window's decor view, with no offset.
            popupTypePicker.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        } else {
            //策略告警选择类型
            var popupTypePicker = PopupModePicker(mAlarmTypeList, curAlarmMode, getString(R.string.select_alarm_type))
            popupTypePicker.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    // Same rule as the event branch: only a new id updates the label and reloads
                    // the strategy page.
                    if (curAlarmMode.id != popupTypePicker.modeSelected.id) {
                        curAlarmMode = popupTypePicker.modeSelected
                        findViewById<TextView>(R.id.scada_alarm_type_tv).text = curAlarmMode.name
                        aiAlarmFragment!!.typeSelected(curAlarmMode)
                    }
                    val lp = window.attributes
                    lp.alpha = 1.0f
                    window.attributes = lp
                }
            })
            val lp = window.attributes
            lp.alpha = 0.4f
            window.attributes = lp
            popupTypePicker.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        }
    }
}
