/*
 * Reads a phone number and password, checks them when the login button is tapped, then runs the
 * login request from a handler message. On success it stores the user, applies a default exam
 * goal, registers analytics and push tags, and opens the next screen. Text watchers copy the two
 * fields into properties that both the click code and the handler read. The loading dialog is
 * shown before MSG_LOGIN is posted, and every outcome of the login call turns it off again.
 */
package com.jallevo.app.qqk.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.jakewharton.rxbinding.view.RxView
import com.solmevan.village.huawei.R.id as ViewIds
import com.jallevo.app.qqk.app.LoadingDialogHelper
import com.jallevo.app.qqk.app.MainActivity
import com.jallevo.app.qqk.user.UserHelper as UserManager
import com.jallevo.app.qqk.app.TimeFormatter as ToastHelper
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.network.RegisterResponse
import com.jallevo.app.qqk.base.BaseActivity
import com.solmevan.village.huawei.R
import com.umeng.analytics.MobclickAgent
import java.util.HashSet
import java.util.concurrent.TimeUnit
import rx.functions.Action1

class LoginActivity : BaseActivity() {

    /**
     * Copies of the two text fields, updated on every keystroke; they start empty, so a tap before
     * any typing fails the blank checks.
     */
    private var inputPhoneNumber: String = ""
    private var inputPassword: String = ""

    /**
     * Created without an explicit Looper, so it uses the thread that constructs the activity;
     * returning true marks MSG_LOGIN as handled, and false leaves other codes to the default
     * handling.
     */
    private val handler = Handler (Handler.Callback { message ->
        return@Callback when (message.what) {
            MSG_LOGIN -> {
                val phoneNumber = inputPhoneNumber
                val password = inputPassword
                val channelId = UserManager.getHwOpenId()
                // The first callback gets the response; the other two both clear the loading
                // dialog and show a toast, the middle one with the message it is given and the
                // last one with fixed text.
                ApiClient.ProfileUpdater.login(phoneNumber, password, channelId,
                        { saveUserInfo(it) },
                        { _, msg ->
                            LoadingDialogHelper.setLoading(this@LoginActivity, false);
                            ToastHelper.showToast(msg, this@LoginActivity)
                        },
                        {
                            LoadingDialogHelper.setLoading(this, false);
                            ToastHelper.showToast("网络异常", this)
                        })
                true
            }
            else -> false
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<ImageView>(ViewIds.toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.toolbar_title).setText(R.string.label_login)

        val forgetPassword = findViewById<Button>(ViewIds.login_forget)
        forgetPassword.setOnClickListener {
            startActivity(Intent(this, ForgetPasswordActivity::class.java))
        }

        RxView.clicks(findViewById<Button>(ViewIds.login_action))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(object : Action1<Void> {
                    override fun call(v: Void?) {
                        // The checks run in order, so only the first problem is reported: no
                        // network, then a blank phone number, then a blank password.
                        if (!ToastHelper.isNetworkAvailable(this@LoginActivity)) {
                            ToastHelper.showToast("请检查网络状况", this@LoginActivity)
                        } else if (inputPhoneNumber.isBlank()) {
                            ToastHelper.showToast(getString(R.string.label_input_phone_number), this@LoginActivity)
                        } else if (inputPassword.isBlank()) {
                            ToastHelper.showToast(getString(R.string.label_input_password), this@LoginActivity)
                        } else {
                            LoadingDialogHelper.setLoading(this@LoginActivity, true, "正在登录中...")
                            handler.sendEmptyMessage(MSG_LOGIN)
                        }
                    }
                })


        val phoneNumberView = findViewById<EditText>(ViewIds.login_phone_number)
        phoneNumberView.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inputPhoneNumber = s.toString()
                val button = findViewById<Button>(ViewIds.login_action)
                // Each watcher enables the button from its own field only. For example, clearing
                // the password while a phone number remains disables it, and typing in the phone
                // field enables it again even with no password, so the blank checks at tap time
                // still matter.
                button.isEnabled = !TextUtils.isEmpty(inputPhoneNumber)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        val passwordView = findViewById<EditText>(ViewIds.login_password)
        passwordView.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inputPassword = s.toString()
                val button = findViewById<Button>(ViewIds.login_action)
                button.isEnabled = !TextUtils.isEmpty(inputPassword)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    private fun saveUserInfo(response: RegisterResponse) {
        UserManager.saveUser(response)
        // Default exam goal for each app flavor
        when ("QQKVillage") {
            "QQKDoctor" -> {
                if (response.goalId != "6" && response.goalId != "7") {
                    UserManager.setGoalId("6")
                    UserManager.setGoalName("执业中药师")
                }
            }
            "QQKChDoctor" -> {
                UserManager.setGoalId("8")
                UserManager.setGoalName("中医执业/助理医师")
            }
            "QQKChWeDoctor" -> {
                UserManager.setGoalId("9")
                UserManager.setGoalName("中西医执业/助理医师")
            }
            "QQKNurse" -> {
                UserManager.setGoalId("12")
                UserManager.setGoalName("护士执业资格")
            }
            "QQKClinical" -> {
                UserManager.setGoalId("4")
                UserManager.setGoalName("临床执业/助理医师")
            }
            "QQKVillage" -> {
                UserManager.setGoalId("3")
                UserManager.setGoalName("乡村全科助理医师")
            }
        }
        // Runs after the defaults, so a goal set above sends the user straight to MainActivity;
        // otherwise ExamGoalActivity opens with KEY_TARGET set to TARGET_MAIN.
        val intent = if (UserManager.hasExamGoal())
            Intent(this, MainActivity::class.java)
        else
            Intent(this, ExamGoalActivity::class.java).putExtra("KEY_TARGET", "TARGET_MAIN")
        MobclickAgent.onProfileSignIn(UserManager.getUserId())
        val tags = HashSet<String>()
        if (ToastHelper.isDebug(this)) {
            tags.add("debug")
        } else {
            tags.add("release")
        }
        // The user id must be a numeric string that fits in an Int, or toInt() throws; it is the
        // sequence number for both calls, and the alias adds the qqk_ prefix, e.g. id 42 becomes
        // qqk_42.
        JPushInterface.setTags(this, UserManager.getUserId().toInt(), tags)
        JPushInterface.setAlias(this, UserManager.getUserId().toInt(), "qqk_" + UserManager.getUserId())
        UserManager.onLoginSuccess()
        // Clears, on success, the loading dialog that was shown at tap time.
        LoadingDialogHelper.setLoading(this, false)
        ApiClient.AdClickApi.report("login") { }
        startActivity(intent)
        // Set before finish() so that a caller waiting for a result sees that the login succeeded.
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        const val TAG = "LoginActivity"
        
        private const val MSG_LOGIN = 0
    }
}
