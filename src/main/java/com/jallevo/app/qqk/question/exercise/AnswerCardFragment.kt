/*
 * The answer card of ExerciseActivity: one numbered cell per question in
 * ExerciseActivity.questionList(), grey when unanswered, green when right and red when wrong.
 * Tapping a cell or the clear button tells the host activity through Listener and closes the card.
 */
package com.jallevo.app.qqk.question.exercise

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jallevo.app.qqk.network.ExerciseQuestionResponse
import com.solmevan.village.huawei.R

class AnswerCardFragment : DialogFragment() {

    interface Listener {
        fun onAnswerCardClicked(position: Int)
        fun onClearAnswer()
    }

    companion object {
        fun newInstance(): AnswerCardFragment = AnswerCardFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_answer_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws unless the host implements Listener, as ExerciseActivity does.
        val listener = activity as Listener
        val grid = view.findViewById<RecyclerView>(R.id.answer_card_grid)
        // Five cells per row.
        grid.layoutManager = GridLayoutManager(activity, 5)
        val adapter = AnswerCardAdapter()
        grid.adapter = adapter
        // The cells show a copy of the pager's list taken when the card opens. Their order matches
        // the pages, so a cell position is a page index.
        adapter.setNewData(ArrayList(ExerciseActivity.questionList()))
        // The host is told before the dialog closes; ExerciseActivity moves the pager to that
        // page.
        adapter.setOnItemClickListener { _, _, position ->
            listener.onAnswerCardClicked(position)
            dismiss()
        }
        // ExerciseActivity responds by emptying every userAnswer and rebuilding the pages.
        view.findViewById<View>(R.id.answer_card_clear).setOnClickListener {
            listener.onClearAnswer()
            dismiss()
        }
    }

    class AnswerCardAdapter : BaseQuickAdapter<ExerciseQuestionResponse, BaseViewHolder>(R.layout.item_answer_card) {
        override fun convert(helper: BaseViewHolder, item: ExerciseQuestionResponse) {
            val color = when {
                // The empty check comes first, so isWrong only decides between red and green for
                // answered questions.
                item.userAnswer.isEmpty() -> 0xFFBDBDBD.toInt()
                ExerciseActivity.isWrong(item) -> 0xFFF44336.toInt()
                else -> 0xFF00B956.toInt()
            }
            // The number is 1-based: the cell at position 0 shows "1".
            helper.setText(R.id.answer_card_number, "${helper.layoutPosition + 1}")
            helper.getView<TextView>(R.id.answer_card_number).setBackgroundColor(color)
        }
    }
}
