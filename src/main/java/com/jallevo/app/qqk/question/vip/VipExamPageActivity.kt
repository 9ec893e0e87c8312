/*
 * A VIP mock paper opened from VipExamActivity: the paper's questions on ExerciseActivity.
 */
package com.jallevo.app.qqk.question.vip

import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.question.exercise.ExerciseActivity

class VipExamPageActivity : ExerciseActivity() {

    override fun loadData() {
        ApiClient.Instance.loadPaperQuestions(intent.getStringExtra("PAPER_ID") ?: "") { list ->
            setQuestions(list)
        }
    }
}
