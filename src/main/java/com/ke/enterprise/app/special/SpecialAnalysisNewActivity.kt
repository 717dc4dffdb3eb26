/*
 * Shows one of seven analysis fragments in a single landscape, fullscreen container, with a side
 * drawer of LinearLayout tabs to choose between them. initView puts a LoadFragment in place first.
 * widgetClick maps each tab to a fragment class, reuses an instance found by class simple name in
 * fragmentList or creates a new one, and passes it to switchFragment, which hides the current
 * fragment and adds or shows the target. contentFragment tracks the visible fragment, while
 * tabList and drawerV, filled in the same order by initDrawer, hold the tab rows and their
 * indicator views. Every fragment receives the drawer id and room id as arguments.
 */
package com.ke.enterprise.app.special

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.ke.enterprise.R
import ke.core.activity.BaseActivity

class SpecialAnalysisNewActivity : BaseActivity(R.layout.activity_special_analysis_new) {

    /**
     * The fragment currently shown in the container; set in initView and replaced by
     * switchFragment only when both its arguments are non-null.
     */
    private var contentFragment: Fragment? = null
    /**
     * Fragments already put into the container, searched by getFragment. In the shown paths a new
     * instance is created only when getFragment finds none of that class.
     */
    private var fragmentList: ArrayList<Fragment> = arrayListOf()
    /**
     * Read from the "roomid" intent extra, 0 when the extra is absent, and copied into the
     * arguments of each fragment this activity creates.
     */
    private var roomId: Int = 0
    /**
     * Tab rows whose selected state marks the active tab; empty until initDrawer runs, so the
     * loops over it do nothing before then.
     */
    private val tabList: ArrayList<LinearLayout> = arrayListOf()
    /**
     * Indicator views, one per tab and in the same order as tabList; selectDrawerView keeps at
     * most one of them visible.
     */
    private var drawerV: ArrayList<View> = arrayListOf()
    private var llSelected = false

    @SuppressLint("SourceLockedOrientationActivity")
    override fun initConfig() {
        // Locks the screen to landscape whatever the device rotation.
        setPageOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }

    override fun initView() {
        roomId = intent.getIntExtra("roomid", 0)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // The arguments use the keys "id" (the drawer's view id) and "roomid"; switchFragment sets
        // the same keys on later fragments.
        contentFragment = LoadFragment()  // 第一个显示的页面
        val args = Bundle()
        args.putInt("id", R.id.special_analysis_new_drawer)
        args.putInt("roomid", roomId)
        contentFragment?.arguments = args // 传递参数
        // The tag is the class simple name, the same string getFragment compares against.
        transaction.replace(
            R.id.special_analysis_new_fl,
            contentFragment!!,
            LoadFragment::class.java.simpleName
        )
        // commitAllowingStateLoss commits even after the activity's state has been saved, at the
        // cost of the transaction being lost if the activity is later restored.
        transaction.commitAllowingStateLoss()
        // Recorded so a later click on the load tab finds this instance rather than making a
        // second one.
        fragmentList.add(contentFragment!!)
    }

    /**
     * Compares the runtime class simple name, so it returns the first fragment of that exact
     * class, or null when none has been added.
     */
    private fun getFragment(tag: String): Fragment? = fragmentList.firstOrNull { tag == it.javaClass.simpleName }

    /**
     * Does nothing when either fragment is null, which is how widgetClick handles a click on the
     * tab that is already showing. Fragments are hidden rather than removed, so each keeps its
     * state while another is shown.
     */
    private fun switchFragment(from: Fragment?, to: Fragment?, Tag: String) {
        if (from != null && to != null) {
            val ft = supportFragmentManager.beginTransaction()
            // A fragment not yet added is added on top of the hidden one and gets fresh arguments;
            // an added one is only shown and keeps the arguments it already has.
            if (!to.isAdded) {
                ft.hide(from)
                ft.add(R.id.special_analysis_new_fl, to, Tag)
                ft.commitAllowingStateLoss()
                val args = Bundle()
                args.putInt("id", R.id.special_analysis_new_drawer)
                args.putInt("roomid", roomId)
                to.arguments = args
                fragmentList.add(to)
            } else {
                ft.hide(from)
                ft.show(to)
                ft.commitAllowingStateLoss()
            }
            // Updated in both branches so the next click hides the right fragment.
            contentFragment = to
        }
    }

    override fun initListener() {
        // The activity itself is the click listener for the close row and the seven tab rows,
        // matching the ids handled in widgetClick.
        findViewById<LinearLayout>(R.id.special_analysis_drawer_close_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.special_analysis_drawer_load_analysis_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.special_analysis_drawer_power_factor_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.special_analysis_drawer_three_phase_unbalance_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.special_analysis_drawer_busbar_voltage_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.special_analysis_drawer_switching_state_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.special_analysis_drawer_voltage_qualification_rate_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.special_analysis_drawer_line_load_ll).setOnClickListener(this)
    }

