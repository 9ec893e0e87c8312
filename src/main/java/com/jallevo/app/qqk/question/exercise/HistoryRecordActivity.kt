/*
 * Shows the questions of one past practice record with their answers revealed, starting on the
 * wrong-answer subset, and wires the toolbar and bottom bar to share, collect, correction and
 * answer-card actions. loadData reads the history id from the intent, fetches the questions
 * through ApiClient and hands them to the base ExerciseActivity with setQuestions before filtering
 * to the wrong ones. onQuestionPageChanged keeps currentQuestionIndex in step with the pager.
 * Every button handler reads the question at that index from ExerciseActivity.questionList() and
 * does nothing when the index is past the end. The collect icon is redrawn by resetBottomView
 * after paging, answering or toggling.
 */
package com.jallevo.app.qqk.question.exercise

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.solmevan.village.huawei.R.id as ViewIds
import com.jallevo.app.qqk.app.ShareListDialogFragment
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.network.ShareUrls
import com.jallevo.app.qqk.question.CorrectionActivity
import com.solmevan.village.huawei.R

/**
 * 历史练习记录的解析
 */
class HistoryRecordActivity: ExerciseActivity(), AnswerCardFragment.Listener, ExerciseQuestionFragment.OnQuestionFragmentChangedListener {

    companion object {
        const val ARG_HISTORY_ID = "ARG_HISTORY_ID"
        /**
         * Result code set when the record returns no questions, so the caller can tell that case
         * apart from a normal close.
         */
        const val RESULT_EMPTY = 160
    }

    private var toolbarTitleView: TextView? = null
    /**
     * Zero-based position in questionList(), written only by onQuestionPageChanged.
     */
    private var currentQuestionIndex: Int = 0
    private var parseView: TextView? = null
    private var collectView: TextView? = null

    override fun getToolbarLayoutResId(): Int {
        return R.layout.include_toolbar_exercise_chapter
    }

    override fun getBottomLayoutResId(): Int {
        return R.layout.include_bottom_exercise_report_parse
    }

    override fun onToolbarLayoutCreated(view: View) {
        toolbarTitleView = view.findViewById(ViewIds.toolbar_title)
        view.findViewById<ImageView>(ViewIds.toolbar_back)
                .setOnClickListener{
                    finish()
                }
        view.findViewById<TextView>(ViewIds.toolbar_question).also {
            it.visibility = View.GONE
        }
        view.findViewById<ImageView>(ViewIds.toolbar_more).also {
            it.setOnClickListener {
                // Before questions load the list is empty and index 0 is out of range, so the tap
                // is ignored.
                if (currentQuestionIndex >= ExerciseActivity.questionList().size) return@setOnClickListener
                val question = ExerciseActivity.questionList()[currentQuestionIndex]
                // With no shareBaseUrl the tap does nothing; otherwise the base URL's query is
                // dropped and the question id, then the ShareUrls.forQuestion segment, are
                // appended as path parts.
                shareBaseUrl?.also { shareBaseUrl ->
                    val link = Uri.parse(shareBaseUrl)
                            .buildUpon()
                            .clearQuery()
                            .appendPath(question.questionId)
                            .appendPath(ShareUrls.forQuestion(question.questionId))
                            .build()

                    ShareListDialogFragment.share(
                            this,
                            link.toString(),
                            "求助万能的朋友圈，谁知道这道题答案选什么？",
                            question.answer
                    )
                }
            }
        }
    }

