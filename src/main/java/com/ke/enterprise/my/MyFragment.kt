/*
 * Shows the user's page: it writes the UserEntity singleton's username into a label and routes
 * clicks on five entries through widgetClick. Two entries open activities directly, and two open
 * WebViewActivity with a URL from MyHttpUtils and a title string. Logout blanks the saved
 * credentials, clears UserEntity, closes MainActivity and opens LoginActivity.
 */
package com.ke.enterprise.my

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ke.enterprise.LoginActivity
import com.ke.enterprise.MainActivity
import com.ke.enterprise.R
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyApp
import com.ke.enterprise.utils.MyHttpUtils

import ke.core.fragment.BaseFragment

class MyFragment : BaseFragment(R.layout.fragment_my) {

    override fun initListener() {
        // view!! needs the fragment's view to exist when the listeners are set, or this throws.
        view!!.findViewById<LinearLayout>(R.id.fragment_my_question_ll).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.fragment_my_about_us_ll).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.fragment_my_agreement_ll).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.fragment_my_help_ll).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.fragment_my_logout_tv).setOnClickListener(this)
    }

    override fun initView() {}

    override fun initData() {
        // 用户名信息
        val userInfo = UserEntity.getInstance()
        view!!.findViewById<TextView>(R.id.fragment_my_username_tv).text = userInfo.username
    }

    override fun widgetClick(view: View?) {
        when (view!!.id) {
            R.id.fragment_my_question_ll -> openActivity(QuestionActivity::class.java)
            R.id.fragment_my_about_us_ll -> openActivity(AboutUsActivity::class.java)
            R.id.fragment_my_agreement_ll -> {
                // WebViewActivity gets its page through the "WebUrl" key and its heading through
                // "Title"; the help entry below uses the same two keys.
                val bundle = Bundle()
                bundle.putString("WebUrl", MyHttpUtils.SERVICE_AGREEMENT)
                bundle.putString("Title", resources.getString(R.string.copyright_info))
                openActivity(WebViewActivity::class.java, bundle)
            }
            R.id.fragment_my_help_ll -> {
                val bundle = Bundle()
                bundle.putString("WebUrl", MyHttpUtils.HELP_CENTER)
                bundle.putString("Title", resources.getString(R.string.mypage_help))
                openActivity(WebViewActivity::class.java, bundle)
            }
            R.id.fragment_my_logout_tv -> {
                // 要清除有关信息
                MyApp.setUsername("")
                MyApp.setPassword("")
                UserEntity.getInstance().clear()
                closeActivity(MainActivity::class.java)
                openActivity(LoginActivity::class.java)
            }
        }
    }
}
