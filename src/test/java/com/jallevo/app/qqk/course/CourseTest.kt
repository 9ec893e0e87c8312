/*
 * Shared helpers, plus tests of the course screens against the local test server. login() fetches
 * a user through the API and saves it. texts() lists visible view texts depth-first. open() builds
 * and resumes an activity. screen() pops the latest started intent's simple class name, tap()
 * clicks by id, and part() returns a fragment's view by tag. The tests cover the course tab, all
 * courses, live courses with filters, my courses with the package schedule, buying with diamonds,
 * free courses, and the good-course dialog.
 */
package com.jallevo.app.qqk.course

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.*
import android.widget.*
import com.flyco.tablayout.CommonTabLayout
import com.jallevo.app.qqk.*
import com.jallevo.app.qqk.app.*
import com.jallevo.app.qqk.network.*
import com.jallevo.app.qqk.payment.DiamondCostActivity
import com.jallevo.app.qqk.user.UserHelper
import com.jallevo.app.qqk.view.GoodCourseDialog
import com.solmevan.village.huawei.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowLooper.idleMainLooper

/**
 * The error and last callbacks are ignored. If login fails, user stays null and waitFor throws
 * "timed out" after 5000 ms.
 */
fun login(phone: String = "13800000000") {
    TestServer.start()
    var user: RegisterResponse? = null
    ApiClient.ProfileUpdater.login(phone, "123456", "", { user = it }, { _, _ -> }, {})
    waitFor { user != null }
    UserHelper.saveUser(user!!)
    UserHelper.onLoginSuccess()
}

fun texts(v: View): List<String> = when {
    // Only the view's own visibility is checked, not its ancestors'. Empty texts are kept; only
    // null is dropped.
    v.visibility != View.VISIBLE -> emptyList()
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> listOfNotNull((v as? TextView)?.text?.toString())
}

inline fun <reified T : Activity> open(intent: Intent = Intent()): T = Robolectric.buildActivity(T::class.java, intent).setup().get()

/**
 * Pops the most recent started intent, and throws if none was started.
 */
fun screen(a: Activity) = shadowOf(a).nextStartedActivity.component!!.className.substringAfterLast('.')

fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

fun part(a: FragmentActivity, tag: String) = a.supportFragmentManager.findFragmentByTag(tag)!!.view!!

@RunWith(RobolectricTestRunner::class)
class CourseTest {

    @Test
    fun courseTab() {
        login()
        ApiClient.baseUrl += "gone/" // no public info yet: the book link opens nothing
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = main.get()
        a.tap(R.id.tv_book_course)
        // Calling start() again resets baseUrl to the working server, and the pause/resume makes
        // the screen load again.
        TestServer.start()
        main.pause().resume()
        val list = a.findViewById<RecyclerView>(R.id.course_recyview)
        val count = a.findViewById<TextView>(R.id.tv_head_course)
        val first = listOf("乡村全科助理医师 系统精讲班", "三轮复习，含配套教材与录播回放", "王建国", "陈晓", "已有356人已购买", "¥1280")
        // Child 1 of the list must show the expected course texts.
        waitFor { count.text == "已添加2个课程" && list.childCount > 1 && texts(list.getChildAt(1)) == first }
        a.tap(R.id.tv_all_course)
        a.tap(R.id.tv_live_course)
        assertEquals(listOf("AllCourseActivity", "PublicLiveCourseActivity"), List(2) { screen(a) }.reversed())
        // The tap is repeated inside the poll until the phone info has loaded and a tap starts a
        // screen.
        waitFor { a.tap(R.id.tv_book_course); shadowOf(a).peekNextStartedActivity() != null }
        assertEquals("400-800-1234", shadowOf(a).nextStartedActivity.getStringExtra(WebActivity.KEY_CALL_PHONE))

        val pages = a.findViewById<ViewGroup>(R.id.course_banner).getChildAt(0) as ViewPager
        // The banner holds three pages, and its first page opens a screen with an Int type of 0.
        // The -1 default would show a missing extra.
        waitFor { pages.adapter?.count == 3 }
        pages.getChildAt(0).performClick()
        assertEquals(0, shadowOf(a).nextStartedActivity.getIntExtra("type", -1))
        // read is null before the first ask and "" while an answer is pending. It holds the
        // answer's readStatus once the answer arrives. A "0" asks again, and a "1" ends the poll.
        var read: String? = null // asked again only once each answer is in
        waitFor {
            if (read == null || read == "0") { read = ""; ApiClient.WelfareApi.getAds("3", "1", "3", "") { read = it[0].readStatus } }
            read == "1"
        }

        // Clearing the count makes the wait below prove that the refresh rewrote it.
        count.text = ""
        // SwipeRefreshLayout's private listener is taken by reflection and called directly, as a
        // pull gesture would call it.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(a.findViewById(R.id.easyRefreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { count.text == "已添加2个课程" }
        // Scrolling lays out the "more" row at the end, so tap() can find it.
        list.scrollToPosition(5)
        waitFor { a.findViewById<View>(R.id.course_more) != null }
        a.tap(R.id.course_more)
        assertEquals("AllCourseActivity", screen(a))
    }

