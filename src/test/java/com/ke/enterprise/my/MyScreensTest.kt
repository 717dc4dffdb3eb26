/*
 * Robolectric tests of the "my" screens: the question form, the list of asked questions, about-us
 * and the in-app web page. Questions go to Backend and come back through MyQuestionsActivity. The
 * first test submits as zhangsan and finds the new question at the top of a freshly opened list.
 * Admin's six existing questions drive the paging test. A row's first two texts are the question
 * and its reply; an unanswered question shows the fixed waiting text as its reply.
 */
package com.ke.enterprise.my

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.ke.enterprise.Backend
import com.ke.enterprise.Backend.row
import com.ke.enterprise.Backend.text
import com.ke.enterprise.Backend.texts
import com.ke.enterprise.Backend.until
import com.ke.enterprise.R
import com.ke.enterprise.utils.MyHttpUtils
import ke.core.manager.BaseActivityManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyScreensTest {

    /** Screens left open would keep openActivity from opening another of their kind. */
    @After
    fun closeScreens() = BaseActivityManager.getAppManager().finishAllActivity()

    /**
     * Reply text of a question not answered yet.
     */
    private val waiting = "客服正在紧急处理中，请耐心等待"

    @Test
    fun aSubmittedQuestionShowsFirstInMyQuestions() {
        Backend.logIn("zhangsan", "energy2026")
        val form = Robolectric.buildActivity(QuestionActivity::class.java).setup().get()
        form.findViewById<RadioButton>(R.id.suggestion_type_2_rb).isChecked = true
        form.findViewById<EditText>(R.id.suggestion_content_et).setText("配电室照明线路跳闸后未见事件记录")
        // The counter reads typed characters over the 240 limit: the text above is 16 characters
        // long.
        assertEquals("16/240", text(form, R.id.suggestion_content_count_tv))
        form.findViewById<View>(R.id.suggestions_title_commit_rl).performClick()
        // A successful submit closes the form.
        until { form.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())

        // The first form is finishing, so a new one is opened to reach the history link.
        val again = Robolectric.buildActivity(QuestionActivity::class.java).setup().get()
        again.findViewById<View>(R.id.suggestion_history_tv).performClick()
        // The history screen is built from the intent the form started, so it gets whatever extras
        // the form passed.
        val list = openQuestions(shadowOf(again).nextStartedActivity)
        until { list.adapter!!.itemCount > 0 }
        // Row 0 must be the question just submitted, still waiting for its reply.
        assertEquals(listOf("配电室照明线路跳闸后未见事件记录", waiting), texts(row(list, 0)).take(2))
    }

    @Test
    fun sixQuestionsPageAsFiveAndOneWithTheLoadingDialogGone() {
        Backend.logIn("admin", "123456")
        val list = openQuestions(Intent())
        until { list.adapter!!.itemCount == 5 }
        // Once the first page is shown, the latest dialog, the loading one, must be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf("希望首页能显示昨日的用电量。", waiting), texts(row(list, 0)).take(2))
        // Row 1's second text is an actual reply rather than the waiting text.
        assertEquals("每月3日生成上月的月报。", texts(row(list, 1))[1])
        (list.parent as SmartRefreshLayout).autoLoadMore()
        // Six questions come as a page of 5 and a page of 1, so index 5 is the sixth question.
        until { list.adapter!!.itemCount == 6 }
        assertEquals("告警列表能否按变电所筛选？", texts(row(list, 5))[0])
    }

    @Test
    fun theFormRefusesAQuestionWithNoTypeOrNoText() {
        Backend.logIn("admin", "123456")
        val form = Robolectric.buildActivity(QuestionActivity::class.java).setup().get()
        val commit = form.findViewById<View>(R.id.suggestions_title_commit_rl)
        form.findViewById<EditText>(R.id.suggestion_content_et).setText("能否增加水表数据？")
        // Text without a type is refused with the type message.
        commit.performClick()
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast())
        form.findViewById<RadioButton>(R.id.suggestion_type_1_rb).isChecked = true
        form.findViewById<EditText>(R.id.suggestion_content_et).setText("")
        // A type without text is refused with the content message.
        commit.performClick()
        assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast())
        // Neither refusal closes the form.
        assertFalse(form.isFinishing)
    }

    @Test
    fun aboutUsShowsTheVersion() {
        // No log-in is needed: the version comes from the app itself.
        val activity = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("版本号：1.0", text(activity, R.id.about_us_version_tv))
        activity.findViewById<View>(R.id.title_bar_back_rl).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theWebViewScreenLoadsThePageItIsGiven() {
        // The screen takes the page to load from WebUrl and its title from Title.
        val intent = Intent().putExtra("WebUrl", MyHttpUtils.HELP_CENTER).putExtra("Title", "帮助中心")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("帮助中心", text(activity, R.id.title_bar_title_tv))
        assertEquals(MyHttpUtils.HELP_CENTER, shadowOf(activity.findViewById<WebView>(R.id.web_view_wv)).lastLoadedUrl)
        // The help page asset is read directly, since the shadowed WebView only records the URL it
        // was given.
        assertTrue(activity.assets.open("web/help.html").readBytes().decodeToString().contains("帮助中心"))
        activity.findViewById<View>(R.id.title_bar_back_rl).performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * Builds MyQuestionsActivity with the given intent and returns its question list.
     */
    private fun openQuestions(intent: Intent): RecyclerView {
        val activity = Robolectric.buildActivity(MyQuestionsActivity::class.java, intent).setup().get()
        return activity.findViewById(R.id.my_questions_rv)
    }
}
