/*
 * Hosts the main screen: a NavHostFragment whose graph is built in code with three destinations
 * made by MyFragmentNavigator, plus a BottomNavigationView that navigates by item id. The custom
 * navigator must be added to the controller's provider before the graph is built from it and
 * assigned. Home is the start destination, and application and my are the other two. The back key
 * is caught for a double-press exit: the first press sets isExist, shows a toast and posts a
 * delayed message that clears the flag after 2000 ms. A second press inside that window finishes
 * every activity through BaseActivityManager.
 */
package com.ke.enterprise

import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.Navigation
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.NavHostFragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ke.enterprise.app.ApplicationFragment
import com.ke.enterprise.home.HomeFragment
import com.ke.enterprise.my.MyFragment
import com.ke.enterprise.widget.MyFragmentNavigator

import ke.core.activity.BaseActivity
import ke.core.manager.BaseActivityManager

class MainActivity : BaseActivity(R.layout.activity_main) {

    /**
     * True only during the window after a first back press, until the delayed handler message
     * resets it.
     */
    private var isExist: Boolean = false
    /**
     * The message what value is 0; it both posts the delayed reset and is matched in
     * handleMessage.
     */
    private var msgExitApp: Int =0
    /**
     * A Handler built with no Looper binds to the creating thread's looper, here the main thread,
     * so the reset runs on the UI thread.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                msgExitApp -> isExist = false
            }
        }
    }

    override fun initConfig() {
        setTitleViewID(1)
    }

    override fun initView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // 获取Navigation的NavHostFragment
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // 获取NavController实例
        val navController = NavHostFragment.findNavController(navHostFragment)
        // 创建自定义的Navigator
        val myFragmentNavigator = MyFragmentNavigator(
            this, navHostFragment.childFragmentManager,
            navHostFragment.id
        )

        // 通过NavController实例找到NavigationProvider
        val navigatorProvider = navController.navigatorProvider
        // 将我们自定义的Navigator添加入Provider中
        navigatorProvider.addNavigator(myFragmentNavigator)
        // 自定义navigation的导航图
        val navGraph = initNavGraph(navigatorProvider, myFragmentNavigator)
        // 设置导航图给NavController
        navController.graph = navGraph
        // 使BottomNavigationView和NavController绑定
        val navigationView = findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        // Menu item ids must equal the destination ids set in initNavGraph, because item.itemId
        // goes straight to navigate, which throws on an id the graph does not contain; returning
        // true marks the tapped item as selected.
        navigationView.setOnNavigationItemSelectedListener { item ->
            navController.navigate(item.itemId)
            return@setOnNavigationItemSelectedListener true
        }
    }

    /**
     * Each destination gets an id, the class name of the fragment to show, and a label taken from
     * string resources.
     */
    private fun initNavGraph(navProvider: NavigatorProvider, navigator: MyFragmentNavigator): NavGraph {
        val navGraph = NavGraph(NavGraphNavigator(navProvider))
        val model = navigator.createDestination()
        model.id = R.id.navigation_home
        model.className = HomeFragment::class.java.canonicalName!!
        model.label = getString(R.string.main_nav_home)
        navGraph.addDestination(model)

        val networkModel = navigator.createDestination()
        networkModel.id = R.id.navigation_application
        networkModel.className = ApplicationFragment::class.java.canonicalName!!
        networkModel.label = getString(R.string.main_nav_application)
        navGraph.addDestination(networkModel)

        val weatherModel = navigator.createDestination()
        weatherModel.id = R.id.navigation_my
        weatherModel.className = MyFragment::class.java.canonicalName!!
        weatherModel.label = getString(R.string.main_nav_my)
        navGraph.addDestination(weatherModel)

        // 设置初始的导航目的地
        navGraph.startDestination = R.id.navigation_home
        return navGraph
    }

    /**
     * Deal events for the back button of the title
     */

    override fun onSupportNavigateUp(): Boolean {
        // navigateUp pops the navigation back stack and returns false when there is nothing left
        // to pop.
        return Navigation.findNavController(this, R.id.nav_host_fragment).navigateUp()
    }

    /**
     * 退出程序 Exit the application
     */
    private fun exitApp() {
        // Example: a first press at 0 s sets the flag and schedules the reset at 2 s; a second
        // press at 1 s finishes all activities, and a press at 3 s starts the cycle again.
        if (isExist) {
            BaseActivityManager.getAppManager().finishAllActivity()
        } else {
            isExist = true
            showToast(getString(R.string.exit_one_more_time))
            handler.sendEmptyMessageDelayed(msgExitApp, 2000)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp()
            // Back is handled here without calling super, so the default back handling does not
            // run and leaving happens only through exitApp.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun widgetClick(view: View?) {

    }
}
