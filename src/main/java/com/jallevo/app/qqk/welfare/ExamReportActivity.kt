/*
 * The report of a finished paper ("paper_relation_id"): score, right and wrong counts, total and
 * time used, as ApiClient returns them.
 */
package com.jallevo.app.qqk.welfare

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.ApiClient
import com.solmevan.village.huawei.R

/**
 * The screen fills five text views from one report request; the views stay as in the layout until
 * the answer arrives.
 */
class ExamReportActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_report)
        findViewById<TextView>(R.id.toolbar_title).text = "考试报告"
        findViewById<View>(R.id.toolbar_back).setOnClickListener { finish() }

        // A missing "paper_relation_id" extra is sent as "".
        ApiClient.Instance.getExamReport(intent.getStringExtra("paper_relation_id") ?: "") { report ->
            findViewById<TextView>(R.id.report_score).text = "得分：${report.score}"
            findViewById<TextView>(R.id.report_total).text = "总题数：${report.total}"
            findViewById<TextView>(R.id.report_right).text = "答对：${report.rightNum}"
            findViewById<TextView>(R.id.report_wrong).text = "答错：${report.wrongNum}"
            // timeUsed is split by integer division into minutes and remaining seconds: 125 shows
            // 2分5秒.
            findViewById<TextView>(R.id.report_time).text = "用时：${report.timeUsed / 60}分${report.timeUsed % 60}秒"
        }
    }
}
