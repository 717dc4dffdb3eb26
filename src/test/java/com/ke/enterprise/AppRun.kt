package com.ke.enterprise

import android.app.Activity
import android.os.Looper
import android.widget.PopupWindow
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app here, as the README says: Robolectric launches the manifest's launcher activity
 * against the backend stand-in (started here unless it runs already), then opens each screen that
 * the app starts and prints it, with each popup shown, for run.seconds seconds (30 by default).
 * Not a test: its name keeps it out of the test run, and surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {

    @Suppress("UNCHECKED_CAST")
    @Test
    fun run() {
        BackendServer.startFromSetting()
        val app = RuntimeEnvironment.getApplication()
        var next = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen: Activity? = null
        var popup: PopupWindow? = null
        repeat(System.getProperty("run.seconds", "30").toInt() * 10) {
            next?.let {
                println("screen: " + it.component!!.className)
                screen = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            val shown = shadowOf(app).latestPopupWindow
            if (shown != null && shown != popup) {
                println("popup: " + shown.javaClass.name)
                popup = shown
            }
            next = shadowOf(screen).nextStartedActivity
        }
    }
}
