/*
 * Shows energy analysis by category as four swipeable tabs, each a TypeEnergyItemFragment, with a
 * MagicIndicator tab strip bound to the ViewPager. Selecting a page stores a category code in
 * curType and asks TEAViewModel for that category's project tree. The treeData observer makes the
 * first node the current item, shows its name as the title and rebuilds the PopupTreeMenu. Picking
 * another node in that popup updates itemId and triggers the three data loads. teaViewModel is
 * assigned only in initView, so initView must run before initData or any page change.
 */
package com.ke.enterprise.app

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.ke.enterprise.R
import com.ke.enterprise.VPBaseFragment
import com.ke.enterprise.entity.TreeEntity
import com.ke.enterprise.popup.PopupTreeMenu
import com.ke.enterprise.viewmodel.TEAViewModel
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

class TypeEnergyAnalysisActivity : BaseActivity(R.layout.activity_type_energy_analysis) {

    private lateinit var titleAdapter: TitleAdapter
    private lateinit var mFragmentAdapter : MyFragmentPagerAdapter

    /**
     * Holds one fragment per tab, built in initView in the same order as tabList.
     */
    private var mFragmentList: ArrayList<VPBaseFragment>? = null
    private var mPopup: PopupTreeMenu? = null
    private var tabList: ArrayList<String>? = null

    /**
     * Id of the selected tree node; -1 means none yet, and the popup's selectid is compared
     * against it.
     */
    private var itemId = -1

    /**
     * Category codes sent to queryProjectTree; tab positions 0 to 3 map to 100, 200, 300 and 400.
     */
    private val typeLight = 100
    private val typeAir = 200
    private val typeProduct = 300
    private val typeSpecial = 400
    private val typeMotor = 500
    /**
     * Starts as typeLight to match page 0, which the pager shows first without calling
     * onPageSelected.
     */
    private var curType = typeLight

    private lateinit var teaViewModel: TEAViewModel

    override fun initConfig() {
        setTitleViewID(R.id.type_energy_analysis_title)
    }

    /**
     * Dispatches clicks by view id: back closes the activity and the menu button opens the tree
     * popup.
     */
    override fun widgetClick(v: View?) {
        when (v!!.id){
            R.id.type_analysis_title_bar_back_rl -> closeActivity(this)
            R.id.type_analysis_title_bar_menu_rl -> showTreeMenu()
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.type_analysis_title_bar_back_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.type_analysis_title_bar_menu_rl).setOnClickListener(this)
    }

    /**
     * The first query uses the initial curType, and each later query's result comes back through
     * the same treeData observer.
     */
    override fun initData() {
        teaViewModel.queryProjectTree(this,curType)
        teaViewModel.treeData.observe(this, Observer {
            // Reads index 0, so each delivered tree must hold at least one node; this only sets
            // the selection and title, with no data load.
            itemId = it[0].id
            findViewById<TextView>(R.id.type_analysis_title_bar_title).text = it[0].name
            initTreeMenuPop(it)
        })

        // Hides the menu button when the view model reports an empty result, so the popup cannot
        // be opened then.
        teaViewModel.isEmpty.observe(this, Observer {
            if (it) findViewById<RelativeLayout>(R.id.type_analysis_title_bar_menu_rl).visibility = View.GONE
            else findViewById<RelativeLayout>(R.id.type_analysis_title_bar_menu_rl).visibility = View.VISIBLE
        })
    }