    @Test
    fun allCourses() {
        TestServer.start()
        val a = open<AllCourseActivity>(Intent().putExtra("type", 2))
        val tabs = a.findViewById<CommonTabLayout>(R.id.tabLayout)
        fun shown(tab: Int, first: String): RecyclerView {
            // Fragment index and tab index are assumed to match.
            val list = a.supportFragmentManager.fragments[tab].view!!.findViewById<RecyclerView>(R.id.rcy_course_tab)
            waitFor { list.childCount > 0 && texts(list.getChildAt(0))[0] == first }
            // Only the selected tab's icon color is 0xFF00B956; the other two differ.
            assertEquals(List(3) { it == tab }, List(3) {
                (((tabs.getChildAt(it) as ViewGroup).getChildAt(0) as ImageView).drawable as GradientDrawable).color!!.defaultColor == 0xFF00B956.toInt()
            })
            return list
        }
        // The "type" extra of 2 selects tab 2 first.
        shown(2, "名师导读：内科学重点串讲")
        tabs.getChildAt(1).performClick()
        shown(1, "乡村全科助理医师 系统精讲班")
        tabs.getChildAt(0).performClick()
        val free = shown(0, "基础医学速记 30 讲").getChildAt(1)
        // A free course's price is drawn in the same green.
        assertEquals(0xFF00B956.toInt(), free.findViewById<TextView>(R.id.tv_course_price).currentTextColor)
        free.performClick()
        assertEquals("course_4", shadowOf(a).nextStartedActivity.getStringExtra("courseId"))
    }

    @Test
    fun liveCourses() {
        TestServer.start()
        val screen = Robolectric.buildActivity(PublicLiveCourseActivity::class.java).setup()
        val a = screen.get()
        val list = a.findViewById<RecyclerView>(R.id.course_live_recycler)
        // Titles come from the adapter data, not from laid-out views.
        fun rows() = (list.adapter as PublicLiveCourseActivity.CouresLiveAdapter).data.map { it.title }
        // The first page holds 10 rows. Scrolling to the end loads 7 more, for 17.
        waitFor { rows().size == 10 }
        list.scrollToPosition(10)
        waitFor { rows().size == 17 }
        fun popup(label: Int): View {
            a.tap(label)
            return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        }
        // The item index is (i + 1) % 4, so i = 0..3 picks items 1, 2, 3, 0. Each pick reorders
        // the list and relabels the right filter.
        listOf("最近开课" to "免费直播19", "免费优先" to "免费直播：高血压的基层管理",
                "精品优先" to "直播：考前冲刺串讲", "默认排序" to "名师导读：内科学重点串讲").forEachIndexed { i, (order, top) ->
            popup(R.id.ll_right).findViewById<ListView>(R.id.pop_lv_one).performItemClick(null, (i + 1) % 4, 0)
            waitFor { rows()[0] == top }
            assertEquals(order, a.findViewById<TextView>(R.id.tv_right_screen).text)
        }
        val left = popup(R.id.ll_left)
        // Year item 2 and month item 5 give the label "2019 5月", and the filter leaves one row.
        left.findViewById<ListView>(R.id.lv_year).performItemClick(null, 2, 0)
        left.findViewById<ListView>(R.id.lv_month).performItemClick(null, 5, 0)
        waitFor { rows() == listOf("免费直播：高血压的基层管理") }
        assertEquals("2019 5月", a.findViewById<TextView>(R.id.tv_left_screen).text)
        (list.adapter as PublicLiveCourseActivity.CouresLiveAdapter).setNewData(null)
        screen.pause().stop().restart().resume() // back from a course: the filter still holds
        waitFor { rows() == listOf("免费直播：高血压的基层管理") }
        list.getChildAt(0).performClick()
        assertEquals("course_4", shadowOf(a).nextStartedActivity.getStringExtra("courseId"))
    }

