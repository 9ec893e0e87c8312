/*
 * Reports an error in one question ("ARG_QUESTION_ID"): the user types what is wrong and submits
 * it through ApiClient; the screen closes once the server has it.
 */
package com.jallevo.app.qqk.question

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.ApiClient
import com.solmevan.village.huawei.R

class CorrectionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_correction)
        findViewById<TextView>(R.id.toolbar_title).text = "纠错"
        findViewById<View>(R.id.toolbar_back).setOnClickListener { finish() }

        val questionId = intent.getStringExtra("ARG_QUESTION_ID") ?: ""
        findViewById<View>(R.id.correction_submit).setOnClickListener {
            val content = findViewById<EditText>(R.id.correction_content).text.toString()
            ApiClient.AdClickApi.submitFeedback(questionId, content) {
                Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
