/*
 * Drives the rows of SettingActivity. The first test checks the row values and that clearing the
 * cache rewrites its value. It checks the store link, the two rows that open screens, and that
 * confirming the logout dialog ends the session and opens LoginActivity. The second test checks
 * the version row: first the "latest" toast, then, after setUserType("3"), a NewVersionDialog
 * whose update button downloads an APK and starts its install.
 */
package com.jallevo.app.qqk.app

import android.os.Looper
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.jallevo.app.qqk.*
import com.jallevo.app.qqk.user.UserHelper
import com.jallevo.app.qqk.view.NewVersionDialog
import kotlinx.android.synthetic.main.activity_setting.*
import kotlinx.android.synthetic.main.dialog_new_version.*
import kotlinx.android.synthetic.main.view_profile_item.view.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Test
    fun rowsWorkAndLogoutEndsTheSession() {
        UserHelper.setLoggedIn(true)
        val activity = launch<SettingActivity>()
        activity.apply {
            // Two row values joined by a space. The cache reads "0.0MB" before clearing and "0MB"
            // after.
            assertEquals("已设置 0.0MB", "${setting_modify_password.item_value.text} ${setting_clear_cache.item_value.text}")
            setting_clear_cache.performClick()
            assertEquals("0MB", "${setting_clear_cache.item_value.text}")
            setting_comment_store.performClick()
            assertEquals("market://details?id=com.solmevan.village.huawei", shadowOf(activity).nextStartedActivity.dataString)
            setting_comment_app.performClick()
            setting_about.performClick()
            // next() pops the most recent intent first: the about row gives AboutActivity, then
            // the comment row gives FeedbackActivity. "null" means the intent has no extras.
            assertEquals("AboutActivity null FeedbackActivity null", "${next()} ${next()}")
            setting_logout.performClick()
        }
        val dialog = getLatestDialog() as AlertDialog
        assertEquals("确定要退出", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Work posted by the button must run before the session state is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("false LoginActivity null", "${UserHelper.isLoggedIn()} ${activity.next()}")
    }

    @Test
    fun newerVersionIsDownloadedAndInstalled() {
        TestServer.start()
        val activity = launch<SettingActivity>()
        activity.setting_check_version.performClick()
        // The check answer arrives asynchronously, so the toast is polled.
        waitFor { getTextOfLatestToast() == "当前已是最新版本" }
        UserHelper.setUserType("3")
        activity.setting_check_version.performClick()
        waitFor { getLatestDialog()?.isShowing == true }
        val dialog = getLatestDialog() as NewVersionDialog
        assertEquals(true, shadowOf(dialog).isCancelable)
        dialog.update_action.performClick()
        // Peeking leaves the intent in place for the nextStartedActivity read below.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val install = shadowOf(activity).nextStartedActivity
        // Expected values: the dialog is closed, progress is 100, the MIME type is an APK, and the
        // downloaded file is 20480 bytes named QQK_2.0.0.apk.
        assertEquals("false 100 application/vnd.android.package-archive 20480 QQK_2.0.0.apk",
                "${dialog.isShowing} ${dialog.update_progress.progress} ${install.type} ${File(install.data!!.path!!).length()} ${install.data!!.lastPathSegment}")
    }
}
