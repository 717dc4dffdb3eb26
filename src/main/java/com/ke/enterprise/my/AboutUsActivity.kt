/*
 * Shows the about-us screen: it registers the title bar, asks for dark status-bar text, makes the
 * back button close this activity, and fills in the title and a version label made of a string
 * resource followed by MyApp.getVersionName().
 */
package com.ke.enterprise.my

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.ke.enterprise.R
import com.ke.enterprise.utils.MyApp

import ke.core.activity.BaseActivity

class AboutUsActivity : BaseActivity(R.layout.activity_about_us) {
    override fun initView() {}

    override fun initConfig() {
        setTitleViewID(R.id.about_us_title_bar)
        setStatusBarDarkFont(true)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.title_bar_back_rl).setOnClickListener(this)
    }

    override fun widgetClick(view: View?) {
        // view!! throws if a null view is passed in.
        when (view!!.id) {
            R.id.title_bar_back_rl -> closeActivity(this)
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.title_bar_title_tv).text = getString(R.string.about_us)
        findViewById<TextView>(R.id.about_us_version_tv).text = getString(R.string.version_code) + MyApp.getVersionName()
    }
}
