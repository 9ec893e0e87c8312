package com.jallevo.app.qqk.base

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import com.jallevo.app.qqk.user.LoginActivity
import com.jallevo.app.qqk.user.UserHelper

/**
 * Base of the app's screens.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Logs the user out and opens the login screen on a fresh task.
     */
    fun exitApp() {
        UserHelper.logout()
        startActivity(Intent(this, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