    override fun initData() {
        initDrawer()
    }

    /**
     * v!! throws if called with a null view. Each tab branch follows the same steps: pick a target
     * fragment, switch to it, mark the tab and its indicator, then close the drawer.
     */
    override fun widgetClick(v: View?) {
        var targetFragment: Fragment? = null
        when (v!!.id) {
            R.id.special_analysis_drawer_load_analysis_ll -> {
                // If the load fragment is already showing, targetFragment stays null,
                // switchFragment does nothing, and only the tab highlighting and drawer closing
                // run.
                if (contentFragment !is LoadFragment) {
                    val loadFragment = getFragment(LoadFragment::class.java.simpleName)
                    // Reuses the earlier instance when one exists, so its loaded state survives;
                    // otherwise creates a fresh one, which switchFragment then adds.
                    targetFragment = loadFragment ?: LoadFragment()
                }
                switchFragment(contentFragment, targetFragment, LoadFragment::class.java.simpleName)
                val analysisLL = findViewById<LinearLayout>(R.id.special_analysis_drawer_load_analysis_ll)
                selectDrawer(analysisLL)
                val analysisView = findViewById<View>(R.id.special_analysis_drawer_load_analysis_v)
                selectDrawerView(analysisView)
                val drawerLayout = findViewById<DrawerLayout>(R.id.special_analysis_new_drawer)
                drawerLayout.closeDrawers()
            }
            R.id.special_analysis_drawer_power_factor_ll -> {
                if (contentFragment !is PowerFacFragment) {
                    val powerFragment = getFragment(PowerFacFragment::class.java.simpleName)
                    targetFragment = powerFragment ?: PowerFacFragment()
                }
                switchFragment(contentFragment, targetFragment, PowerFacFragment::class.java.simpleName)
                val powerLL = findViewById<LinearLayout>(R.id.special_analysis_drawer_power_factor_ll)
                selectDrawer(powerLL)
                val powerView = findViewById<View>(R.id.special_analysis_drawer_power_factor_v)
                selectDrawerView(powerView)
                val drawerLayout = findViewById<DrawerLayout>(R.id.special_analysis_new_drawer)
                drawerLayout.closeDrawers()
            }
            R.id.special_analysis_drawer_three_phase_unbalance_ll -> {
                if (contentFragment !is ThreePhaseUnbalanFragment) {
                    val unbalanFragment =
                        getFragment(ThreePhaseUnbalanFragment::class.java.simpleName)
                    targetFragment = unbalanFragment ?: ThreePhaseUnbalanFragment()
                }
                switchFragment(contentFragment, targetFragment, ThreePhaseUnbalanFragment::class.java.simpleName)
                val unbalanLL =
                    findViewById<LinearLayout>(R.id.special_analysis_drawer_three_phase_unbalance_ll)
                selectDrawer(unbalanLL)
                val unbalanView =
                    findViewById<View>(R.id.special_analysis_drawer_three_phase_unbalance_v)
                selectDrawerView(unbalanView)
                val drawerLayout = findViewById<DrawerLayout>(R.id.special_analysis_new_drawer)
                drawerLayout.closeDrawers()
            }

            R.id.special_analysis_drawer_busbar_voltage_ll -> {
                if (contentFragment !is BusbarVolFragment) {
                    val busbarFragment = getFragment(BusbarVolFragment::class.java.simpleName)
                    targetFragment = busbarFragment ?: BusbarVolFragment()
                }
                switchFragment(contentFragment, targetFragment, BusbarVolFragment::class.java.simpleName)
                val busbarLL = findViewById<LinearLayout>(R.id.special_analysis_drawer_busbar_voltage_ll)
                selectDrawer(busbarLL)
                val busbarView = findViewById<View>(R.id.special_analysis_drawer_busbar_voltage_v)
                selectDrawerView(busbarView)
                val drawerLayout = findViewById<DrawerLayout>(R.id.special_analysis_new_drawer)
                drawerLayout.closeDrawers()
            }

            R.id.special_analysis_drawer_switching_state_ll -> {
                if (contentFragment !is SwitchStateFragment) {
                    val switchFragment = getFragment(SwitchStateFragment::class.java.simpleName)
                    targetFragment = switchFragment ?: SwitchStateFragment()
                }
                switchFragment(contentFragment, targetFragment, SwitchStateFragment::class.java.simpleName)
                val switchLL =
                    findViewById<LinearLayout>(R.id.special_analysis_drawer_switching_state_ll)
                selectDrawer(switchLL)
                val switchView =
                    findViewById<View>(R.id.special_analysis_drawer_switching_state_v)
                selectDrawerView(switchView)
                val drawerLayout = findViewById<DrawerLayout>(R.id.special_analysis_new_drawer)
                drawerLayout.closeDrawers()
            }

            R.id.special_analysis_drawer_voltage_qualification_rate_ll -> {
                if (contentFragment !is VoltageGoodFragment) {
                    val goodFragment = getFragment(VoltageGoodFragment::class.java.simpleName)
                    targetFragment = goodFragment ?: VoltageGoodFragment()
                }
                switchFragment(contentFragment, targetFragment, VoltageGoodFragment::class.java.simpleName)
                val goodLL =
                    findViewById<LinearLayout>(R.id.special_analysis_drawer_voltage_qualification_rate_ll)
                selectDrawer(goodLL)
                val goodView =
                    findViewById<View>(R.id.special_analysis_drawer_voltage_qualification_rate_v)
                selectDrawerView(goodView)
                val drawerLayout = findViewById<DrawerLayout>(R.id.special_analysis_new_drawer)
                drawerLayout.closeDrawers()
            }

            R.id.special_analysis_drawer_line_load_ll -> {
                if (contentFragment !is LineLoadFragment) {
                    val lineFragment = getFragment(LineLoadFragment::class.java.simpleName)
                    targetFragment = lineFragment ?: LineLoadFragment()
                }
                switchFragment(contentFragment, targetFragment, LineLoadFragment::class.java.simpleName)
                val lineLL =
                    findViewById<LinearLayout>(R.id.special_analysis_drawer_line_load_ll)
                selectDrawer(lineLL)
                val lineView =
                    findViewById<View>(R.id.special_analysis_drawer_line_load_v)
                selectDrawerView(lineView)
                val drawerLayout = findViewById<DrawerLayout>(R.id.special_analysis_new_drawer)
                drawerLayout.closeDrawers()
            }
            // The close row changes no fragment; it only closes the drawer.
            R.id.special_analysis_drawer_close_ll -> {
                val drawerLayout = findViewById<DrawerLayout>(R.id.special_analysis_new_drawer)
                drawerLayout.closeDrawers()
            }
        }

        // After any click, a tab counts as selected only if its id equals the clicked view's id;
        // for example, clicking the power factor row leaves that row selected and clears the other
        // six.
        tabList.forEach {
            it.isSelected = it.id == v.id
        }
    }

