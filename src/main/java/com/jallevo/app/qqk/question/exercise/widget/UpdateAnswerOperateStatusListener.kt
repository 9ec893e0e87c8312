/*
 * Lets a widget toggle answer controls and optionally receive the current question.
 */
package com.jallevo.app.qqk.question.exercise.widget

import com.jallevo.app.qqk.network.ExerciseQuestionResponse

interface UpdateAnswerOperateStatusListener {
    fun setEnable(isEnable: Boolean)
    fun setQuestion(question: ExerciseQuestionResponse) {
    }
}
