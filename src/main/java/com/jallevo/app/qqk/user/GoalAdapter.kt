/*
 * Renders exam categories as tappable text rows. The list is filled either all at once by
 * setGoalList or one item at a time by setExamGoal, and each change calls notifyDataSetChanged so
 * the RecyclerView rebinds. Row taps reach the supplied listener through GoalViewHolder. The owner
 * reads back the chosen item with examGoal and marks it with selectPostion.
 */
package com.jallevo.app.qqk.user

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jallevo.app.qqk.listener.OnRecyclerViewItemClickListener
import com.jallevo.app.qqk.network.ExamCategoryResponse
import com.solmevan.village.huawei.R

/**
 * 考试/学习目标适配器
 */
class GoalAdapter(val activity: Activity, private val listener: OnRecyclerViewItemClickListener) : RecyclerView.Adapter<GoalViewHolder>() {

    private val goalList = ArrayList<ExamCategoryResponse>()

    private var selectPosition = RecyclerView.NO_POSITION //选中位置

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): GoalViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_learning_goal, parent, false)
        return GoalViewHolder(itemView, listener)
    }

    override fun getItemCount(): Int {
        return goalList.size
    }

    override fun onBindViewHolder(holder: GoalViewHolder, position: Int) {
        // A row whose view is not a TextView gets no text or styling.
        if (holder.itemView is TextView) {
            val textView = holder.itemView

            textView.text = goalList[position].name
            if (selectPosition == position) {
                textView.setTextColor(activity.resources.getColor(R.color.color_white))
                textView.setBackgroundResource(R.drawable.bg_button_enable)
            } else {
                textView.setTextColor(activity.resources.getColor(R.color.color_FF00B956))
                textView.setBackgroundResource(R.drawable.bg_button_border)
            }
            // Matches by name against the goal stored in UserHelper.
            if (UserHelper.getExamGoalName() == goalList[position].name) {
                textView.setTextColor(activity.resources.getColor(R.color.color_white))
                textView.setBackgroundResource(R.drawable.bg_button_enable)
            } else {
                textView.setTextColor(activity.resources.getColor(R.color.color_FF00B956))
                textView.setBackgroundResource(R.drawable.bg_button_border)
            }
        }
    }

    fun setGoalList(list: ArrayList<ExamCategoryResponse>){
        this.goalList.clear()
        this.goalList.addAll(list)
        notifyDataSetChanged()
    }

    fun setExamGoal(item: ExamCategoryResponse){
        // Appends without clearing, so adding the same item twice shows two rows.
        goalList.add(item)
        notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until goalList.size.
     */
    fun examGoal(position: Int): ExamCategoryResponse = goalList[position]

    fun selectPostion(position: Int) {
        this.selectPosition = position
        // Rebinds every row, not just the newly selected one.
        notifyDataSetChanged()
    }

}
