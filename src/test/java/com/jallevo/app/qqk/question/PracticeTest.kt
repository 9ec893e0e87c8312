/*
 * Exercises the question screens against the test server, logged in as the same user before each
 * test. It covers the practice list, the VIP error book, a history record with its wrong-only and
 * all-questions views, the answer card, collecting, correction and sharing, VIP papers with their
 * report, and answering an exam paper. Record, VIP and exam screens all load into
 * ExerciseActivity.questionList(), which is static and shared, so tests wait on its size before
 * reading pages. The helpers find a ViewPager page by the number prefix of its title, because the
 * pager's children are not kept in position order. They also open the answer card after idling the
 * looper and read a TextView's top compound drawable resource.
 */
package com.jallevo.app.qqk.question

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.jallevo.app.qqk.TestServer
import com.jallevo.app.qqk.app.MainActivity
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.question.exercise.ExamActivity
import com.jallevo.app.qqk.question.exercise.ExerciseActivity
import com.jallevo.app.qqk.question.exercise.HistoryRecordActivity
import com.jallevo.app.qqk.question.vip.VipErrorActivity
import com.jallevo.app.qqk.question.vip.VipExamActivity
import com.jallevo.app.qqk.question.vip.VipExamPageActivity
import com.jallevo.app.qqk.user.UserHelper
import com.jallevo.app.qqk.waitFor
import com.jallevo.app.qqk.welfare.ExamReportActivity
import com.solmevan.village.huawei.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

@RunWith(RobolectricTestRunner::class)
class PracticeTest {

    @Before
    fun logIn() {
        TestServer.start()
        ApiClient.ProfileUpdater.login("13800000000", "123456", "", {
            UserHelper.saveUser(it)
            UserHelper.onLoginSuccess()
        }, { _, _ -> }, {})
        // Login is confirmed through UserHelper rather than a local flag, because only the success
        // callback saves the user.
        waitFor { UserHelper.isLoggedIn() }
    }

    /**
     * Returns the texts in the order the ids are given.
     */
    private fun texts(v: View, vararg ids: Int) = ids.map { v.findViewById<TextView>(it).text.toString() }

    /**
     * Collects record_title texts of the attached rows and skips rows without one; a null list
     * gives an empty result.
     */
    private fun rows(list: RecyclerView?) = (0 until (list?.childCount ?: 0)).mapNotNull { list!!.getChildAt(it).findViewById<TextView>(R.id.record_title)?.text?.toString() }

    /**
     * Question titles begin with "<number>. ", so page i is found by prefix i + 1; for example,
     * index 0 matches "1. ".
     */
    private fun page(a: ExerciseActivity, i: Int): View = a.findViewById<ViewPager>(R.id.exercise_pager).let { p ->
        (0 until p.childCount).map { p.getChildAt(it) }.first { texts(it, R.id.question_title)[0].startsWith("${i + 1}. ") }
    }

    private fun card(a: ExerciseActivity): View {
        // The answer card is a fragment added on click; idling the main looper commits it before
        // the lookup by tag.
        a.findViewById<View>(R.id.bottom_answer_card).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return a.supportFragmentManager.findFragmentByTag("AnswerCardFragment")!!.view!!
    }

    /**
     * Opens a history record by id and waits until its questions are loaded into the shared list.
     */
    private fun record(id: String) = Robolectric.buildActivity(HistoryRecordActivity::class.java, Intent().putExtra(HistoryRecordActivity.ARG_HISTORY_ID, id))
            .setup().get().also { waitFor { ExerciseActivity.questionList().isNotEmpty() } }

    /**
     * Index 1 of compoundDrawables is the top drawable, and the Robolectric shadow records which
     * resource it came from.
     */
    private fun icon(v: View) = shadowOf((v as TextView).compoundDrawables[1]).createdFromResId

    @Test
    fun bankAndErrorBookListRecords() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab index 1 shows the exercise center list.
        main.findViewById<ViewGroup>(R.id.main_tabs).getChildAt(1).performClick()
        waitFor { rows(main.findViewById(R.id.exercise_center_list)) == listOf("章节练习：呼吸系统疾病") }

