package com.jallevo.app.qqk.app

import android.os.Looper
import com.jallevo.app.qqk.TestServer
import com.jallevo.app.qqk.user.LoginActivity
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

    @Test
    fun loggedOutUserReachesLoginAfterTheSplash() {
        TestServer.start()
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(activity).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
