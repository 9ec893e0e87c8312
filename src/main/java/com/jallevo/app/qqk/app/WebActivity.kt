/*
 * Opens a URL in a JavaScript-enabled WebView under a toolbar whose title comes from the intent.
 * The two start overloads write the extras that onCreate reads, and the consult and call buttons
 * appear only for non-empty values. The consult button opens this activity again on the consult
 * URL through the short start overload.
 */
package com.jallevo.app.qqk.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.jallevo.app.qqk.base.BaseActivity
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_web.*
import kotlinx.android.synthetic.main.include_toolbar.*

/**
 * A web page; the text of the caller (a title or an ad's description) stands in the toolbar, and
 * consult and call buttons show when the caller gives a consult page and a phone number.
 */
class WebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        toolbar_back.setOnClickListener { finish() }
        // A missing extra falls back to an empty string, so the title is blank and loadUrl
        // receives an empty URL.
        toolbar_title.text = intent.getStringExtra(KEY_TEXT) ?: ""
        web_view.settings.javaScriptEnabled = true
        web_view.loadUrl(intent.getStringExtra(KEY_URL) ?: "")
        val consultUrl = intent.getStringExtra(KEY_CONSULT_URL) ?: ""
        val callPhone = intent.getStringExtra(KEY_CALL_PHONE) ?: ""
        if (consultUrl.isNotEmpty()) {
            web_consult.visibility = View.VISIBLE
            web_consult.setOnClickListener { start(this, consultUrl) }
        }
        if (callPhone.isNotEmpty()) {
            web_call.visibility = View.VISIBLE
            // ACTION_DIAL only fills the dialer with the number, and the user still places the
            // call, so no call permission is needed.
            web_call.setOnClickListener { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$callPhone"))) }
        }
    }

    companion object {
        const val KEY_URL = "KEY_URL"
        const val KEY_TEXT = "KEY_TEXT"
        const val KEY_CONSULT_URL = "KEY_CONSULT_URL"
        const val KEY_CALL_PHONE = "KEY_CALL_PHONE"

        /** showText: whether text goes in the toolbar. */
        fun start(activity: Activity, url: String, showText: Boolean = false, text: String = "") {
            activity.startActivity(Intent(activity, WebActivity::class.java)
                    .putExtra(KEY_URL, url)
                    .putExtra(KEY_TEXT, if (showText) text else ""))
        }

        /**
         * Sets the page plus the consult URL and phone number that make the two buttons visible.
         */
        fun start(activity: Activity, url: String, showText: Boolean, consultUrl: String, callPhone: String) {
            activity.startActivity(Intent(activity, WebActivity::class.java)
                    .putExtra(KEY_URL, url)
                    .putExtra(KEY_CONSULT_URL, consultUrl)
                    .putExtra(KEY_CALL_PHONE, callPhone))
        }
    }
}
