/*
 * One page of ExerciseActivity: the question at its index in ExerciseActivity.questionList(), its
 * options, and, once the question is answered or its answer is shown, the right answer and the
 * analysis. Tapping an option records the user's answer and tells the host through
 * OnQuestionFragmentChangedListener.onUserAnswered.
 */
package com.jallevo.app.qqk.question.exercise

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jallevo.app.qqk.network.ExerciseQuestionResponse
import com.jallevo.app.qqk.question.exercise.widget.UpdateAnswerOperateStatusListener
import com.jallevo.app.qqk.question.exercise.widget.UpdateUserAnswerListener
import com.solmevan.village.huawei.R

class ExerciseQuestionFragment : Fragment(), UpdateAnswerOperateStatusListener, UpdateUserAnswerListener {

    interface OnQuestionFragmentChangedListener {
        fun onQuestionPageChanged(index: Int)
        fun onUserAnswered(index: Int)
    }

    companion object {
        private const val ARG_INDEX = "index"

        fun newInstance(index: Int): ExerciseQuestionFragment {
            val fragment = ExerciseQuestionFragment()
            fragment.arguments = Bundle().also { it.putInt(ARG_INDEX, index) }
            return fragment
        }
    }

    private lateinit var optionsView: LinearLayout
    private lateinit var answerView: TextView
    private lateinit var analysisView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exercise_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val index = arguments!!.getInt(ARG_INDEX)
        val question = ExerciseActivity.questionList()[index]
        optionsView = view.findViewById(R.id.question_options)
        answerView = view.findViewById(R.id.question_answer)
        analysisView = view.findViewById(R.id.question_analysis)
        view.findViewById<TextView>(R.id.question_title).text = "${index + 1}. ${question.title}"

        // Options are lettered A, B, C...; the letter is what is recorded as the user's answer.
        for ((i, option) in question.options.withIndex()) {
            val letter = ('A' + i).toString()
            val optionView = layoutInflater.inflate(R.layout.item_question_option, optionsView, false) as TextView
            optionView.text = "$letter. $option"
            optionView.setOnClickListener {
                question.userAnswer = letter
                update(question)
                (activity as? OnQuestionFragmentChangedListener)?.onUserAnswered(index)
            }
            optionsView.addView(optionView)
        }
        update(question)
    }

    private fun update(question: ExerciseQuestionResponse) {
        val answered = question.userAnswer.isNotEmpty()
        setEnable(!answered && !question.isAnswerShown)
        if (answered || question.isAnswerShown) {
            setParseData(question)
        }
    }

    /**
     * Options can be tapped only while enabled.
     */
    override fun setEnable(isEnable: Boolean) {
        for (i in 0 until optionsView.childCount) {
            optionsView.getChildAt(i).isEnabled = isEnable
        }
    }

    /**
     * Shows the right answer, the user's answer and the analysis.
     */
    override fun setParseData(question: ExerciseQuestionResponse) {
        val userAnswer = if (question.userAnswer.isEmpty()) "未作答" else question.userAnswer
        answerView.text = "正确答案：${question.answer}    你的答案：$userAnswer"
        analysisView.text = "解析：${question.analysis}"
        answerView.visibility = View.VISIBLE
        analysisView.visibility = View.VISIBLE
    }
}