    @Test
    fun myCoursesPackagesAndSchedule() {
        login()
        val my = open<MyCourseActivity>()
        val courses = my.findViewById<RecyclerView>(R.id.rcy_my_course)
        // The logged-in user has two courses.
        waitFor { courses.childCount == 2 }
        courses.getChildAt(0).performClick()
        // The intent started by the click opens the package list.
        val packages = open<PackageListActivity>(shadowOf(my).nextStartedActivity)
        val rows = packages.findViewById<RecyclerView>(R.id.recy_list)
        waitFor { rows.childCount == 2 }
        val shown = texts(packages.window.decorView).joinToString("|")
        // The pattern expects a period starting in 2024, 36 lessons, and 1000 to 1999 days of
        // validity left.
        assertTrue(shown, Regex("系统精讲班\\|系统精讲 基础班\\|授课周期：2024.+共\\(36\\)课时\\|有效期剩余：1\\d{3}天").containsMatchIn(shown))
        // Taps a package row and opens its detail screen from the started intent. Returns the
        // container that holds the schedule tree.
        fun schedule(row: Int): ViewGroup {
            rows.getChildAt(row).performClick()
            return open<PackageDetailActivity>(shadowOf(packages).nextStartedActivity).findViewById(R.id.container)
        }
        val tree = schedule(0)
        waitFor { tree.childCount > 0 }
        // The tree's rows sit two groups down from the container's first child.
        fun tap(row: Int) = ((tree.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(row).performClick()
        tap(0)
        tap(1)
        // Tapping the first period, then the first unit, expands both (▼). The second unit and the
        // second period stay folded (▶).
        assertEquals(listOf("▼ 第一期 基础班", "▼ 第一单元 内科学", "第1讲 呼吸系统疾病", "第2讲 循环系统疾病", "▶ 第二单元 儿科学", "▶ 第二期 强化班"), texts(tree))
        EventBus.post(AppEvent(1, "101,101")) // the package again: one tree, built anew
        waitFor { texts(tree) == listOf("▶ 第一期 基础班", "▶ 第二期 强化班") }
        // The second package has no schedule, so its detail shows only the empty text.
        val empty = schedule(1)
        waitFor { empty.childCount > 0 }
        assertEquals(listOf("暂无数据"), texts(empty))
    }

    @Test
    fun buyingACourse() {
        // This phone logs in as a user whose diamond count is "100".
        login("13900000000")
        val detail = open<CourseDetailActivity>(Intent().putExtra("courseId", "course_3"))
        val buy = detail.findViewById<View>(R.id.btn_detail_buy)
        waitFor { buy.isEnabled }
        // The third visible text is the price.
        assertEquals("¥199", texts(detail.window.decorView)[2])
        buy.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(listOf("名师导读：内科学重点串讲", "¥199", "¥299", "立即购买"), texts(dialog.window!!.decorView))
        dialog.findViewById<View>(R.id.btn_buy).performClick()
        idleMainLooper()
        val order = part(detail, "OrderInfoDialog")
        // Index 0 is skipped; indexes 1 to 6 are the course title, price, textbook, diamond row
        // and total.
        assertEquals(listOf("名师导读：内科学重点串讲", "价格：¥199", "含教材", "钻石抵扣", "未使用 ›", "实付：¥199.00"), texts(order).subList(1, 7))

        waitFor { UserHelper.getDiamondCount() == "100" }
        order.findViewById<View>(R.id.ll_order_diamond).performClick()
        val ask = shadowOf(detail).nextStartedActivityForResult.intent
        val cost = open<DiamondCostActivity>(ask)
        fun confirm(count: String): String? {
            cost.findViewById<EditText>(R.id.diamond_count_input).setText(count)
            cost.tap(R.id.diamond_confirm)
            idleMainLooper()
            return ShadowToast.getTextOfLatestToast()
        }
        // 110 exceeds the 100 owned, and 55 is not a multiple of 10; 50 passes both checks.
        assertEquals("钻石数量不足", confirm("110"))
        assertEquals("钻石数量须为10的倍数", confirm("55"))
        confirm("50")
        // The cost screen's result is handed back to the detail screen, as on return.
        shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, shadowOf(cost).resultIntent)
        // 50 diamonds take off ¥0.50, so the total is 199 - 0.50 = ¥198.50.
        assertEquals(listOf("50钻石抵扣¥0.50 ›", "实付：¥198.50"), texts(order).subList(5, 7))
        order.findViewById<View>(R.id.ll_order_diamond).performClick()
        val kept = open<DiamondCostActivity>(shadowOf(detail).nextStartedActivityForResult.intent)
        kept.tap(R.id.diamond_confirm) // the 50 handed in, unedited
        assertEquals(50, shadowOf(kept).resultIntent.getIntExtra(DiamondCostActivity.ARG_INPUT_DIAMOND_COUNT, 0))

        order.findViewById<View>(R.id.btn_order_submit).performClick()
        // Submitting shows the payment list asynchronously.
        waitFor { detail.supportFragmentManager.findFragmentByTag("PaymentListDialog") != null }
        val channels = part(detail, "PaymentListDialog").findViewById<ListView>(R.id.lv_pay_channel)
        assertEquals("支付宝", channels.adapter.getItem(0))
        channels.performItemClick(null, 0, 0)
        idleMainLooper()
        // Choosing the first channel ends in the failure toast in this test.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun freeCourseNeedsNoPayment() {
        login("13900000000")
        val detail = open<CourseDetailActivity>(Intent().putExtra("courseId", "course_4"))
        val buy = detail.findViewById<View>(R.id.btn_detail_buy)
        waitFor { buy.isEnabled }
        buy.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_buy).performClick()
        idleMainLooper()
        part(detail, "OrderInfoDialog").findViewById<View>(R.id.btn_order_submit).performClick()
        // A free course is paid without a payment list, and then heads the user's course list.
        waitFor { ShadowToast.getTextOfLatestToast() == "支付成功" }
        assertNull(detail.supportFragmentManager.findFragmentByTag("PaymentListDialog"))
        val courses = open<MyCourseActivity>().findViewById<RecyclerView>(R.id.rcy_my_course)
        waitFor { texts(courses).firstOrNull() == "免费直播：高血压的基层管理" }
    }

    @Test
    fun goodCourses() {
        TestServer.start()
        val my = open<MyCourseActivity>()
        my.tap(R.id.btn_add_course)
        idleMainLooper()
        val list = part(my, GoodCourseDialog.TAG).findViewById<RecyclerView>(R.id.rcy_course_dialog)
        waitFor { list.childCount > 1 }
        val first = texts(list.getChildAt(0)).joinToString("|")
        // The course time is two "MM月dd日 HH:mm" stamps joined by "-".
        assertTrue(first, Regex("乡村全科助理医师 系统精讲班\\|开课：(\\d\\d月\\d\\d日 \\d\\d:\\d\\d-?){2}\\|含教材\\|含录播\\|356人已购买\\|¥1280").matches(first))
        // The second course has no textbook label.
        assertFalse(texts(list.getChildAt(1)).contains("含教材"))
        list.getChildAt(1).performClick()
        idleMainLooper()
        // Picking a course closes the dialog and opens the order for that course.
        assertNull(my.supportFragmentManager.findFragmentByTag(GoodCourseDialog.TAG))
        val order = part(my, "OrderInfoDialog")
        assertEquals(listOf("基础医学速记 30 讲", "价格：¥99", "不含教材"), texts(order).subList(1, 4))
    }
}
