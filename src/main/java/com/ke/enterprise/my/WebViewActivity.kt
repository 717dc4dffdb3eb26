/*
 * Opens a web page in its own screen through the base activity's hooks: initConfig passes the
 * title view id and asks for dark status bar icons, initView sets the heading text, initData loads
 * the page, and a tap on the back area reaches widgetClick, which closes the activity.
 */
package com.ke.enterprise.my

import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ke.enterprise.R

import ke.core.activity.BaseActivity

/**
 * Shows the page at the "WebUrl" extra under the "Title" extra, as MyFragment opens it.
 */
class WebViewActivity : BaseActivity(R.layout.activity_web_view) {
    override fun initConfig() {
        setTitleViewID(R.id.web_view_title)
        setStatusBarDarkFont(true)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.title_bar_back_rl).setOnClickListener(this)
    }

    override fun widgetClick(view: View?) {
        when (view!!.id) {
            R.id.title_bar_back_rl -> closeActivity(this)
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_bar_title_tv).text = intent.getStringExtra("Title")
    }

    override fun initData() {
        // The !! throws when the extra is absent, so every caller must put "WebUrl" in the intent.
        findViewById<WebView>(R.id.web_view_wv).loadUrl(intent.getStringExtra("WebUrl")!!)
    }
}
