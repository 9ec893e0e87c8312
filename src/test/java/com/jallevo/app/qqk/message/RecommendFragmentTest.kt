/*
 * Logs in through ApiClient, opens MainActivity and switches to the messages tab. It checks unread
 * dots, what tapping a message opens, paging from 11 to 13 items, and that a tapped message shows
 * as read after the screen restarts. idle() moves the looper clock 500 ms, and each poll below
 * calls it so delayed posts run.
 */
package com.jallevo.app.qqk.message

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.jallevo.app.qqk.TestServer
import com.jallevo.app.qqk.app.MainActivity
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.user.UserHelper
import com.jallevo.app.qqk.waitFor
import com.solmevan.village.huawei.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecommendFragmentTest {

    @Test
    fun messagesPageOpenTheirTargetsAndAreMarkedRead() {
        TestServer.start()
        ApiClient.ProfileUpdater.login("13800000000", "123456", "", { UserHelper.saveUser(it) }, { _, _ -> }, {})
        // Once saveUser has run, the token is non-empty.
        waitFor { UserHelper.getToken().isNotEmpty() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = main.get()
        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        a.findViewById<ViewGroup>(R.id.main_tabs).getChildAt(3).performClick()
        idle()
        val list = a.findViewById<RecyclerView>(R.id.recommend_recy)
        // The dots of m1, m2 (read) and m3.
        fun dots() = (0..2).map { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<View>(R.id.message_unread)?.visibility }
        waitFor { idle(); list.adapter!!.itemCount == 11 }
        // m1 and m2 are already read, so their dots are hidden; m3 is unread.
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), dots())
        list.getChildAt(0).performClick()
        // The first message opens nothing; the third opens the exam with examId "2".
        assertNull(shadowOf(a).nextStartedActivity)
        list.getChildAt(2).performClick()
        assertEquals("2", shadowOf(a).nextStartedActivity.getStringExtra("examId"))
        list.scrollToPosition(10)
        // Scrolling to the end loads the next page, taking 11 items to 13.
        waitFor { idle(); list.adapter!!.itemCount == 13 }
        list.scrollToPosition(0)
        // After the restart, the list is reloaded and m3, tapped earlier, now shows as read.
        main.pause().stop().restart().resume()
        waitFor { idle(); dots()[2] == View.INVISIBLE }
        list.scrollToPosition(10)
        // Scrolling to the end again brings the list back to 13 items.
        waitFor { idle(); list.adapter!!.itemCount == 13 }
    }
}
