/*
 * Switches MainActivity's tabs and opens the rows of the last tab. The local shown() taps a tab,
 * or only idles when given -1, then runs the main looper. It returns the simple name of the one
 * visible fragment; single() fails if zero or several are visible. Posting AppEvent(3) changes the
 * tab without any tap.
 */
package com.jallevo.app.qqk.app

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.jallevo.app.qqk.TestServer
import com.jallevo.app.qqk.waitFor
import com.jallevo.app.qqk.course.*
import com.solmevan.village.huawei.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper.idleMainLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun tabsFutkAndMineRows() {
        TestServer.start()
        val a = open<MainActivity>()
        fun shown(tab: Int): String {
            if (tab >= 0) a.findViewById<ViewGroup>(R.id.main_tabs).getChildAt(tab).performClick()
            idleMainLooper()
            return a.supportFragmentManager.fragments.single { it.isVisible }.javaClass.simpleName
        }
        assertEquals("CourseCenterFragment", shown(-1))
        assertEquals("WelfareFragment", shown(2))
        EventBus.post(AppEvent(3))
        assertEquals("ExerciseCenterFragment", shown(-1))
        assertEquals("RecommendFragment", shown(3))
        assertEquals("MineFragment", shown(4))
        // The rows are tapped only once the server's recommend list holds more than one item.
        waitFor { a.findViewById<RecyclerView>(R.id.recommend_recy).adapter!!.itemCount > 1 }
        listOf(R.id.mine_course, R.id.mine_order, R.id.mine_diamond, R.id.mine_error, R.id.mine_setting).forEach { a.tap(it) }
        // screen() pops the most recently started intent first, so reversing puts the names back
        // in tap order.
        assertEquals(listOf("MyCourseActivity", "OrderListActivity", "GetDiamondActivity", "VipErrorActivity", "SettingActivity"), List(5) { screen(a) }.reversed())
    }
}
