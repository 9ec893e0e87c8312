/*
 * Tests the welfare screens against the test server. It covers the welfare tab on the main screen
 * with its course list, activity footer, exam list, more links and banner, then pull-to-refresh,
 * the paged free-live and subject lists, and the exam flow from list through sign-up and the start
 * countdown to the paper. Each test sets the shared a and controller through start, which also
 * starts the server. When a is the main screen, v looks ids up in the welfare fragment first.
 * Loads finish in later looper tasks, so the tests alternate waitFor with idle, which advances the
 * main looper's clock by a default of 900 ms.
 */
package com.jallevo.app.qqk.welfare

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jallevo.app.qqk.TestServer
import com.jallevo.app.qqk.app.MainActivity
import com.jallevo.app.qqk.app.WebActivity.Companion.KEY_TEXT
import com.jallevo.app.qqk.waitFor
import com.solmevan.village.huawei.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import com.jallevo.app.qqk.question.exercise.ExamActivity as PaperActivity

@RunWith(RobolectricTestRunner::class)
class WelfareTest {
    /**
     * This is replaced on each start call, so v and next always refer to the latest screen.
     */
    private lateinit var a: Activity
    private lateinit var controller: ActivityController<out Activity>

    // The main screen keeps every tab's fragment, and the course tab has the same ids: look in 福利's first.
    private fun <T : View> v(id: Int): T = (a as? MainActivity)?.supportFragmentManager?.fragments
            ?.firstOrNull { it is WelfareFragment }?.view?.findViewById(id) ?: a.findViewById(id)

    private fun list(id: Int) = v<RecyclerView>(id)

    private fun idle(ms: Long = 900) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Consumes the recorded start, so each intent is read only once.
     */
    private fun next() = shadowOf(a).nextStartedActivity

    private fun start(screen: Class<out Activity>, intent: Intent? = null) {
        TestServer.start()
        // setup() runs create, start and resume in one go.
        controller = Robolectric.buildActivity(screen, intent).setup()
        a = controller.get()
    }

    // Opens the 福利 tab and scrolls to its footer once the courses and then the exams are in.
    private fun welfareTab() {
        start(MainActivity::class.java)
        v<ViewGroup>(R.id.main_tabs).getChildAt(2).performClick()
        idle()
        // The welfare list has five rows; row 4 holds the footer and exam lists, which fill in
        // after scrolling there.
        waitFor { list(R.id.welfare_recyview).adapter!!.itemCount == 5 }
        idle()
        list(R.id.welfare_recyview).scrollToPosition(4)
        idle()
        waitFor { list(R.id.exam_recyclerView).adapter!!.itemCount == 2 }
        idle()
    }

    // Scrolls a list of pages of 10 to its end (page 2, then the empty page 3), back up, and taps row 1.
    private fun pages(id: Int) {
        val list = list(id)
        // Each scroll goes to position n, one past the last loaded row; for example, at 10 rows it
        // reaches the load-more footer, which brings page 2.
        for (n in listOf(10, 11)) {
            waitFor { (list.adapter as BaseQuickAdapter<*, *>).data.size == n }
            idle()
            list.scrollToPosition(n)
            idle()
        }
        // The load-more footer shows its end text once a page comes back empty.
        waitFor { (list.getChildAt(list.childCount - 1) as? TextView)?.text == "没有更多了" }
        list.scrollToPosition(0)
        idle()
        // The caller checks the intent started by this tap on child 1.
        list.getChildAt(1).performClick()
    }

    @Test
    fun welfareTab_coursesActivitiesExamsMoreAndBanner() {
        welfareTab()
        list(R.id.footer_recyclerView).getChildAt(0).performClick()
        // The footer's first activity opens WebActivity with its text.
        assertEquals("连续打卡 7 天，赢 100 钻石", next().getStringExtra(KEY_TEXT))
        list(R.id.exam_recyclerView).getChildAt(1).performClick()
        // Exam row 1 passes examId "2".
        assertEquals("2", next().getStringExtra("examId"))
        for ((id, screen) in listOf(R.id.llMore to FreeLiveActivity::class, R.id.rl_activity_more to SubjectActivity::class,
                R.id.rl_exam_more to ExamActivity::class)) {
            v<View>(id).performClick()
            assertEquals(screen.java.name, next().component!!.className)
        }
        list(R.id.welfare_recyview).scrollToPosition(0)
        idle()
        val row = list(R.id.welfare_recyview).getChildAt(1)
        // The follower count is Spanned; two spans start at its first character.
        val follow = row.findViewById<TextView>(R.id.tv_person_num).text as Spanned
        assertEquals("2310人关注 免费 2", "$follow " + row.findViewById<TextView>(R.id.tv_type).text + " " + follow.getSpans(0, 1, Any::class.java).size)
        val banner = v<ViewGroup>(R.id.welfare_banner).getChildAt(0) as ViewPager
        waitFor { banner.childCount > 1 }
        banner.getChildAt(0).performClick()
        // The first banner page starts a screen with type 0; the second only switches the main tab
        // to index 1.
        assertEquals(0, next().getIntExtra("type", -1))
        banner.getChildAt(1).performClick()
        assertTrue(v<ViewGroup>(R.id.main_tabs).getChildAt(1).isSelected)
    }

