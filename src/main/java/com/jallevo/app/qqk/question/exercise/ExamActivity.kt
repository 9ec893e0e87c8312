/*
 * An exam: the questions of the paper passed by ExamStartActivity, on ExerciseActivity. When the
 * exam's end time (ARG_END_TIMESTAMP, milliseconds) comes while the screen is open, it closes.
 */
package com.jallevo.app.qqk.question.exercise

import android.os.Handler
import android.widget.Toast
import com.jallevo.app.qqk.network.ApiClient

class ExamActivity : ExerciseActivity() {

    companion object {
        const val ARG_EXAM_ID = "ARG_EXAM_ID"
        const val ARG_PAPER_ID = "ARG_PAPER_ID"
        const val ARG_EXAM_TYPE = "ARG_EXAM_TYPE"
    }

    private val handler = Handler()
    private val endExam = Runnable {
        Toast.makeText(this, "考试时间到", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun loadData() {
        val paperId = intent.getStringExtra(ARG_PAPER_ID) ?: ""
        val endTime = intent.getLongExtra("ARG_END_TIMESTAMP", 0)
        if (endTime > 0) {
            handler.postDelayed(endExam, endTime - System.currentTimeMillis())
        }
        ApiClient.Instance.loadPaperQuestions(paperId) { list ->
            setQuestions(list)
        }
    }

    override fun onDestroy() {
        handler.removeCallbacks(endExam)
        super.onDestroy()
    }
}