    /**
     * Must run before tab clicks can update the highlighting, since it fills tabList and drawerV.
     */
    private fun initDrawer() {
        // A transparent scrim leaves the content behind the open drawer undimmed.
        findViewById<DrawerLayout>(R.id.special_analysis_new_drawer).setScrimColor(Color.TRANSPARENT)
        // The order here must match the drawerV entries below so that each tab lines up with its
        // indicator.
        tabList.add(findViewById(R.id.special_analysis_drawer_load_analysis_ll))
        tabList.add(findViewById(R.id.special_analysis_drawer_power_factor_ll))
        tabList.add(findViewById(R.id.special_analysis_drawer_three_phase_unbalance_ll))
        tabList.add(findViewById(R.id.special_analysis_drawer_busbar_voltage_ll))
        tabList.add(findViewById(R.id.special_analysis_drawer_switching_state_ll))
        tabList.add(findViewById(R.id.special_analysis_drawer_voltage_qualification_rate_ll))
        tabList.add(findViewById(R.id.special_analysis_drawer_line_load_ll))
        drawerV.add(findViewById(R.id.special_analysis_drawer_load_analysis_v))
        drawerV.add(findViewById(R.id.special_analysis_drawer_power_factor_v))
        drawerV.add(findViewById(R.id.special_analysis_drawer_three_phase_unbalance_v))
        drawerV.add(findViewById(R.id.special_analysis_drawer_busbar_voltage_v))
        drawerV.add(findViewById(R.id.special_analysis_drawer_switching_state_v))
        drawerV.add(findViewById(R.id.special_analysis_drawer_voltage_qualification_rate_v))
        drawerV.add(findViewById(R.id.special_analysis_drawer_line_load_v))
        val analysisLL = findViewById<LinearLayout>(R.id.special_analysis_drawer_load_analysis_ll)
        // Marks the load tab selected to match the LoadFragment that initView shows first; the
        // indicator views are not changed here.
        analysisLL.isSelected = true
        val drawerLayout = findViewById<DrawerLayout>(R.id.special_analysis_new_drawer)
        // Locked closed, the drawer cannot be opened by a swipe, only by code; the closeDrawers
        // calls in widgetClick close it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }
    /**
     * Returns early when the row is already selected. Otherwise it selects the row and clears
     * every other tab, matching by view id.
     */
    private fun selectDrawer(ll: LinearLayout) {
        if (ll.isSelected) return
        ll.isSelected = true
        llSelected = true

        tabList.forEach {
            if (it.id != ll.id) it.isSelected = false
        }
    }

    /**
     * Shows the given indicator and hides every other one with GONE, so the hidden ones take no
     * layout space.
     */
    private fun selectDrawerView(view: View) {
        view.visibility = View.VISIBLE
        drawerV.forEach {
            if (it.id != view.id) it.visibility = View.GONE
        }
    }
}
