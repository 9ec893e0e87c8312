/*
 * Passes an exercise question to the listener through setParseData.
 */
package com.jallevo.app.qqk.question.exercise.widget

import com.jallevo.app.qqk.network.ExerciseQuestionResponse

interface UpdateUserAnswerListener {
    fun setParseData(question: ExerciseQuestionResponse)
}
