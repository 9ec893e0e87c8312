/*
 * Shows a countdown screen before an exam. It reads the exam identifiers, the participant count
 * and an end timestamp from the launching intent. It shows the count, and a running timer to the
 * end time in cover_time. Tapping start runs a short countdown, then passes the same values on to
 * ExamActivity and closes this screen.
 */
package com.jallevo.app.qqk.welfare

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.question.exercise.ExamActivity
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_exam_start.*

class ExamStartActivity : BaseActivity() {
    private var examId: String = ""
    private var paperRelationId: String = ""
    private var joinNum: String = "0"
    private var examType: String = ""
    private var endTime: Long = 0L
    // Each tick shows the remaining whole seconds. The extra half second keeps the first value at
    // 3 even if the tick comes a little late, because 3500 ms minus a short delay still divides
    // down to 3.
    private val countDownTimer: CountDownTimer = object : CountDownTimer(3500, 1000) {
        override fun onFinish() {
            val intent = Intent(this@ExamStartActivity, ExamActivity::class.java)
            intent.putExtra(ExamActivity.ARG_EXAM_ID, examId)
            intent.putExtra(ExamActivity.ARG_PAPER_ID, paperRelationId)
            intent.putExtra(ExamActivity.ARG_EXAM_TYPE, examType)
            // This key is a string literal rather than a constant, so ExamActivity must read
            // exactly the same text.
            intent.putExtra("ARG_END_TIMESTAMP", endTime)
            startActivity(intent)

            // Finishing here means Back from the exam skips this screen.
            finish()
        }

        override fun onTick(millisUntilFinished: Long) {
            // The first tick hides the start button, so it cannot be tapped again during the
            // countdown.
            fast_count.visibility = View.VISIBLE

            fast_start.visibility = View.INVISIBLE
            fast_count.text =
                (millisUntilFinished / 1000).toString()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_start)
        examId = intent.getStringExtra(ExamActivity.ARG_EXAM_ID)
        paperRelationId = intent.getStringExtra(ExamActivity.ARG_PAPER_ID)
        examType = intent.getStringExtra(ExamActivity.ARG_EXAM_TYPE)
        joinNum = intent.getStringExtra(JOINNUM)
        endTime = intent.getLongExtra("ARG_END_TIMESTAMP", 0)

        toolbar_back.setOnClickListener {
            finish()
        }
        fast_start.setOnClickListener {
            countDownTimer.start()
        }

        fast_subtitle.text = "已有" + joinNum + "人在作答，速来pk"
        examtimer.run {
            setEndTime(endTime)
            setOnTime {
                cover_time.text = it
            }
            run()
        }

    }

    // Leaving during the countdown cancels it, so the exam does not open after the user left.
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }

    companion object {
        const val JOINNUM = "joinNum"
    }
}
