package com.jallevo.app.qqk.user

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.jallevo.app.qqk.*
import kotlinx.android.synthetic.main.activity_forget_password.*
import kotlinx.android.synthetic.main.activity_learning_goal.*
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_modify_password.*
import kotlinx.android.synthetic.main.activity_reset_password.*
import kotlinx.android.synthetic.main.activity_sms_verify.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.io.*

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /** Waits for the toast if given, else for the login screen to close. */
    private fun login(phone: String, password: String, toast: String? = null) = launch<LoginActivity>().apply {
        login_phone_number.setText(phone)
        login_password.setText(password)
        login_action.performClick()
        // A run of calls with expected toasts checks validation messages one after another, each
        // on a fresh login screen.
        waitFor { if (toast == null) isFinishing else getTextOfLatestToast() == toast }
    }

    @Test
    fun loginStoresTheSessionAndOpensMain() {
        TestServer.start()
        // Clearing the recorded push calls makes the check below see only this login's tag and
        // alias calls.
        JPushInterface.calls.clear()
        assertEquals("MainActivity null", login("13800000000", "123456").next())
        assertEquals("true 10001 乡村全科助理医师", "${UserHelper.isLoggedIn()} ${UserHelper.getUserId()} ${UserHelper.getExamGoalName()}")
        // Both the tags and the alias are keyed on user id 10001.
        assertEquals("[setTags 10001 [release], setAlias 10001 qqk_10001]", "${JPushInterface.calls}")
    }

    @Test
    fun loginProblemsShowToastsInOrder() {
        TestServer.start()
        // The toasts appear in order of checking: phone, then password, then the server's answer.
        login("", "", "请输入手机号")
        login("13800000000", "", "请输入密码")
        login("13800000000", "654321", "密码错误")
        shadowOf(getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // With no active network, even empty fields give the network toast, so the connectivity
        // check comes before the input checks.
        login("", "", "请检查网络状况")
    }

    @Test
    fun forgottenPasswordIsResetBySms() {
        TestServer.start()
        val forget = launch<ForgetPasswordActivity>().apply {
            // Ten digits fail the phone check; the eleven-digit number below passes and moves on
            // to SMS.
            forget_phone_number.setText("1380000004")
            forget_next.performClick()
            waitFor { getTextOfLatestToast() == "请输入正确的手机号" }
            forget_phone_number.setText("13800000041")
            forget_next.performClick()
        }
        val toSms = shadowOf(forget).nextStartedActivity
        // The sent code reaches the test only through standard output, so stdout is captured
        // around the send and restored once the toast confirms it.
        val log = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(log))
        val sms = launch<SmsVerifyActivity>(toSms).apply {
            sms_send_code.performClick()
            waitFor { getTextOfLatestToast() == "验证码已发送" }
            System.setOut(stdout)
            // After sending, the button is disabled and shows a 60-second countdown.
            assertEquals("false 60秒后重新发送", "${sms_send_code.isEnabled} ${sms_send_code.text}")
            sms_verify_code.setText("x")
            sms_next.performClick()
            waitFor { ShadowDialog.getLatestDialog() != null }
            assertEquals("验证码错误", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
            // The code is taken from the captured output through the regex's digit group.
            sms_verify_code.setText(Regex("验证码 (\\d+)").find("$log")!!.groupValues[1])
            sms_next.performClick()
            // peek waits for the start without consuming it, so nextStartedActivity below still
            // returns it.
            waitFor { shadowOf(this).peekNextStartedActivity() != null }
        }
        val toReset = shadowOf(sms).nextStartedActivity
        val reset = launch<ResetPasswordActivity>(toReset).apply {
            reset_password.setText("654321")
            reset_password_confirm.setText("654321")
            reset_done.performClick()
            waitFor { isFinishing }
        }
        // Results are chained by hand from reset to sms to forget, each passing its result code;
        // forget then finishes with RESULT_OK, which is -1.
        shadowOf(sms).receiveResult(toReset, shadowOf(reset).resultCode, null)
        shadowOf(forget).receiveResult(toSms, shadowOf(sms).resultCode, null)
        assertEquals("true -1", "${forget.isFinishing} ${shadowOf(forget).resultCode}")
        // The new password works for a fresh login.
        assertEquals("MainActivity null", login("13800000041", "654321").next())
    }

    @Test
    fun passwordChangeRulesThenNewPasswordLogsIn() {
        TestServer.start()
        login("13800000042", "123456")
        fun modify(old: String, new: String, confirm: String, toast: String) = launch<ModifyPasswordActivity>().apply {
            modify_old_password_input.setText(old)
            modify_new_password_input.setText(new)
            modify_confirm_password_input.setText(confirm)
            modify_done.performClick()
            waitFor { getTextOfLatestToast() == toast }
        }
        // Local checks come in order: old password, new password, length 6 to 20 (five characters
        // fail), confirmation present, confirmation matching.
        modify("", "", "", "请输入旧密码")
        modify("1", "", "", "请输入新密码")
        modify("1", "12345", "", "密码长度为6-20位")
        modify("1", "123456", "", "请再一次输入新密码")
        modify("1", "123456", "1234567", "两次输入的新密码不一致")
        // Only after all local checks pass does the server reject a wrong old password.
        modify("1", "654321", "654321", "原密码错误")
        // A correct change closes the screen.
        assertEquals(true, modify("123456", "654321", "654321", "修改成功").isFinishing)
        assertEquals("MainActivity null", login("13800000042", "654321").next())
    }

    @Test
    fun tappedGoalIsSavedAndLeadsToMain() {
        TestServer.start()
        launch<ExamGoalActivity>(Intent().putExtra("KEY_TARGET", "TARGET_MAIN")).apply {
            waitFor { goal_list.childCount > 0 }
            goal_list.getChildAt(0).performClick()
            // runToEndOfTasks also runs delayed tasks, so everything posted after the tap has run
            // before the checks.
            shadowOf(Looper.getMainLooper()).runToEndOfTasks()
            val row = goal_list.getChildAt(0) as TextView
            // After the tap, one goal row remains, with text colour -1, which is opaque white
            // 0xFFFFFFFF.
            assertEquals("1 乡村全科助理医师 -1", "${goal_list.adapter!!.itemCount} ${row.text} ${row.currentTextColor}")
            assertEquals("true 乡村全科助理医师", "${UserHelper.hasExamGoal()} ${UserHelper.getExamGoalName()}")
            assertEquals("MainActivity null", next())
        }
    }
}
