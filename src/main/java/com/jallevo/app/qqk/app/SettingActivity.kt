/*
 * Builds the settings screen, where each row gets a title, sometimes a current value, and a click
 * action that opens another screen, clears the image cache, rates the app or asks before logging
 * out. The version row asks ApiClient for the latest version and, only when its code is higher
 * than the installed one, fills the shared update dialog and wires its button to downloadApk.
 * downloadApk picks a channel-specific package name, downloads it to external storage, reports
 * progress back into that same dialog and installs the saved file once the download finishes.
 */
package com.jallevo.app.qqk.app

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.solmevan.village.huawei.R.id as ViewIds
import com.jallevo.app.qqk.app.dialog.ConfirmDialog
import com.jallevo.app.qqk.app.image.ImageLoader
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.CheckVersionUpdateResponse
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.user.ModifyPasswordActivity
import com.jallevo.app.qqk.user.UserHelper as UserManager
import com.jallevo.app.qqk.view.NewVersionDialog
import com.jallevo.app.qqk.widget.ProfileItemView
import com.solmevan.village.huawei.R

class SettingActivity : BaseActivity() {
    /**
     * Created once in onCreate and reused for every version check, so the download callbacks in
     * downloadApk update the dialog the user is looking at.
     */
    private lateinit var updateDialog: NewVersionDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        findViewById<ImageView>(ViewIds.toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(ViewIds.toolbar_title).setText(R.string.label_setting)

        findViewById<ProfileItemView>(ViewIds.setting_modify_password).setTitle(R.string.label_modify_password)
        // The value comes from UserManager when the screen is created and is not refreshed when
        // returning from ModifyPasswordActivity.
        findViewById<ProfileItemView>(ViewIds.setting_modify_password).setItemValue(UserManager.getPasswordStatus())
        findViewById<ProfileItemView>(ViewIds.setting_modify_password).setOnClickListener {
            startActivity(Intent(this, ModifyPasswordActivity::class.java))
        }

        findViewById<ProfileItemView>(ViewIds.setting_clear_cache).setTitle(R.string.label_clear_cache)
        findViewById<ProfileItemView>(ViewIds.setting_clear_cache).setItemValue(ImageLoader.getCacheSize(this))
        findViewById<ProfileItemView>(ViewIds.setting_clear_cache).setOnClickListener {
            ImageLoader.clearCache(this)
            // The row is set to a fixed "0MB" after clearing instead of measuring the cache size
            // again.
            findViewById<ProfileItemView>(ViewIds.setting_clear_cache).setItemValue("0MB")
            TimeFormatter.showToast("已清除缓存", this)
        }

        // Built before the version row's listener is set, so the dialog already exists by the time
        // any response arrives.
        updateDialog = NewVersionDialog(this, R.style.CustomDialog)
        findViewById<ProfileItemView>(ViewIds.setting_check_version).setTitle(R.string.label_check_version)
        findViewById<ProfileItemView>(ViewIds.setting_check_version).setItemValue("当前版本V${TimeFormatter.getVersionName(this)}")
        findViewById<ProfileItemView>(ViewIds.setting_check_version).setOnClickListener {
            // The installed version code goes to the server as a string, while the reply's code is
            // parsed to an Int and compared with it. For example, a reply of "12" against an
            // installed 11 opens the dialog, and a reply of "11" shows the up-to-date toast.
            ApiClient.checkVersionUpdate(TimeFormatter.getVersionCode(this).toString(),
                    UserManager.getUserType()) { checkVersionUpdateResponse ->
                if (checkVersionUpdateResponse.versionCode.toInt() > TimeFormatter.getVersionCode(this)) { // 新版本
                    val versionInfo = checkVersionUpdateResponse.updateInfo
                    updateDialog.setUpdateInfo(versionInfo)
                    // Only "0" makes the update optional; any other updateType, including an empty
                    // one, forces it.
                    if (checkVersionUpdateResponse.updateType == "0") { // 不强制更新
                        updateDialog.setMustUpdate(false)
                    } else {
                        updateDialog.setMustUpdate(true)
                    }
                    updateDialog.setUpdateClick {
                        downloadApk(checkVersionUpdateResponse)
                    }
                    updateDialog.show()
                } else {
                    TimeFormatter.showToast("当前已是最新版本", this)
                }
            }
        }

        findViewById<ProfileItemView>(ViewIds.setting_comment_store).setTitle(R.string.label_comment_store)
        findViewById<ProfileItemView>(ViewIds.setting_comment_store).setOnClickListener {
            TimeFormatter.rateApp(this)
        }

        findViewById<ProfileItemView>(ViewIds.setting_comment_app).setTitle(R.string.label_comment_app)
        findViewById<ProfileItemView>(ViewIds.setting_comment_app).setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }

        findViewById<ProfileItemView>(ViewIds.setting_about).setTitle(R.string.label_about)
        findViewById<ProfileItemView>(ViewIds.setting_about).setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }

        findViewById<Button>(ViewIds.setting_logout).setOnClickListener {
            ConfirmDialog.show(this, "确定要退出") {
                exitApp()
            }
        }
    }
    private fun downloadApk(checkVersionUpdateResponse: CheckVersionUpdateResponse) {
        val sdcard = Environment.getExternalStorageDirectory()
        // The save path uses versionName, so versionName "2.1" gives <external
        // storage>/download/QQK_2.1.apk.
        val apkPath = "${sdcard.absolutePath}/download/QQK_${checkVersionUpdateResponse.versionName}.apk"
        // The ".apk" suffix is removed so a channel tag can be added before it, so "app.apk" on
        // channel "1" becomes "app-huawei.apk". Other channels keep the server's apkName
        // unchanged.
        var apkName = checkVersionUpdateResponse.apkName
        apkName = apkName.removeSuffix(".apk")
        apkName = when (TimeFormatter.getChannel()) {
            "1" -> { // 华为
                "$apkName-huawei.apk"
            }
            "3" -> { // vivo
                "$apkName-vivo.apk"
            }
            "5" -> { // 小米
                "$apkName-xiaomi.apk"
            }
            else -> {
                "${checkVersionUpdateResponse.apkName}"
            }
        }
        DownloadManager.download(url = apkName,
                destPath = apkPath, callback = object : DownloadCallback {
            override fun onProgress(isLoadOver: Boolean, progress: Int) {
                Log.e(TAG, "---------------->$progress-------------------->$isLoadOver")
                // Once loading ends the dialog is closed and the final progress value is not
                // shown.
                if (isLoadOver) {
                    updateDialog.dismiss()
                } else {
                    updateDialog.setUpdateProgress(progress)
                }
            }

            override fun onFailed() {
                TimeFormatter.showToast("更新失败，请重试", this@SettingActivity)
            }

            // Installs from apkPath, the same path passed as destPath, so both must stay in step.
            override fun onFinished() {
                TimeFormatter.installApk(this@SettingActivity, apkPath)
            }
        })
    }

    companion object {

        /**
         * Used as the log tag for the download progress lines.
         */
        const val TAG = "SettingActivity"
    }
}
