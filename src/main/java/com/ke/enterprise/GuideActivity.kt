/*
 * Shows a three-page intro pager whose pages are inflated from separate layouts. Each page holds
 * one ImageView filled by Glide from a MyHttpUtils GUIDE constant, and the last page carries the
 * start button. A row of dots tracks the page: the current dot is disabled and the others are
 * enabled. Page swipes reach setCurDot through onPageSelected, and dot taps reach it through
 * onClick, which also moves the pager, so currentIndex stays in step with both. initView must run
 * before initListener and initData, because they use startBtn, the page views and the guide images
 * it assigns.
 */
package com.ke.enterprise

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.ke.enterprise.utils.MyApp
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.widget.ViewPagerAdapter

import ke.core.activity.BaseActivity

class GuideActivity : BaseActivity(R.layout.activity_guide), View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Holds the three inflated pages in pager order and is handed to ViewPagerAdapter in initData.
     */
    private lateinit var views: ArrayList<View>
    private lateinit var vpAdapter: ViewPagerAdapter

    private lateinit var view1: View
    private lateinit var view2: View
    private lateinit var view3: View

    private lateinit var guide1: ImageView
    private lateinit var guide2: ImageView
    private lateinit var guide3: ImageView
    /**
     * Found in the third page's layout, so the start action sits only on the last page.
     */
    private lateinit var startBtn: Button


    //底部小圆点
    private lateinit var points: Array<ImageView?>
    //当前页码
    private var currentIndex = 0
    //引导页数量
    private val viewCount = 3

    override fun widgetClick(view: View?) {

    }

    override fun initConfig() {
        setTitleViewID(1)
    }

    override fun initListener() {
        val vp = findViewById<ViewPager>(R.id.viewpager_guide)
        // Swipes report through onPageSelected, which moves the highlighted dot.
        vp.setOnPageChangeListener(this)
        startBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startButton()
            }
        })
    }

    override fun initView() {
        val inflater = LayoutInflater.from(this)
        // Inflated with a null root, so the root element's layout params from the XML are not
        // applied here.
        view1 = inflater.inflate(R.layout.guide_view01, null)
        view2 = inflater.inflate(R.layout.guide_view02, null)
        view3 = inflater.inflate(R.layout.guide_view03, null)
        views = ArrayList()
        guide1 = view1.findViewById<ImageView>(R.id.guide_1)
        guide2 = view2.findViewById<ImageView>(R.id.guide_2)
        guide3 = view3.findViewById<ImageView>(R.id.guide_3)
        startBtn = view3.findViewById<Button>(R.id.startBtn)
        initPoint()
    }

    override fun initData() {
        //设置三个view模拟
        views.add(view1!!)
        views.add(view2!!)
        views.add(view3!!)

        //设置适配器
        vpAdapter = ViewPagerAdapter(views)
        val vp = findViewById<ViewPager>(R.id.viewpager_guide)
        vp.adapter = vpAdapter

        // Each guide image is loaded straight into the ImageView found on its own page in
        // initView.
        val req = Glide.with(this).load(MyHttpUtils.GUIDE_1)
        req.into(guide1)

        val req2= Glide.with(this).load(MyHttpUtils.GUIDE_2)
        req2.into(guide2)

        val req3 = Glide.with(this).load(MyHttpUtils.GUIDE_3)
        req3.into(guide3)

        vpAdapter.notifyDataSetChanged()
    }

    private fun initPoint() {
        val linearLayout = findViewById<LinearLayout>(R.id.guidedot_layout)

        // Reads the first viewCount children of guidedot_layout; a child that is not an ImageView
        // makes the cast throw, and a missing child gives null, which the !! below rejects.
        points = Array(viewCount) {
            linearLayout.getChildAt(it) as ImageView?
        }
        // Each dot starts enabled and is tagged with its page index, which onClick reads back as
        // the target position.
        for (i in 0 until viewCount) {
            points[i]!!.isEnabled = true
            points[i]!!.setOnClickListener(this)
            points[i]!!.tag = i
        }
        // Disabling dot 0 marks the first page as current, matching the pager's initial item.
        currentIndex = 0
        points[currentIndex]!!.isEnabled = false

    }

    override fun onPageScrollStateChanged(arg0: Int) {

    }

    override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

    }

    override fun onPageSelected(position: Int) {
        setCurDot(position)
    }

    override fun onClick(v: View) {
        // Only the dots register this activity as click listener, so the tag is always the Int
        // index set in initPoint.
        val position = v.tag as Int
        setCurView(position)
        setCurDot(position)
    }

    /**
     * Description:设置当前视图
     */
    private fun setCurView(position: Int) {
        // Out-of-range positions are ignored rather than passed to the pager.
        if (position < 0 || position >= viewCount) {
            return
        }
        val vp = findViewById<ViewPager>(R.id.viewpager_guide)
        vp.currentItem = position
    }

    /**
     * Description:设置当前圆点的位置
     */
    private fun setCurDot(positon: Int) {
        // Also returns when the position is already current, so the dot that is already disabled
        // is not re-enabled by the second line below.
        if (positon < 0 || positon > viewCount - 1 || currentIndex == positon) {
            return
        }
        // Example: moving from page 0 to page 2 disables dot 2, re-enables dot 0 and sets
        // currentIndex to 2.
        points[positon]!!.isEnabled = false
        points[currentIndex]!!.isEnabled = true
        currentIndex = positon
    }

    /**
     * 设置已经显示过引导页标记
     */
    private fun startButton() {
        // Clears the first-use flag before moving on to the login screen and closing the guide.
        MyApp.setFirstUse(false)
        openActivity(LoginActivity::class.java)
        closeActivity(this@GuideActivity)
    }
}
