/*
 * Collects a phone number for password recovery and hands it to SMS verification. Typing updates
 * inputPhoneNumber and enables the next button only while the field is non-empty. Pressing the
 * button checks the number with ToastHelper and, if it is accepted, starts SmsVerifyActivity for a
 * result. When that screen returns RESULT_OK, this one reports RESULT_OK to its own caller and
 * closes.
 */
package com.jallevo.app.qqk.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jallevo.app.qqk.app.TimeFormatter as ToastHelper
import com.jallevo.app.qqk.base.BaseActivity
import com.solmevan.village.huawei.R

/**
 * 忘记密码
 */
class ForgetPasswordActivity : BaseActivity() {

    /**
     * Mirrors the edit text's content and is kept current by the TextWatcher below.
     */
    private var inputPhoneNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)

        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.label_retrieve_password)

        findViewById<Button>(R.id.forget_next).setOnClickListener {
            // Rejected input shows a toast and leaves the user on this screen.
            if (ToastHelper.isPhoneNumber(inputPhoneNumber)) {
                val intent = Intent(this, SmsVerifyActivity::class.java)
                intent.putExtra("KEY_PHONE_NUMBER", inputPhoneNumber)
                startActivityForResult(intent, 0)
            } else ToastHelper.showToast(getString(R.string.label_error_phone_number_tip), this)
        }


        findViewById<EditText>(R.id.forget_phone_number).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inputPhoneNumber = s.toString()
                findViewById<Button>(R.id.forget_next).isEnabled = !TextUtils.isEmpty(inputPhoneNumber)
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, e.g. after pressing back, leaves this screen open.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
