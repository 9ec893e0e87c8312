/*
 * Shows one mock exam ("examId"): its title, description, time and how many have taken part. The
 * start button opens ExamStartActivity with the exam, its paper, its type and its end time.
 */
package com.jallevo.app.qqk.welfare

import android.content.Intent
import android.os.Bundle
import com.jallevo.app.qqk.app.TimeFormatter
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.network.ExamSite
import com.jallevo.app.qqk.question.exercise.ExamActivity as ExerciseExamActivity
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_exam_sign_up.*
import kotlinx.android.synthetic.main.include_toolbar.*

class ExamSignUpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_sign_up)
        toolbar_back.setOnClickListener { finish() }
        toolbar_title.text = "模拟考试"
        // The button works once the exam has arrived.
        btn_sign_start.isEnabled = false

        ApiClient.ExamApi.getExamDetail(intent.getStringExtra("examId") ?: "") { exam ->
            tv_sign_title.text = exam.title
            tv_sign_description.text = exam.description
            tv_sign_time.text = "考试时间：" + TimeFormatter.formatTime((exam.startTime / 1000).toInt()) +
                    "-" + TimeFormatter.formatTime((exam.endTime / 1000).toInt())
            tv_sign_join.text = exam.joinNum + "人已参加"
            btn_sign_start.isEnabled = true
            btn_sign_start.setOnClickListener { startExam(exam) }
        }
    }

    private fun startExam(exam: ExamSite) {
        val intent = Intent(this, ExamStartActivity::class.java)
        intent.putExtra(ExerciseExamActivity.ARG_EXAM_ID, exam.id)
        intent.putExtra(ExerciseExamActivity.ARG_PAPER_ID, exam.paperId)
        intent.putExtra(ExerciseExamActivity.ARG_EXAM_TYPE, exam.examType)
        intent.putExtra(ExamStartActivity.JOINNUM, exam.joinNum)
        intent.putExtra("ARG_END_TIMESTAMP", exam.endTime)
        startActivity(intent)
    }
}