        // After recreate() the book must hold a single restored fragment, not a second copy.
        val book = Robolectric.buildActivity(VipErrorActivity::class.java).setup().recreate().get()
        assertEquals(1, book.supportFragmentManager.fragments.size)
        val list = book.findViewById<RecyclerView>(R.id.exercise_center_list)
        waitFor { rows(list) == listOf("VIP模拟卷一 错题回顾", "VIP模拟卷二 错题回顾", "VIP模拟卷三 未作答") }
        // Only the start of the info line is checked, so the rest of the time text may vary.
        assertTrue(texts(list.getChildAt(0), R.id.record_info)[0].startsWith("共5题  错2题  2025-01-1"))
        // The third record has no questions; opening it makes HistoryRecordActivity finish without
        // showing anything.
        list.getChildAt(2).performClick()
        val open = shadowOf(book).nextStartedActivity
        val empty = Robolectric.buildActivity(HistoryRecordActivity::class.java, open).setup().get()
        waitFor { empty.isFinishing }
        // Robolectric does not pass results between activities, so the finished record's result
        // code is handed back by hand, which triggers the book's toast.
        shadowOf(book).receiveResult(open, shadowOf(empty).resultCode, null)
        assertEquals("该记录没有题目", getTextOfLatestToast())
    }

    @Test
    fun recordStartsOnWrongOnesAndToggles() {
        val a = record("h1")
        // Record h1 opens in the wrong-only view: two wrong questions, the first showing the
        // correct answer and the given one.
        assertEquals(listOf("1/2", "正确答案：D    你的答案：C"), texts(a.window.decorView, R.id.toolbar_title) + texts(page(a, 0), R.id.question_answer))
        a.findViewById<ViewPager>(R.id.exercise_pager).currentItem = 1
        assertEquals("2/2", texts(a.window.decorView, R.id.toolbar_title)[0])
        val toggle = a.findViewById<View>(R.id.bottom_parse)
        // The toggle switches to all five questions with its own label and icon, and back again;
        // the position restarts at 1 each time.
        toggle.performClick()
        assertEquals(listOf("1/5", "全部解析", R.drawable.ic_view_all), texts(a.window.decorView, R.id.toolbar_title, R.id.bottom_parse) + icon(toggle))
        toggle.performClick()
        assertEquals(listOf("1/2", "错题解析", R.drawable.ic_view_error), texts(a.window.decorView, R.id.toolbar_title, R.id.bottom_parse) + icon(toggle))
    }

    @Test
    fun recordWithoutId() {
        // Without the history id extra, the screen toasts and finishes at once.
        val a = Robolectric.buildActivity(HistoryRecordActivity::class.java).setup().get()
        assertEquals("参数错误", getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun answerCardJumpsAndClears() {
        val a = record("h2")
        // Tapping the second cell of the card grid moves the pager to question 2.
        card(a).findViewById<RecyclerView>(R.id.answer_card_grid).getChildAt(1).performClick()
        assertEquals("2/2", texts(a.window.decorView, R.id.toolbar_title)[0])
        // Clearing the answers leaves no wrong question, so the wrong-only toggle can only toast.
        card(a).findViewById<View>(R.id.answer_card_clear).performClick()
        assertEquals("正确答案：A    你的答案：未作答", texts(page(a, 0), R.id.question_answer)[0])
        a.findViewById<View>(R.id.bottom_parse).performClick()
        assertEquals("暂无错题", getTextOfLatestToast())
    }

    @Test
    fun collectCorrectionAndShare() {
        val a = record("h1")
        // Reads the collected flag of question index 1 straight from the server, so the test
        // checks saved state and not just the icon.
        fun collected(): Boolean {
            var on: Boolean? = null
            ApiClient.Instance.loadQuestions("h1") { on = it[1].alreadyCollected }
            waitFor { on != null }
            return on!!
        }
        val collect = a.findViewById<View>(R.id.bottom_collect)
        // The icon changes on the tap itself, while the server's state is only waited for
        // afterwards.
        collect.performClick()
        assertEquals(R.drawable.ic_collect_check, icon(collect))
        waitFor { collected() }
        collect.performClick()
        assertEquals(R.drawable.ic_collect_normal, icon(collect))
        waitFor { !collected() }

        a.findViewById<View>(R.id.bottom_correction).performClick()
        // The correction screen is built from the recorded start intent, which carries the
        // question.
        val c = Robolectric.buildActivity(CorrectionActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        c.findViewById<EditText>(R.id.correction_content).setText("答案有误")
        c.findViewById<View>(R.id.correction_submit).performClick()
        waitFor { c.isFinishing }
        assertEquals("提交成功", getTextOfLatestToast())

        a.findViewById<View>(R.id.toolbar_more).performClick()
        // The share action starts a chooser; the share intent sits in its EXTRA_INTENT, and its
        // text ends with the share page under baseUrl.
        val share = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(" ${ApiClient.baseUrl}q2/share.html"))
    }

    @Test
    fun vipPapersOpenReportOrPaper() {
        val a = Robolectric.buildActivity(VipExamActivity::class.java, Intent().putExtra("courseId", "1")).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcy_vip_test)
        // Course 1 has three VIP papers.
        waitFor { list.childCount == 3 }
        assertEquals(listOf("乡村全科助理医师 VIP 模拟卷", "VIP模拟卷一", "易错题：2", "862人已做题"),
                texts(a.window.decorView, R.id.tv_title_info) + texts(list.getChildAt(0), R.id.tv_title, R.id.tv_error_num, R.id.tv_people_num))
        val ring = ArrayList<String>()
        // The ring's label is captured by a Canvas that records drawText calls instead of drawing.
        list.getChildAt(0).findViewById<View>(R.id.probar).draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { ring.add(text) }
        })
        assertEquals(listOf("100%"), ring)

        // The first, finished paper opens its report; the second opens the paper itself.
        list.getChildAt(0).performClick()
        val report = Robolectric.buildActivity(ExamReportActivity::class.java, shadowOf(a).nextStartedActivity).setup().get().window.decorView
        waitFor { texts(report, R.id.report_time)[0].isNotEmpty() }
        assertEquals(listOf("得分：60", "总题数：5", "答对：3", "答错：2", "用时：25分20秒"),
                texts(report, R.id.report_score, R.id.report_total, R.id.report_right, R.id.report_wrong, R.id.report_time))
        list.getChildAt(1).performClick()
        val paper = Robolectric.buildActivity(VipExamPageActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        // The second paper holds four questions, so the toolbar shows 1/4.
        waitFor { ExerciseActivity.questionList().size == 4 }
        assertEquals("1/4", texts(paper.window.decorView, R.id.toolbar_title)[0])
    }

    @Test
    fun answeringShowsAnswerAndCardColours() {
        val a = Robolectric.buildActivity(ExamActivity::class.java, Intent().putExtra(ExamActivity.ARG_PAPER_ID, "501")).setup().get()
        waitFor { ExerciseActivity.questionList().size == 5 }
        // Choosing an option shows the answer line and the analysis straight away.
        page(a, 0).findViewById<ViewGroup>(R.id.question_options).getChildAt(0).performClick()
        assertEquals("正确答案：A    你的答案：A", texts(page(a, 0), R.id.question_answer)[0])
        assertEquals(View.VISIBLE, page(a, 0).findViewById<View>(R.id.question_analysis).visibility)
        a.findViewById<ViewPager>(R.id.exercise_pager).currentItem = 1
        page(a, 1).findViewById<ViewGroup>(R.id.question_options).getChildAt(0).performClick()
        // On the second question, option A is wrong against B.
        assertEquals("正确答案：B    你的答案：A", texts(page(a, 1), R.id.question_answer)[0])
        val grid = card(a).findViewById<RecyclerView>(R.id.answer_card_grid)
        // Card cells show green for the right answer, red for the wrong one and grey for the
        // unanswered third; the hex literals are Long in Kotlin because they exceed Int range, so
        // toInt gives the signed ARGB value.
        assertEquals(listOf(0xFF00B956, 0xFFF44336, 0xFFBDBDBD).map { it.toInt() },
                (0..2).map { (grid.getChildAt(it).findViewById<View>(R.id.answer_card_number).background as ColorDrawable).color })
    }
}
