/*
 * Times the splash screen on the main looper's clock. after() moves that clock forward, running
 * whatever is due in the span. The tests wait for the splash image from the server, then check
 * which screen starts, and when. This depends on login state and goal: LoginActivity,
 * ExamGoalActivity, or an ad countdown ending in MainActivity.
 */
package com.jallevo.app.qqk.app

import android.os.Looper
import cn.jpush.android.api.JPushInterface
import com.jallevo.app.qqk.*
import com.jallevo.app.qqk.user.LoginActivity
import com.jallevo.app.qqk.user.UserHelper
import kotlinx.android.synthetic.main.activity_welcome.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    private fun after(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun loggedOutUserReachesLoginAfterTheSplash() {
        TestServer.start()
        val splash = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val activity = splash.get()
        waitFor { activity.tv_splash.drawable != null }
        // After pausing and resuming at 2000 ms, the 3000 ms wait counts from the resume. 2900 ms
        // starts nothing, and 200 ms more crosses the mark.
        after(2000)
        splash.pause().resume() // the wait starts again
        after(2900)
        assertNull(shadowOf(activity).nextStartedActivity)
        after(200)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // No second start follows the first.
        after(3000)
        assertNull(shadowOf(activity).nextStartedActivity)
        val left = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        left.pause().stop().destroy() // back during the splash
        // 3100 ms is past the wait, yet the destroyed splash starts nothing.
        after(3100)
        assertNull(shadowOf(left.get()).nextStartedActivity)
    }

    @Test
    fun userWithoutGoalPicksOneAfterTheSplashImage() {
        TestServer.start()
        UserHelper.setLoggedIn(true)
        val activity = launch<WelcomeActivity>()
        waitFor { activity.tv_splash.drawable != null }
        after(3000)
        // A logged-in user with no goal gets one extra, whose value is TARGET_MAIN.
        assertEquals("ExamGoalActivity [TARGET_MAIN]", activity.next())
    }

    @Test
    fun userWithGoalSeesTheAdThenMainWithPushTags() {
        TestServer.start()
        UserHelper.setLoggedIn(true)
        UserHelper.setGoalId("3")
        val activity = launch<WelcomeActivity>()
        JPushInterface.calls.clear()
        // The private field is read by reflection. The poll below treats a non-null value as the
        // ad's answer being in.
        val pendingAd = WelcomeActivity::class.java.getDeclaredField("pendingAd").apply { isAccessible = true }
        waitFor { pendingAd.get(activity) != null }
        after(3000)
        // One second apart, the jump label counts from 3 to 2.
        assertEquals(listOf("跳过 3", "跳过 2"), (1..2).map { activity.welcome_jump.text.toString().also { after(1000) } })
        activity.tv_splash.performClick()
        // Tapping the ad opens VipExamActivity with the extra "1". The next assertion shows no
        // second start follows.
        after(3000) // the ad's page stops the countdown
        assertEquals("VipExamActivity [1]", activity.next())
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.welcome_jump.performClick()
        assertEquals("MainActivity null", activity.next())
        // Only MainActivity's launch sets tags: goal id 3 plus two tag names.
        assertEquals(listOf("setTags 3 [release, xiangcun]"), JPushInterface.calls)
    }
}
