/*
 * Collects a username and password, rejects an empty field with its hint text as a toast, and
 * sends the username with an MD5 digest of the password through MyHttpUtils.login. The login
 * button is disabled while the request runs and is re-enabled on a network failure or a non-zero
 * error code. On error code 0, the username and hashed password go to MyApp, the returned data is
 * parsed into the shared UserEntity instance, and the screen switches to MainActivity.
 */
package com.ke.enterprise

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyApp
import com.ke.enterprise.utils.MyHttpUtils

import ke.core.activity.BaseActivity
import ke.core.utils.MD5
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class LoginActivity : BaseActivity(R.layout.activity_login) {

    override fun widgetClick(view: View?) {
        // Only the login button starts a login attempt; other clicks are ignored.
        if (view!!.id == R.id.login_btn){
            checkUser()
        }
    }

    override fun initConfig() {
        setTitleViewID(1)
    }

    override fun initListener() {

        val loginBt = findViewById<Button>(R.id.login_btn)
        loginBt.setOnClickListener(this)
    }

    override fun initView() {

    }

    override fun initData() {

    }

    private fun checkUser() {

        val username = findViewById<EditText>(R.id.login_username_et)
        if (TextUtils.isEmpty(username.text.toString())) {
            showToast(getString(R.string.login_username_hint))
            return
        }
        val pass = findViewById<EditText>(R.id.login_password_et)
        if (TextUtils.isEmpty(pass.text.toString())) {
            showToast(getString(R.string.login_password_hint))
            return
        }
        val username2 = findViewById<EditText>(R.id.login_username_et)
        val pass2 = findViewById<EditText>(R.id.login_password_et)
        val userName = username2.text.toString()
        // Only the MD5 digest of the password is sent, and the same digest is what MyApp later
        // receives.
        val password = MD5.encryptStrByMD5(pass2.text.toString())
        login(userName, password)
    }

    private fun login(username:  String, password: String) {
        // The request body is the JSON text of usertype, username and hashed password, sent as a
        // single value under the key param.
        val jsonObject = JSONObject()
        jsonObject["usertype"] = 2
        jsonObject["username"] = username
        jsonObject["password"] = password
        val myHttpParams = MyHttpParams()
        myHttpParams.put("param", jsonObject.toJSONString())

        val httpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            // Disabling the button as the request starts stops a second tap from sending another
            // request while this one is pending.
            override fun onStart() {
                super.onStart()
                val loginBtn = findViewById<Button>(R.id.login_btn)
                loginBtn.isEnabled = false
            }

            override fun onSuccess(result: String) {//登入成功返回结果
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // Error code 0 counts as success; any other code shows the response's error text
                // and re-enables the button so the user can retry.
                if (entity.getErrorCode() == 0) {
                    MyApp.setUsername(username)
                    MyApp.setPassword(password)
                    val userEntity =
                        JSONObject.parseObject(entity.getData(), UserEntity::class.java)
                    // The parsed user is handed to the shared instance's update instead of being
                    // kept locally, so other screens can read it after the switch.
                    UserEntity.getInstance().update(userEntity)
                    //goto mainActivity
                    openActivity(MainActivity::class.java)
                    closeActivity(this@LoginActivity)
                } else {
                    showToast(entity.getErrorInfo())
                    val loginBtn = findViewById<Button>(R.id.login_btn)
                    loginBtn.isEnabled = true
                }
            }

            // Shows the generic login_failed text to the user and writes only the raw message to
            // the log under the tag login.
            override fun onFailure(strMsg: String) {//登入错误返回信息
                val loginBtn = findViewById<Button>(R.id.login_btn)
                loginBtn.isEnabled = true
                showToast(getString(R.string.login_failed))
                Log.i("login", strMsg)
            }
        }
        MyHttpUtils.login(this, myHttpParams, httpCallBack)
    }
}
