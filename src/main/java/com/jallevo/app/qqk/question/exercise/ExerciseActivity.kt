/*
 * Base of the question screens: a pager with one ExerciseQuestionFragment per question, between a
 * toolbar and a bottom bar that subclasses choose. The questions are kept in the companion so that
 * fragments and subclasses read them through ExerciseActivity.questionList(), which is the list
 * the pager shows (all questions, or only the wrong ones).
 */
package com.jallevo.app.qqk.question.exercise

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.network.ExerciseQuestionResponse
import com.solmevan.village.huawei.R

abstract class ExerciseActivity : BaseActivity(), ExerciseQuestionFragment.OnQuestionFragmentChangedListener, AnswerCardFragment.Listener {

    companion object {
        private val allQuestions = ArrayList<ExerciseQuestionResponse>()
        private val shownQuestions = ArrayList<ExerciseQuestionResponse>()

        /**
         * The questions the pager shows, in page order.
         */
        fun questionList(): List<ExerciseQuestionResponse> = shownQuestions

        /**
         * A question is wrong when it has been answered with something other than its answer.
         */
        fun isWrong(question: ExerciseQuestionResponse): Boolean =
                question.userAnswer.isNotEmpty() && question.userAnswer != question.answer
    }

    // Questions are shared as pages of the app's server.
    var shareBaseUrl: String? = ApiClient.baseUrl
    private var showingWrongOnly = false
    private lateinit var pager: ViewPager
    private var toolbarTitleView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise)
        allQuestions.clear()
        shownQuestions.clear()

        val toolbarContainer = findViewById<FrameLayout>(R.id.exercise_toolbar)
        val toolbar = layoutInflater.inflate(getToolbarLayoutResId(), toolbarContainer, false)
        toolbarContainer.addView(toolbar)
        onToolbarLayoutCreated(toolbar)

        val bottomContainer = findViewById<FrameLayout>(R.id.exercise_bottom)
        val bottom = layoutInflater.inflate(getBottomLayoutResId(), bottomContainer, false)
        bottomContainer.addView(bottom)
        onBottomLayoutCreated(bottom)

        pager = findViewById(R.id.exercise_pager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onQuestionPageChanged(position)
            }
        })
        loadData()
    }

    open fun getToolbarLayoutResId(): Int = R.layout.include_toolbar

    open fun getBottomLayoutResId(): Int = R.layout.include_bottom_exercise_answer_card

    open fun onToolbarLayoutCreated(view: View) {
        toolbarTitleView = view.findViewById(R.id.toolbar_title)
        view.findViewById<View>(R.id.toolbar_back).setOnClickListener { finish() }
    }

    open fun onBottomLayoutCreated(view: View) {
        view.findViewById<View>(R.id.bottom_answer_card).setOnClickListener {
            AnswerCardFragment.newInstance().show(supportFragmentManager, "AnswerCardFragment")
        }
    }

    abstract fun loadData()

    /**
     * Replaces the questions and shows all of them from the first.
     */
    fun setQuestions(list: List<ExerciseQuestionResponse>) {
        allQuestions.clear()
        allQuestions.addAll(list)
        showAllQuestions()
    }

    fun hasWrongQuestions(): Boolean = allQuestions.any { isWrong(it) }

    fun isShowingWrongOnly(): Boolean = showingWrongOnly

    fun showAllQuestions() {
        showingWrongOnly = false
        shownQuestions.clear()
        shownQuestions.addAll(allQuestions)
        refreshQuestions()
    }

    /**
     * Shows only the wrong questions; with none, all questions stay shown.
     */
    fun showWrongOnlyQuestions() {
        if (!hasWrongQuestions()) return
        showingWrongOnly = true
        shownQuestions.clear()
        shownQuestions.addAll(allQuestions.filter { isWrong(it) })
        refreshQuestions()
    }

    /**
     * Rebuilds the pages from questionList() and goes to the first one.
     */
    fun refreshQuestions() {
        // An answer from the server may arrive after the screen is gone.
        if (isDestroyed) return
        pager.adapter = QuestionPagerAdapter()
        if (shownQuestions.isNotEmpty()) onQuestionPageChanged(0)
    }

    fun clearAnswers() {
        for (question in allQuestions) {
            question.userAnswer = ""
        }
        refreshQuestions()
    }

    fun showQuestion(position: Int) {
        pager.currentItem = position
    }

    fun totalQuestionCount(): Int = shownQuestions.size

    override fun onQuestionPageChanged(index: Int) {
        toolbarTitleView?.text = "${index + 1}/${totalQuestionCount()}"
    }

    override fun onUserAnswered(index: Int) {
    }

    override fun onAnswerCardClicked(position: Int) {
        showQuestion(position)
    }

    override fun onClearAnswer() {
        clearAnswers()
    }

    private inner class QuestionPagerAdapter : FragmentStatePagerAdapter(supportFragmentManager) {
        override fun getCount(): Int = shownQuestions.size

        override fun getItem(position: Int): Fragment = ExerciseQuestionFragment.newInstance(position)
    }
}
