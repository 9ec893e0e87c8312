/*
 * A screen for changing the account password, with three text fields for the old password, the new
 * password and its confirmation. Each field's watcher copies its text into a matching property and
 * toggles the done button. A throttled click on that button checks the copied values in a fixed
 * order and shows a toast for the first rule that fails. Only when every check passes does it send
 * the old and new values to ApiClient.modifyPassword, whose callback confirms and closes the
 * screen.
 */
package com.jallevo.app.qqk.user

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.jakewharton.rxbinding.view.RxView
import com.jallevo.app.qqk.app.TimeFormatter as ToastHelper
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.ApiClient
import com.solmevan.village.huawei.R

import java.util.concurrent.TimeUnit

class ModifyPasswordActivity : BaseActivity() {
    /**
     * These hold the latest text of each field, written only by the watchers below, and are read
     * at click time rather than by querying the EditTexts.
     */
    private var inputPasswordOld = ""
    private var inputPasswordNew = ""
    private var inputPasswordConfirm = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_password)
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            this@ModifyPasswordActivity.finish()
        }
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.label_modify_password)
        findViewById<EditText>(R.id.modify_old_password_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inputPasswordOld = s.toString()
                // The button's enabled state follows only the field that changed last: filling the
                // old password and then clearing the confirmation disables it.
                findViewById<Button>(R.id.modify_done).isEnabled = !TextUtils.isEmpty(inputPasswordOld)
            }


        })
        findViewById<EditText>(R.id.modify_new_password_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inputPasswordNew = s.toString()
                findViewById<Button>(R.id.modify_done).isEnabled = !TextUtils.isEmpty(inputPasswordNew)
            }


        })
        findViewById<EditText>(R.id.modify_confirm_password_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inputPasswordConfirm = s.toString()
                findViewById<Button>(R.id.modify_done).isEnabled = !TextUtils.isEmpty(inputPasswordConfirm)

            }


        })
        // Clicks on the done button are throttled to one per two seconds
        RxView.clicks(findViewById<Button>(R.id.modify_done))
                .throttleFirst(2, TimeUnit.SECONDS).subscribe({
            // The checks run top to bottom and stop at the first match, so each click gives at
            // most one message. isBlank also rejects spaces-only input, which the isEmpty test in
            // the watchers lets through to enable the button.
            when {
                inputPasswordOld.isBlank() -> ToastHelper.showToast("请输入旧密码", this@ModifyPasswordActivity)
                inputPasswordNew.isBlank() -> ToastHelper.showToast("请输入新密码", this@ModifyPasswordActivity)
                // The length bound is inclusive from 6 to 20. A 5-character password such as
                // "abc12" gets the limit toast, while exactly 6 or 20 characters pass.
                inputPasswordNew.length < 6 || inputPasswordNew.length > 20 -> ToastHelper.showToast(getString(R.string.label_input_password_limit), this@ModifyPasswordActivity)
                inputPasswordConfirm.isBlank() -> ToastHelper.showToast("请再一次输入新密码", this@ModifyPasswordActivity)
                inputPasswordNew != inputPasswordConfirm -> ToastHelper.showToast(getString(R.string.label_input_different_password), this@ModifyPasswordActivity)
                else -> ApiClient.modifyPassword(inputPasswordOld, inputPasswordNew) {
                    // The lambda passed to modifyPassword shows the success message and then
                    // finishes the activity.
                    Toast.makeText(this@ModifyPasswordActivity, R.string.label_modify_success, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        })
    }
}
