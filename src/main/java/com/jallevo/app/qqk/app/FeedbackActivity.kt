/*
 * Collects free-text feedback and submits it through ApiClient, closing the screen once the submit
 * callback runs.
 */
package com.jallevo.app.qqk.app

import android.os.Bundle
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.ApiClient
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.android.synthetic.main.include_toolbar.*

/**
 * The user's opinion of the app, sent to the server.
 */
class FeedbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        toolbar_back.setOnClickListener { finish() }
        toolbar_title.setText(R.string.label_comment_app)
        feedback_submit.setOnClickListener {
            val content = feedback_content.text.toString()
            // isBlank also rejects text made only of spaces or newlines, so such input gets the
            // prompt toast instead of a request.
            if (content.isBlank()) {
                TimeFormatter.showToast("请输入内容", this)
            } else {
                // Only this callback finishes the screen, so the typed text stays on screen until
                // the server replies.
                ApiClient.AdClickApi.submitFeedback("", content) {
                    TimeFormatter.showToast("提交成功", this)
                    finish()
                }
            }
        }
    }
}
