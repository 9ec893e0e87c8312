/*
 * Reads the verified phone number from the extra that SmsVerifyActivity defines and checks the new
 * password locally before any request is sent. A failed check or a server error shows a toast and
 * keeps the screen open, so the user can correct the input and tap again.
 */
package com.jallevo.app.qqk.user

import android.app.Activity
import android.os.Bundle
import com.jallevo.app.qqk.app.TimeFormatter
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.ApiClient
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_reset_password.*
import kotlinx.android.synthetic.main.include_toolbar.*

/**
 * Sets a new password for the verified phone number and closes with RESULT_OK.
 */
class ResetPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        toolbar_back.setOnClickListener { finish() }
        toolbar_title.setText(R.string.label_retrieve_password)
        // A missing extra becomes "", and that value is still sent to resetPassword.
        val phoneNumber = intent.getStringExtra(SmsVerifyActivity.KEY_PHONE_NUMBER) ?: ""
        reset_done.setOnClickListener {
            val password = reset_password.text.toString()
            when {
                // The range is inclusive: 6 and 20 characters pass, 5 or 21 fail. Length is
                // checked before the confirmation, so a short mismatched password shows only the
                // length message.
                password.length !in 6..20 -> TimeFormatter.showToast(getString(R.string.label_input_password_limit), this)
                password != reset_password_confirm.text.toString() -> TimeFormatter.showToast(getString(R.string.label_input_different_password), this)
                else -> ApiClient.AdClickApi.resetPassword(phoneNumber, password, {
                    TimeFormatter.showToast(getString(R.string.label_modify_success), this)
                    setResult(Activity.RESULT_OK)
                    finish()
                }, { _, msg -> TimeFormatter.showToast(msg, this) })
            }
        }
    }
}