    @Test
    fun welfareTab_pullToRefreshReloadsEverySection() {
        welfareTab()
        val lists = listOf(R.id.welfare_recyview, R.id.footer_recyclerView, R.id.exam_recyclerView)
                .map { list(it).adapter as BaseQuickAdapter<*, *> }
        // The data lists are kept to compare by identity later, because a reload replaces each
        // one.
        val before = lists.map { it.data }
        list(R.id.welfare_recyview).scrollToPosition(0)
        idle()
        val layout = v<ViewGroup>(R.id.easyRefreshLayout)
        // Down at y 10, move to 60 and 400, then up at 400: a 390 px pull, using MotionEvent
        // actions 0, 2 and 1.
        for ((action, y) in listOf(0 to 10f, 2 to 60f, 2 to 400f, 1 to 400f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        // Robolectric runs no view animation: end the spinner's, which starts the refresh.
        val spinner = (0 until layout.childCount).map(layout::getChildAt).first { it !is RecyclerView }
        // onAnimationEnd is called reflectively on the spinner child, because no animation end is
        // delivered otherwise.
        spinner.javaClass.getMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        // Every section must hold a new data list, which shows that all three reloaded.
        waitFor { lists.indices.all { lists[it].data !== before[it] } }
    }

    @Test
    fun freeLiveCourses() {
        start(FreeLiveActivity::class.java)
        pages(R.id.free_recy)
        // Row 1 of the free list is course_5.
        assertEquals("course_5", next().getStringExtra("courseId"))
        // Leaving and coming back reloads from page 1, so the same paging holds a second time.
        controller.pause().stop().restart().resume()
        pages(R.id.free_recy)
    }

    @Test
    fun subjects() {
        start(SubjectActivity::class.java)
        pages(R.id.subject_recy)
        assertEquals("邀请好友注册，双方各得 50 钻石", next().getStringExtra(KEY_TEXT))
        // Back from the page: page 1 again, and page 2 still follows.
        controller.pause().stop().restart().resume()
        pages(R.id.subject_recy)
    }

    @Test
    fun examListSignUpCountdownAndPaper() {
        start(ExamActivity::class.java)
        // The exam list shows two exams; the first one opens sign-up.
        waitFor { list(R.id.rcy_exam).childCount == 2 }
        list(R.id.rcy_exam).getChildAt(0).performClick()
        start(ExamSignUpActivity::class.java, next())
        // The start button is enabled once the sign-up details have loaded.
        waitFor { v<View>(R.id.btn_sign_start).isEnabled }
        v<View>(R.id.btn_sign_start).performClick()
        val begin = next()
        start(ExamStartActivity::class.java, begin)
        v<View>(R.id.fast_start).performClick()
        controller.pause().stop().destroy() // back during the countdown
        // Running four seconds of looper time after destroy must start nothing, so the countdown
        // ends with the screen.
        idle(4000)
        assertNull(next())
        // A new start screen from the same intent.
        start(ExamStartActivity::class.java, begin)
        fun text(id: Int) = v<TextView>(id).text.toString()
        assertEquals("已有1286人在作答，速来pk", text(R.id.fast_subtitle))
        val cover = text(R.id.cover_time)
        Thread.sleep(1000) // the timer reads the wall clock
        v<View>(R.id.fast_start).performClick()
        // Each step runs due tasks with idle(0), reads the count, then advances one second, giving
        // 3, 2, 1.
        assertEquals(listOf("3", "2", "1"), (0..2).map { idle(0); text(R.id.fast_count).also { idle(1000) } })
        // The cover time must have changed after the real second slept above.
        assertNotEquals(cover, text(R.id.cover_time))
        // Another 600 ms ends the countdown and starts the paper.
        idle(600)
        val paper = next()
        // Exam id, paper id and exam type are read through the exam activity's own key constants.
        assertEquals(listOf("1", "501", "1"), with(PaperActivity) { listOf(ARG_EXAM_ID, ARG_PAPER_ID, ARG_EXAM_TYPE) }.map(paper::getStringExtra))
        // The end timestamp arrives as a Long extra with the exact value the server gives.
        assertEquals(1924963140000, paper.getLongExtra("ARG_END_TIMESTAMP", 0))
        start(PaperActivity::class.java, paper)
        // The paper loads five questions and opens at 1/5.
        waitFor { text(R.id.toolbar_title) == "1/5" }
    }
}
