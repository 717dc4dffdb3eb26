/*
 * Robolectric tests of how the app starts. They cover the first start's protocol popup, agreed or
 * refused; the splash and the three-page guide that ends at login; the login screen's checks; and
 * a later start that logs in with the stored pair. Each test starts the backend first and finishes
 * the open screens afterwards. pass moves the main looper's clock by whole seconds, so timed steps
 * such as the popup and the splash's hand-off run without real waiting. until also lets real time
 * pass, for answers that come from the backend.
 */
package com.ke.enterprise

import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import backend.BackendServer
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.ke.enterprise.Backend.until
import com.ke.enterprise.popup.ProtocolAlertPopup
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyApp
import com.ke.enterprise.utils.MyHttpUtils
import ke.core.manager.BaseActivityManager
import ke.core.manager.PreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun startBackend() = BackendServer.startFromSetting()

    /** Screens left open would keep openActivity from opening another of their kind. */
    @After
    fun closeScreens() = BaseActivityManager.getAppManager().finishAllActivity()

    private fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The launcher's screen, as the first start or a later one finds it. */
    private fun launch() = Robolectric.buildActivity(StartActivity::class.java).setup().get()

    /** The protocol popup that the first start shows after 2 s. */
    private fun protocol(): ProtocolAlertPopup {
        // The popup appears 2 s after launch, so the clock moves that far before the latest popup
        // is taken; the cast throws if the latest popup is of another kind.
        pass(2)
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as ProtocolAlertPopup
    }

    @Test
    fun theFirstStartAgreedShowsTheSplashAndTheGuideWhichEndsAtLogin() {
        val start = launch()
        protocol().contentView.findViewById<View>(R.id.protocol_alert_agree_btn).performClick()
        val splash = start.findViewById<ImageView>(R.id.activity_start_iv)
        // The splash image loads asynchronously, so the test waits until the view holds a
        // drawable.
        until { splash.drawable != null }
        // the backend's start page image, not the bundled one that a failed request shows
        val request = DrawableImageViewTarget(splash).request!!
        // Glide's request keeps its source in a private model field, read here by reflection, so
        // the check is on the URL under the backend's address.
        assertEquals(MyHttpUtils.Basic_Addr + "/Enterprise_Energy/upload/start_page.png", Backend.field<Any>(request, "model"))
        // Five seconds later the splash has finished and started the next screen.
        pass(5)
        assertTrue(start.isFinishing)
        // The guide is built from the intent that the start screen started, so it gets whatever
        // extras came with that intent.
        val guide = Robolectric.buildActivity(GuideActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        val pages = guide.findViewById<ViewPager>(R.id.viewpager_guide)
        val dots = guide.findViewById<LinearLayout>(R.id.guidedot_layout)
        assertEquals(3, pages.adapter!!.count)
        // The current page's dot is disabled and the others are enabled. Clicking the third dot
        // moves the pager to index 2, and setting the page by hand moves the disabled dot too, so
        // the dots follow the pager both ways.
        assertFalse(dots.getChildAt(0).isEnabled)
        dots.getChildAt(2).performClick()
        assertEquals(2, pages.currentItem)
        assertEquals(listOf(true, true, false), (0..2).map { dots.getChildAt(it).isEnabled })
        pages.currentItem = 1
        assertEquals(listOf(true, false, true), (0..2).map { dots.getChildAt(it).isEnabled })

        guide.findViewById<View>(R.id.startBtn).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        // After the guide's start button the app no longer counts as used for the first time.
        assertFalse(MyApp.getFirstUse())
    }

    @Test
    fun theFirstStartDisagreedEndsTheApp() {
        launch()
        protocol().contentView.findViewById<View>(R.id.protocol_alert_disagree_btn).performClick()
        // Refusing kills the app's own process, which Robolectric records instead of ending the
        // test.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    private fun login(username: String, password: String): LoginActivity {
        // Each call builds a fresh login screen, so a refused attempt leaves its own screen open
        // for the checks that follow.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.login_username_et).setText(username)
        login.findViewById<EditText>(R.id.login_password_et).setText(password)
        login.findViewById<View>(R.id.login_btn).performClick()
        return login
    }

    @Test
    fun loginRefusesAnEmptyFieldAndAWrongPairAndOpensTheMainScreenForARightOne() {
        login("", "123456")
        // Empty fields are refused with a toast at once, with no wait on the backend.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast())
        login("admin", "")
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        val wrong = login("admin", "654321")
        // A wrong pair is refused by the backend's answer, so the toast is awaited; afterwards the
        // button is still enabled and the screen stays open.
        until { ShadowToast.getTextOfLatestToast() == "用户名或密码错误" }
        assertTrue(wrong.findViewById<View>(R.id.login_btn).isEnabled)
        assertFalse(wrong.isFinishing)

        val right = login("admin", "123456")
        until { right.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(right).nextStartedActivity.component!!.className)
        assertEquals("admin", PreferencesManager.getString(right, "username", ""))
        // The stored password is a 32-hex-digit digest, not the text that was typed.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", PreferencesManager.getString(right, "password", ""))
        assertEquals("admin", UserEntity.getInstance().username)
    }

    @Test
    fun aLaterStartLogsInWithTheStoredPairOrOpensLoginWhenItIsRefused() {
        // Marking the app as used skips the protocol popup, which the null popup check below
        // confirms.
        MyApp.setFirstUse(false)
        val first = login("admin", "123456")
        until { first.isFinishing }
        // Clearing the user means the later start must fill it again, and enterprise id 1003 shows
        // that it came from a new login.
        UserEntity.getInstance().clear()
        val start = launch()
        pass(5)
        until { start.isFinishing }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        assertEquals(1003, UserEntity.getInstance().enterpriseid)

        // A stored digest that differs from the right one in its last digit makes the backend
        // refuse, and the start screen falls back to login.
        MyApp.setPassword("e128ad21e312686f82f7e6b83ee49cb9")
        val refused = launch()
        pass(5)
        until { refused.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(refused).nextStartedActivity.component!!.className)
    }
}
