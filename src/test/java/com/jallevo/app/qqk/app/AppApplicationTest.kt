/*
 * Checks what AppApplication.onCreate sets up for each channel, and how the push callbacks it
 * registers act. start() sets the qqk.channel property, clears the call lists recorded by the SDK
 * classes, resets MMKV.initialized and reruns onCreate, so each assertion sees only that run. The
 * tests read those lists, the stored token and the started intents. clearChannel removes the
 * property after each test, so the next test runs without it.
 */
package com.jallevo.app.qqk.app

import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.huawei.android.hms.agent.HMSAgent
import com.jallevo.app.qqk.TestServer
import com.jallevo.app.qqk.waitFor
import com.jallevo.app.qqk.course.AllCourseActivity
import com.jallevo.app.qqk.course.CourseDetailActivity
import com.jallevo.app.qqk.course.PublicLiveCourseActivity
import com.jallevo.app.qqk.live.LiveModule
import com.jallevo.app.qqk.network.RegisterResponse
import com.jallevo.app.qqk.question.vip.VipExamActivity
import com.jallevo.app.qqk.user.LoginActivity
import com.jallevo.app.qqk.user.UserHelper
import com.jallevo.app.qqk.welfare.ExamActivity
import com.jallevo.app.qqk.welfare.ExamSignUpActivity
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.xf.pay.PayService
import com.xf.pushsdk.PushSdk
import kotlinx.android.synthetic.main.activity_welcome.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppApplicationTest {

    /**
     * Robolectric has already run onCreate once for this instance; start() runs it again.
     */
    private val app = RuntimeEnvironment.getApplication() as AppApplication
    /**
     * Returns "" when no token has been stored in the "user" preferences.
     */
    private val pushToken get() = app.getSharedPreferences("user", 0).getString("pushToken", "")
    /**
     * Each read consumes the most recent started intent, and is null when none is left.
     */
    private val started get() = shadowOf(app).nextStartedActivity?.component?.className

    @After
    fun clearChannel() {
        System.clearProperty("qqk.channel")
    }

    private fun start(channel: String) {
        System.setProperty("qqk.channel", channel)
        // This runs before the lists are cleared, so its own recorded call is wiped.
        JPushInterface.init(app)
        // Clearing the lists here limits the asserted calls to the onCreate below.
        listOf(JPushInterface.calls, UMConfigure.calls, PlatformConfig.calls, MobclickAgent.calls, HMSAgent.calls, PayService.inits).forEach { it.clear() }
        // With this reset, the first assertion proves that this run initialized MMKV.
        MMKV.initialized = false
        app.onCreate()
    }

    @Test
    fun startsTheServicesByChannel() {
        // On channel "1", JPush is stopped and HMS is initialized. Only the third PlatformConfig
        // call is checked.
        start("1")
        assertTrue(MMKV.initialized)
        assertEquals(listOf("init YOUR_UMENG_APPKEY_VILLAGE huawei 1", "setLogEnabled false"), UMConfigure.calls)
        assertEquals("setWeixin YOUR_WX_APPID_HW_VILLAGE", PlatformConfig.calls[2])
        assertEquals(listOf("setScenarioType E_UM_NORMAL"), MobclickAgent.calls)
        assertEquals(listOf("stopPush"), JPushInterface.calls)
        assertEquals(listOf("init"), HMSAgent.calls)
        assertEquals(listOf("WXPAY YOUR_WX_APPID_VILLAGE"), PayService.inits)
        assertSame(app, LiveModule.application)
        // On channel "6", JPush is initialized with debug off instead of being stopped. Channel
        // "5" adds a MIPAY init after the WXPAY one.
        start("6")
        assertEquals(listOf("setDebugMode false", "init"), JPushInterface.calls)
        start("5")
        assertEquals(listOf("WXPAY YOUR_WX_APPID_VILLAGE", "MIPAY YOUR_MI_APPID"), PayService.inits)
    }

    @Test
    fun pushTapsOpenTheirScreens() {
        start("5")
        // The delivered token is stored under "pushToken".
        PushSdk.deliverToken("mi-token")
        assertEquals("mi-token", pushToken)
        // Before login, a tap opens LoginActivity with clear-top and new-task flags instead of its
        // target.
        PushSdk.deliverClick("3", "course_1")
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK, login.flags)
        UserHelper.saveUser(RegisterResponse("10001", "t"))
        UserHelper.onLoginSuccess()
        // Each row holds a push type, a value, the expected screen, an extra key and the expected
        // extra. When the key is null, key?.let gives null, which is compared to the null extra.
        // For example, type "2" with "shsh" opens AllCourseActivity with an Int type of 2.
        for ((type, value, screen, key, extra) in listOf(
                listOf("0", "", MainActivity::class.java, null, null),
                listOf("1", "1", ExamSignUpActivity::class.java, "examId", "1"),
                listOf("2", "yh", AllCourseActivity::class.java, "type", 0),
                listOf("2", "shsh", AllCourseActivity::class.java, "type", 2),
                listOf("2", "gkk", PublicLiveCourseActivity::class.java, null, null),
                listOf("2", "mock", ExamActivity::class.java, null, null),
                listOf("3", "course_1", CourseDetailActivity::class.java, "courseId", "course_1"),
                listOf("4", "https://a.example", WebActivity::class.java, "KEY_URL", "https://a.example"),
                listOf("5", "1", VipExamActivity::class.java, "courseId", "1"))) {
            PushSdk.deliverClick(type as String, value as String)
            val intent = shadowOf(app).nextStartedActivity
            // type + value names the failing row in the assertion message.
            assertEquals(type + value, (screen as Class<*>).name, intent.component!!.className)
            assertEquals(extra, key?.let { intent.extras!!.get(it as String) })
        }
        // The unknown type "9" starts nothing.
        PushSdk.deliverClick("9", "")
        assertNull(started)
        // Channel "2" stores its token and routes taps the same way.
        start("2")
        PushSdk.deliverToken("oppo-token")
        assertEquals("oppo-token", pushToken)
        PushSdk.deliverClick("0", "")
        assertEquals(MainActivity::class.java.name, started)
    }

    @Test
    fun splashConnectsHuaweiOnlyOnTheHuaweiChannel() {
        // With the property unset, the splash connects to HMS, checks for updates and asks for a
        // token. With channel "5", it makes none of these calls.
        TestServer.start()
        HMSAgent.calls.clear()
        val huawei = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertEquals(listOf("connect", "checkUpdate", "getToken"), HMSAgent.calls)
        System.setProperty("qqk.channel", "5")
        HMSAgent.calls.clear()
        val other = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertEquals(listOf<String>(), HMSAgent.calls)
        // The splash images' answers land here, not in the next test.
        waitFor { huawei.tv_splash.drawable != null && other.tv_splash.drawable != null }
    }
}
