package com.ke.enterprise

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.PopupWindow
import android.widget.TextView
import java.time.Duration
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils
import backend.BackendServer
import ke.core.utils.MD5
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: the backend stand-in, a user logged in to it as the login screen does it, and a wait
 * for the answers that the main looper delivers.
 */
object Backend {

    fun logIn(username: String, password: String) {
        BackendServer.startFromSetting()
        val json = JSONObject()
        json["usertype"] = 2
        json["username"] = username
        json["password"] = MD5.encryptStrByMD5(password)
        val params = MyHttpParams()
        params.put("param", json.toJSONString())
        var answered = false
        MyHttpUtils.login(RuntimeEnvironment.getApplication(), params, object : MyHttpCallBack() {
            override fun onSuccess(result: String) {
                val entity = JSONObject.parseObject(result, HttpResponseEntity::class.java)
                UserEntity.getInstance().update(JSONObject.parseObject(entity.data, UserEntity::class.java))
                answered = true
            }

            override fun onFailure(strMsg: String) {
                answered = true
            }
        })
        until { answered }
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds, for at most 10 s. */
    fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** The texts of the TextViews under a view, in order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The text of a screen's TextView. */
    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Opens a screen's date picker through its opener and picks 5 November 2026, in the view of the date type button if one is given. */
    fun pickDate(activity: Activity, opener: Int, typeButton: Int? = null) {
        activity.findViewById<View>(opener).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<DatePicker>(R.id.view_date_picker).updateDate(2026, 10, 5)
        typeButton?.let { popup.contentView.findViewById<View>(it).performClick() }
        popup.contentView.findViewById<View>(R.id.view_date_picker_ok_btn).performClick()
    }

    /** Opens a mode picker through its opener and taps the choice at the given index; gives the picker back. */
    fun pickMode(opener: View, index: Int): PopupWindow {
        opener.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val choices = popup.contentView.findViewById<RecyclerView>(R.id.view_mode_picker_rv)
        layOut(choices)
        choices.getChildAt(index).performClick()
        return popup
    }

    /** Taps the tab with the given title in a screen's tab indicator. */
    fun selectTab(activity: Activity, indicator: Int, title: Int) = selectTab(activity, indicator, activity.getString(title))

    fun selectTab(activity: Activity, indicator: Int, title: String) {
        val found = ArrayList<View>()
        activity.findViewById<View>(indicator).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
    }

    /** A screen's own field, such as the pages that it hands its pager. */
    @Suppress("UNCHECKED_CAST")
    fun <T> field(owner: Any, name: String): T =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T

    /** Measures and lays out a view at a phone's size, so that lists make their rows. */
    fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /** A list's row, once the list is laid out. */
    fun row(list: RecyclerView, index: Int): View {
        layOut(list)
        return list.getChildAt(index)
    }
}
