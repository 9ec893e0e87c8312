/*
 * Drives an SMS verification screen for a phone number passed in by the caller. A debounced send
 * button asks the API to text a code and, on success, starts a 60-second countdown that keeps the
 * button disabled. Typed text is mirrored into a field that also toggles the next button. Next
 * verifies the phone and code together and, on success, opens the password reset screen with the
 * same number; when that screen reports success, this one returns RESULT_OK and closes.
 */
package com.jallevo.app.qqk.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Toast
import com.jakewharton.rxbinding.view.RxView
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.app.AlertHelper
import com.jallevo.app.qqk.app.TimeFormatter as ToastHelper
import com.jallevo.app.qqk.base.BaseActivity
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_sms_verify.*
import java.util.concurrent.TimeUnit

class SmsVerifyActivity : BaseActivity() {

    private var phoneNumber = ""
    private var inputVerifyCode = ""
    /**
     * Counts down one minute in one-second ticks, labelling the send button with whole seconds
     * left (59400 ms left shows 59) and re-enabling it when finished.
     */
    private val sendCodeTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            sms_send_code.isEnabled = true
            sms_send_code.text = getString(R.string.label_send_code)
        }

        override fun onTick(millisUntilFinished: Long) {
            sms_send_code.isEnabled = false
            sms_send_code.text = getString(R.string.format_resend_on_second, millisUntilFinished / 1000) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_verify)
        toolbar_back.setOnClickListener { finish() }
        toolbar_title.setText(R.string.label_sms_verify)
        phoneNumber = intent.getStringExtra(KEY_PHONE_NUMBER) ?: ""
        // Without a phone number nothing can be sent or verified, so the screen closes before any
        // listeners are set up.
        if (phoneNumber.isEmpty()) {
            Toast.makeText(this, R.string.label_error_arg_tip, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Debounce waits for two quiet seconds after the last click, so a burst of taps sends one
        // request.
        RxView.clicks(sms_send_code).debounce(2, TimeUnit.SECONDS).subscribe { _ ->
            ApiClient.AdClickApi.sendSms(phoneNumber, {
                sendCodeTimer.start()
                ToastHelper.showToast(getString(R.string.label_verify_code_sent), this)
            }, { _, message ->
                ToastHelper.showToast(message, this)
            })
        }
        sms_verify_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inputVerifyCode = s.toString()
                sms_next.isEnabled = !TextUtils.isEmpty(inputVerifyCode)
            }
        })
        RxView.clicks(sms_next).debounce(2, TimeUnit.SECONDS).subscribe { _ ->
            if (inputVerifyCode.isBlank()) {
                ToastHelper.showToast(getString(R.string.label_input_verify_code), this)
                return@subscribe
            }
            ApiClient.AdClickApi.verifySms(phoneNumber, inputVerifyCode, {
                val intent = Intent(this, ResetPasswordActivity::class.java)
                intent.putExtra(KEY_PHONE_NUMBER, phoneNumber)
                startActivityForResult(intent, 0)
            }, { _, msg -> AlertHelper.show(this, msg)})
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the one used to launch the reset screen, so success there also
        // finishes this screen.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // Leaving stops the countdown, which would otherwise keep updating this closed screen.
    override fun onDestroy() {
        super.onDestroy()
        sendCodeTimer.cancel()
    }

    companion object {
        /**
         * Same key reads the incoming phone number and forwards it to the reset screen.
         */
        const val KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER"
    }

}
