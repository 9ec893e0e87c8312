package com.jallevo.app.qqk.app

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.jallevo.app.qqk.BuildConfig
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * App-wide helpers: toasts, channel and version facts, and the date and price formats of the lists.
 */
object TimeFormatter {

    private val channels = mapOf("huawei" to "1", "oppo" to "2", "vivo" to "3", "xiaomi" to "5")

    /** Toasts on the main thread, whichever thread calls. */
    fun showToast(msg: String, context: Context) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
    }

    /**
     * The channel code: "1" huawei, "2" oppo, "3" vivo, "5" xiaomi, "6" JPush. The setting
     * qqk.channel picks another channel; it defaults to this build's channel.
     */
    fun getChannel(): String = System.getProperty("qqk.channel") ?: channels[BuildConfig.CHANNEL] ?: "6"

    fun isDebug(context: Context) = BuildConfig.DEBUG

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isPhoneNumber(phoneNumber: String) = phoneNumber.matches(Regex("1\\d{10}"))

    /** Seconds since 1970 as 月日 and time, the start of a course. */
    fun formatTime(seconds: Int) = format("MM月dd日 HH:mm", seconds)

    fun formatDate(seconds: Int) = format("yyyy.MM.dd", seconds)

    /** A span of seconds in whole days. */
    fun formatDuration(seconds: Int) = "${seconds / 86400}天"

    fun formatPrice(price: String): String = BigDecimal(price).stripTrailingZeros().toPlainString()

    private fun format(pattern: String, seconds: Int) = SimpleDateFormat(pattern, Locale.CHINA).format(Date(seconds * 1000L))

    fun getVersionName(context: Context): String = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    fun getVersionCode(context: Context) = context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    fun rateApp(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
    }

    fun installApk(context: Context, apkPath: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("file://$apkPath"), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
