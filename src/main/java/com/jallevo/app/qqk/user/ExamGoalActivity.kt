/*
 * Shows the exam categories fetched from the server and records which one the user taps. onCreate
 * sets up the toolbar and RecyclerView, then requests the category list, and the callback passes
 * it to loadDataExamGoal to fill the adapter. A tap travels from the adapter's listener through a
 * Handler message back into this activity. The activity then stores that category in examGoal and
 * tells the adapter to mark the row.
 */
package com.jallevo.app.qqk.user

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jallevo.app.qqk.app.MainActivity
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.listener.OnRecyclerViewItemClickListener
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.network.ExamCategoryResponse
import com.solmevan.village.huawei.R

/**
 * 考试报考目标
 */
class ExamGoalActivity : BaseActivity() {

    /**
     * Null until the user taps a row; afterwards it is the category at the last tapped position.
     */
    private var examGoal: ExamCategoryResponse? = null //考试目标

    /**
     * The callback reads goalAdapter only when a message arrives, so it can refer to a property
     * declared below it.
     */
    private val handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            MSG_UPDATE_EXAM_GOAL -> {
                // arg1 carries the adapter position, e.g. a tap on the third row sends 2 and
                // stores goalList[2].
                examGoal = goalAdapter.examGoal(msg.arg1)
                UserHelper.setGoalId(examGoal!!.id)
                UserHelper.setGoalName(examGoal!!.name)
                goalAdapter.selectPostion(msg.arg1)
                if (intent.getStringExtra(KEY_TARGET) == TARGET_MAIN) {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
        }
        true
    })

    private val goalAdapter: GoalAdapter = GoalAdapter(this, object : OnRecyclerViewItemClickListener {
        override fun onItemClick(position: Int) {
            // Posting defers the state change until after the click callback returns.
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE_EXAM_GOAL, position, 0))
        }
    })

    companion object {

        private const val MSG_UPDATE_EXAM_GOAL = 0

        const val KEY_TARGET = "KEY_TARGET"
        const val TARGET_MAIN = "TARGET_MAIN"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learning_goal)

        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.label_exam_goal)

        findViewById<RecyclerView>(R.id.goal_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.goal_list).adapter = goalAdapter

        ApiClient.ExamApi.getExamCategoryList {
            loadDataExamGoal(it)
        }
    }

    private fun loadDataExamGoal(list: ArrayList<ExamCategoryResponse>) {
        // The product is fixed, so the when always takes the "QQKVillage" branch, adding each
        // category whose id is "3".
        when("QQKVillage"){
            "QQKVillage" ->{
                for (goal: ExamCategoryResponse in list) {
                    // setExamGoal appends, so every match becomes a row; no match leaves the list
                    // empty.
                    if ("3" == goal.id) goalAdapter.setExamGoal(goal)
                }
            }
            "QQKChWeDoctor" ->{
                for (goal: ExamCategoryResponse in list) {
                    if ("9" == goal.id) goalAdapter.setExamGoal(goal)
                }
            }
            "QQKChDoctor" ->{
                for (goal: ExamCategoryResponse in list) {
                    if ("8" == goal.id) goalAdapter.setExamGoal(goal)
                }
            }
            "QQKClinical" ->{
                for (goal: ExamCategoryResponse in list) {
                    if ("4" == goal.id) goalAdapter.setExamGoal(goal)
                }
            }
            "QQKNurse" ->{
                for (goal: ExamCategoryResponse in list) {
                    if ("12" == goal.id) goalAdapter.setExamGoal(goal)
                }
            }
            "QQKDoctor" ->{
                for (goal: ExamCategoryResponse in list) {
                    if ("6" == goal.id || "7" == goal.id) goalAdapter.setExamGoal(goal)
                }
            }
            "QQK" ->{
                // Only this branch replaces the whole list, saves it through UserHelper and shows
                // the bottom tip.
                goalAdapter.setGoalList(list)
                UserHelper.setExamGoalList(list)
                findViewById<TextView>(R.id.goal_tip_bottom).visibility = View.VISIBLE
            }
        }

    }

}
