/*
 * Runs the launch screen. On first use it waits for a short countdown and then shows the protocol
 * popup. Otherwise it loads the splash image and starts the navigation countdown at once. The
 * splash request and the countdown run independently of each other. When the countdown finishes,
 * first-time users go to the guide, users with stored credentials are logged in automatically, and
 * everyone else goes to the login screen. loadSplash, initBase and exitApp are public so that
 * ProtocolDismissListener can resume or end this flow after the user answers the popup.
 */
package com.ke.enterprise

import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.SplashEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyApp
import com.ke.enterprise.utils.MyHttpUtils
import ke.core.activity.BaseActivity
import ke.core.manager.PreferencesManager
import ke.core.utils.BaseUtils
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams
import kotlinx.android.synthetic.main.activity_start.*

class StartActivity : BaseActivity(R.layout.activity_start) {

    override fun initConfig() {
        titleViewID = 1
    }

    override fun initView() {
        // On first use, neither the splash nor the navigation countdown starts here;
        // ProtocolDismissListener starts both once the popup is agreed to.
        if (MyApp.getFirstUse()) {
            BaseUtils.countDown(2, ProtocolCountDownCallback(this))
        }else{
            loadSplash()
            initBase()
        }
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun widgetClick(v: View?) {
    }

    fun initBase() {
        // Leaving this screen depends only on this countdown and not on the splash request, so a
        // slow or failed image load does not hold up navigation.
        BaseUtils.countDown(5, object : BaseUtils.CountDownInterface {
            override fun onTick(time: Int) {

            }

            override fun onFinish() {
                gotoNextPage()
            }
        })
    }

    fun loadSplash() {
        val myHttpParams = MyHttpParams()
        myHttpParams.put("apptype", 1)
        val myHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(result: String?) {
                try {
                    // A null result, an empty result or the literal "failed" leaves the layout's
                    // own image in place; parse errors are caught and only printed.
                    if (result == null || TextUtils.isEmpty(result) || result == "failed") {
                    } else {
                        val splashEntity = JSON.parseObject(result, SplashEntity::class.java)
                        if (splashEntity != null) {
                            showImageSplash(splashEntity)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(strMsg: String) {
                // On request failure, the fixed splash animation from MyHttpUtils is loaded
                // instead.
                Glide.with(this@StartActivity).load(MyHttpUtils.SPLASH_GIF).into(activity_start_iv)
                Log.i("login", strMsg)
            }
        }
        MyHttpUtils.queryStartPage(this@StartActivity, myHttpParams, myHttpCallBack)
    }

    private fun showImageSplash(entity: SplashEntity) {
        Glide.with(this).load(entity.getImageurl()).into(activity_start_iv)
    }

    private fun gotoNextPage() {
        // First use is checked again when the countdown ends; if getFirstUse still returns true,
        // the guide opens instead of login or home.
        if (MyApp.getFirstUse()) {
            openActivity(GuideActivity::class.java)
            closeActivity(this)
            return
        }
        gotoHome()
    }

    private fun gotoHome() {
        // Auto-login needs both a stored username and a stored password; if either is empty, the
        // user goes to the login screen.
        if (!TextUtils.isEmpty(MyApp.getUsername())
            && !TextUtils.isEmpty(MyApp.getPassword())
        ) {
            autoLogin()
            return
        }
        goLogin()
    }

    private fun autoLogin() {
        val jsonObject = JSONObject()
        // The credentials sent are read from preferences by key, not through the MyApp getters
        // checked in gotoHome.
        jsonObject.put(
            "username",
            PreferencesManager.getString(MyApp.getAppContext(), "username")
        )
        jsonObject.put(
            "password",
            PreferencesManager.getString(MyApp.getAppContext(), "password")
        )
        jsonObject.put("usertype", 2)

        val params = MyHttpParams()
        // The whole credential object goes to the server as a single JSON string under the "param"
        // key.
        params.put("param", jsonObject.toJSONString())
        val myCallback = object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val httpResponseEntity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                // An error code of 0 means success: the returned data fills the shared UserEntity
                // instance before MainActivity opens. Any other code, or a failed request, falls
                // back to the login screen.
                if (httpResponseEntity.getErrorCode() == 0) {
                    val userEntity = JSONObject.parseObject(
                        httpResponseEntity.getData(),
                        UserEntity::class.java
                    )

                    UserEntity.getInstance().update(userEntity)

                    openActivity(MainActivity::class.java)
                    closeActivity(this@StartActivity)
                } else {
                    goLogin()
                }
            }

            override fun onFailure(strMsg: String) {
                goLogin()
            }
        }
        MyHttpUtils.login(this@StartActivity, params, myCallback)
    }

    private fun goLogin() {
        openActivity(LoginActivity::class.java)
        closeActivity(this)
    }


    // 退出应用程序
     fun exitApp() {
        // Killing its own process ends the app at once, without finishing activities the normal
        // way.
        val pid = android.os.Process.myPid()
        android.os.Process.killProcess(pid)
    }

}