    override fun onBottomLayoutCreated(view: View) {
        parseView = view.findViewById<TextView>(ViewIds.bottom_parse)
                ?.also {
                    it.setOnClickListener {
                        // With no wrong questions the wrong-only filter would be empty, so a tip
                        // is shown and the mode is left unchanged.
                        if (!hasWrongQuestions()) {
                            Toast.makeText(this, R.string.label_empty_error_question_tip, Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }

                        // Flips between all and wrong-only; the label and icon below are chosen
                        // after the flip, so they describe the new mode.
                        if (isShowingWrongOnly()) {
                            showAllQuestions()
                        }else {
                            showWrongOnlyQuestions()
                        }
                        parseView?.also {
                            it.text = getString(if (isShowingWrongOnly()) R.string.label_view_question_answer_no else R.string.label_view_question_answer_all)
                            it.setCompoundDrawablesWithIntrinsicBounds(
                                    0, if (isShowingWrongOnly()) R.drawable.ic_view_error else R.drawable.ic_view_all,
                                    0, 0
                            )
                        }

                        // Runs last so the pager rebuilds from the newly filtered list.
                        refreshQuestions()
                    }
                }
        view.findViewById<TextView>(ViewIds.bottom_answer_card).setOnClickListener {
            AnswerCardFragment.newInstance().show(supportFragmentManager, "AnswerCardFragment")
        }
        // Kept so resetBottomView can swap the collect icon.
        collectView = view.findViewById(ViewIds.bottom_collect)
        view.findViewById<TextView>(ViewIds.bottom_collect).setOnClickListener {
            toggleCollect()
        }
        view.findViewById<TextView>(ViewIds.bottom_correction).setOnClickListener {
            if (currentQuestionIndex >= ExerciseActivity.questionList().size) return@setOnClickListener
            val question = ExerciseActivity.questionList()[currentQuestionIndex]
            val intent = Intent(this, CorrectionActivity::class.java).also {
                it.putExtra("ARG_QUESTION_ID", question.questionId)
            }
            startActivity(intent)
        }
    }
    private fun toggleCollect(){
        if (currentQuestionIndex >= ExerciseActivity.questionList().size) return
        val question = ExerciseActivity.questionList()[currentQuestionIndex]

        // The local mark flips and the icon is redrawn at once; the server callbacks ignore their
        // result, so the icon follows only the local mark.
        when {
            question.alreadyCollected -> {
                //如果已经收藏，则删除
                question.markUncollected()
                ApiClient.Instance.removeCollect(question.questionId) {}
            }
            else -> {
                //如果未收藏，则收藏
                question.markCollected()
                ApiClient.Instance.addCollect(question.questionId) {}
            }
        }

        resetBottomView(currentQuestionIndex)
    }
    override fun onQuestionPageChanged(index: Int) {
        currentQuestionIndex = index

        // The title is one-based, e.g. index 0 of 12 questions shows "1/12".
        toolbarTitleView?.text = "${index + 1}/${totalQuestionCount()}"
        resetBottomView(index)
    }

    private fun resetBottomView(index: Int) {
        // Returns early when the list is shorter than the current position, as before loading.
        if (currentQuestionIndex >= ExerciseActivity.questionList().size) return
        val question = ExerciseActivity.questionList()[index]
        collectView?.also {
            it.setCompoundDrawablesWithIntrinsicBounds(
                    0,if (question.alreadyCollected) R.drawable.ic_collect_check else R.drawable.ic_collect_normal,
                    0,0)
        }
    }

    override fun loadData() {
        // A missing extra becomes "", so the blank check covers null, empty and whitespace-only
        // ids alike.
        val historyId: String = intent.getStringExtra(ARG_HISTORY_ID) ?: ""
        if (historyId.isNullOrBlank()) {
            //无效的历史记录ID
            Toast.makeText(this, R.string.label_error_arg_tip, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // An empty list sets RESULT_EMPTY and closes the screen; otherwise every question gets
        // isAnswerShown set so its analysis is visible without answering, and the view opens in
        // wrong-only mode.
        ApiClient.Instance.loadQuestions(historyId){ list ->
            if (list.isEmpty()) {
                //数据为空
                setResult(RESULT_EMPTY)
                finish()
                return@loadQuestions
            }

            for (question in list) {
                question.isAnswerShown  = true
            }
            setQuestions(list)

            showWrongOnlyQuestions()
        }
    }

    /**
     * After an answer, the collect icon is redrawn and the all/wrong toggle is hidden when no
     * wrong questions remain.
     */
    override fun onUserAnswered(index: Int) {
        resetBottomView(index)
        parseView?.also {
            it.visibility = if (hasWrongQuestions()) View.VISIBLE else View.GONE
        }
    }

    /**
     * The answer card's position goes straight to showQuestion in the base class.
     */
    override fun onAnswerCardClicked(position: Int) {
        showQuestion(position)
    }

    /**
     * Clearing answers is left entirely to the base class's clearAnswers.
     */
    override fun onClearAnswer() {
        clearAnswers()
    }
}
