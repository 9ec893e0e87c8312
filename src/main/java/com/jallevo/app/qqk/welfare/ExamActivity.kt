/*
 * Lists the mock exams; a row opens ExamSignUpActivity for that exam. ExamSiteAdapter is also the
 * exam list of WelfareFragment.
 */
package com.jallevo.app.qqk.welfare

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.network.ExamSite
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_exam.*
import kotlinx.android.synthetic.main.include_toolbar.*

class ExamActivity : BaseActivity() {

    // The screen shows the list of mock exams, and a tapped row opens that exam's sign-up screen.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam)
        toolbar_back.setOnClickListener { finish() }
        toolbar_title.text = "模拟考试"

        rcy_exam.layoutManager = LinearLayoutManager(this)
        val examAdapter = ExamSiteAdapter()
        rcy_exam.adapter = examAdapter
        // The empty view stays visible while the adapter has no data, including before fetchExams
        // returns.
        examAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null))
        // The position indexes the adapter's current data, and the id goes out as "examId", the
        // key ExamSignUpActivity reads.
        examAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, ExamSignUpActivity::class.java).putExtra("examId", examAdapter.data[position].id))
        }
        // Only exams of type "3" are requested, and each callback replaces the whole list.
        ApiClient.ExamApi.fetchExams(type = "3") { examAdapter.setNewData(it) }
    }

    class ExamSiteAdapter : BaseQuickAdapter<ExamSite, BaseViewHolder>(R.layout.item_exam_site) {

        override fun convert(helper: BaseViewHolder, item: ExamSite) {
            helper.setText(R.id.tv_exam_title, item.title)
            // joinNum is shown as it arrives, followed by the participants label.
            helper.setText(R.id.tv_exam_join, item.joinNum + "人已参加")
        }
    }
}
