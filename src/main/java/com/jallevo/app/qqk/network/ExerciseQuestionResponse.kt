package com.jallevo.app.qqk.network

/**
 * One question: its options, the right answer and analysis, and what the user did with it.
 */
class ExerciseQuestionResponse(
        val questionId: String = "",
        val title: String = "",
        val options: ArrayList<String> = ArrayList(),
        val answer: String = "",
        val analysis: String = "",
        var userAnswer: String = "",
        var alreadyCollected: Boolean = false,
        var isAnswerShown: Boolean = false
) {
    fun markCollected() {
        alreadyCollected = true
    }

    fun markUncollected() {
        alreadyCollected = false
    }
}
