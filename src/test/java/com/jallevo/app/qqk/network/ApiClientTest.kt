/*
 * Checks through Robolectric that ApiClient calls reach the local TestServer and that results are
 * routed by kind. A filtered, ordered course page comes back parsed. Server-reported errors go to
 * the error callback with the server's own message. Transport failures go to the failure callback
 * where one is given, and otherwise to the error callback. The calls answer asynchronously, so
 * each test waits on values set inside the callbacks.
 */
package com.jallevo.app.qqk.network

import com.jallevo.app.qqk.TestServer
import com.jallevo.app.qqk.course.LiveCourseResponse
import com.jallevo.app.qqk.user.UserHelper
import com.jallevo.app.qqk.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    @Before
    fun startServer() = TestServer.start()

    @Test
    fun aPageComesParsedForTheFiltersAndOrderPassed() {
        var page: List<LiveCourseResponse>? = null
        // The eight filter and order strings are passed by position; the asserted ids, in order,
        // are the server's answer for exactly this combination with the price ordering.
        ApiClient.PackageRepository.getLiveCourseList("100", "", "2", "3", "2020", "", "price", "1") { page = it.list }
        waitFor { page != null }
        assertEquals(listOf("course_12", "course_14", "course_3"), page!!.map { it.courseId })
    }

    @Test
    fun serverErrorsReachTheErrorCallbackWithTheServersMessage() {
        val messages = ArrayList<String>()
        // Both bad-credential answers go into one list, so the wait counts messages instead of
        // depending on which call answers first.
        ApiClient.ProfileUpdater.login("13800000000", "wrong", "", {}, { _, msg -> messages.add(msg) }, {})
        ApiClient.AdClickApi.verifySms("13800000000", "000000", {}, { _, msg -> messages.add(msg) })
        waitFor { messages.size == 2 }
        var loggedIn = false
        // Saving the returned user creates the session that the createOrder call below relies on.
        ApiClient.ProfileUpdater.login("13800000000", "123456", "", { UserHelper.saveUser(it); loggedIn = true }, { _, _ -> }, {})
        waitFor { loggedIn }
        // The session's token goes with each call, so the server gets past its login check to the id.
        ApiClient.AdClickApi.createOrder("no_such_course", "0", "0", {}, { _, msg -> messages.add(msg) })
        waitFor { messages.size == 3 }
        // Compared as a set because the three answers may arrive in any order.
        assertEquals(setOf("密码错误", "验证码错误", "课程不存在"), messages.toSet())
    }

    @Test
    fun aNetworkFailureGoesToTheFailureCallbackElseToTheErrorOne() {
        // Pointing baseUrl at port 1 on localhost makes the connection fail; baseUrl is shared
        // state and stays changed for the rest of this test.
        ApiClient.baseUrl = "http://localhost:1/"
        var failed = false
        var error: Pair<Int, String>? = null
        ApiClient.ProfileUpdater.login("13800000000", "123456", "", {}, { _, _ -> }, { failed = true })
        ApiClient.AdClickApi.verifySms("13800000000", "1234", {}, { code, msg -> error = code to msg })
        waitFor { failed && error != null }
        // verifySms is given no failure callback here, so its network failure reaches the error
        // callback as code -1 with a fixed message, while login, which has one, sets failed
        // instead.
        assertEquals(-1 to "网络异常", error)
    }
}
