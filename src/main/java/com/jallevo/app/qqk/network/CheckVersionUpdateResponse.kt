package com.jallevo.app.qqk.network

/**
 * The newest version for the app's pay-app type; updateType "0" means the update is optional.
 */
data class CheckVersionUpdateResponse(
        val versionCode: String = "",
        val versionName: String = "",
        val updateInfo: String = "",
        val updateType: String = "",
        val apkName: String = ""
)