    override fun initView() {
        teaViewModel = ViewModelProviders.of(this).get(TEAViewModel::class.java)

        tabList = ArrayList()
        tabList!!.add(getString(R.string.lighting_socket))
        tabList!!.add(getString(R.string.HVAC))
        tabList!!.add(getString(R.string.production_power))
        tabList!!.add(getString(R.string.special_elec))

        mFragmentList = ArrayList()
        // Creates exactly one fragment per title, so the pager and the indicator report the same
        // count.
        for (i in 0 until tabList!!.size){
            mFragmentList!!.add(TypeEnergyItemFragment())
        }
        mFragmentAdapter = MyFragmentPagerAdapter(supportFragmentManager, mFragmentList!!)
        findViewById<ViewPager>(R.id.type_energy_analysis__view_pager).adapter = mFragmentAdapter

        findViewById<ViewPager>(R.id.type_energy_analysis__view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Maps the page to its category and requeries; for example, swiping to position 2 sets
            // curType to 300, and the resulting tree replaces the popup through the treeData
            // observer.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 ->{
                        curType = typeLight
                        teaViewModel.queryProjectTree(this@TypeEnergyAnalysisActivity, curType)
                    }
                    1 ->{
                        curType = typeAir
                        teaViewModel.queryProjectTree(this@TypeEnergyAnalysisActivity, curType)
                    }
                    2 -> {
                        curType = typeProduct
                        teaViewModel.queryProjectTree(this@TypeEnergyAnalysisActivity, curType)
                    }
                    3 -> {
                        curType = typeSpecial
                        teaViewModel.queryProjectTree(this@TypeEnergyAnalysisActivity, curType)
                    }
                }
            }

        })

        titleAdapter = TitleAdapter()
        val navigator = CommonNavigator(this)
        navigator.adapter = titleAdapter
        findViewById<MagicIndicator>(R.id.power_indicator).navigator = navigator
        // Keeps the indicator's scroll and selection in step with the pager in both directions.
        ViewPagerHelper.bind(
            findViewById(R.id.power_indicator),
            findViewById<ViewPager>(R.id.type_energy_analysis__view_pager)
        )
    }

    /**
     * Builds a new popup for each tree delivered, dropping the previous one.
     */
    private fun initTreeMenuPop(treeList: ArrayList<TreeEntity>){
        mPopup = PopupTreeMenu(this, treeList)
        mPopup!!.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                // Acts only when the pick differs from itemId and is non-negative. For example,
                // with itemId 7, choosing node 12 sets itemId to 12, updates the title and loads
                // data; closing without a new pick changes nothing.
                if(mPopup!!.selectid != itemId){
                    if(mPopup!!.selectid >= 0){
                        itemId = mPopup!!.selectid
                        findViewById<TextView>(R.id.type_analysis_title_bar_title)!!.text = mPopup!!.selectName
                        loadData()
                    }
                }
            }
        })
    }

    /**
     * Issues all three loads with the same itemId, so info, pie and line data describe one node.
     */
    private fun loadData(){
        teaViewModel.loadInfoData(this, itemId)
        teaViewModel.loadPieData(this, itemId)
        teaViewModel.loadLineData(this, itemId)
    }

    /**
     * Relies on mPopup having been built by a treeData result, and returns early so an open popup
     * is not shown twice.
     */
    private fun showTreeMenu(){
        if(mPopup!!.isShowing){
            return
        }
        mPopup!!.showAtLocation(window.decorView, Gravity.END, 0, 0)
    }

    /**
     * Supplies the indicator's tab titles and underline from tabList, reporting zero tabs while
     * the list is null.
     */
    inner class TitleAdapter : CommonNavigatorAdapter() {

        override fun getCount(): Int {
            return if (tabList == null) 0 else tabList!!.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val titleView = ScaleTransitionPagerTitleView(context)
            titleView.normalColor = Color.parseColor("#e5e5e5")
            titleView.selectedColor = Color.parseColor("#ffffff")
            titleView.textSize = 18f
            titleView.text = tabList?.get(index)
            // Tapping a title moves the pager, which in turn fires onPageSelected and the category
            // query.
            titleView.setOnClickListener { findViewById<ViewPager>(R.id.type_energy_analysis__view_pager).currentItem = index }
            return titleView
        }

        /**
         * Draws a fixed-width underline of 16dp with rounded ends, accelerating at the start and
         * decelerating at the end as it slides.
         */
        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.setColors(Color.parseColor("#ffffff"))
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2f)
            return indicator
        }
    }
}
