/*
 * Lists the VIP mock exam papers for one course and sends a tapped paper either to its report or
 * to the exam page. onCreate reads the course id and builds the list with an empty placeholder.
 * onStart fetches the papers from ApiClient each time the screen becomes visible, so the list and
 * the header title refresh after the user returns from an exam. The inner adapter binds each
 * paper's title, error count, participant count and progress ring.
 */
package com.jallevo.app.qqk.question.vip

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmevan.village.huawei.R.id as ViewIds
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.network.ExamInfoListResponse
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.view.CircleProgressView
import com.jallevo.app.qqk.welfare.ExamReportActivity
import com.solmevan.village.huawei.R

class VipExamActivity : BaseActivity() {

    companion object {
        /**
         * Extra key for the course whose papers are fetched; the launching intent is expected to
         * carry it.
         */
        const val COURSE_ID = "courseId"
    }

    private var courseId = ""
    /**
     * Created in initView during onCreate, which runs before onStart uses it in the fetch
     * callback.
     */
    private lateinit var adapter: ExamVipInfoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_exam)
        courseId = intent.getStringExtra(COURSE_ID)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(ViewIds.toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.toolbar_title).text = "模拟试卷"

        findViewById<RecyclerView>(ViewIds.rcy_vip_test).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = ExamVipInfoAdapter()
        findViewById<RecyclerView>(ViewIds.rcy_vip_test).adapter = adapter
        // The adapter shows this view whenever the fetched list is empty.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null))
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as ExamInfoListResponse
            // Status "1" opens the report, any other status opens the exam page
            if (item.status == "1") {
                val intent = Intent(this, ExamReportActivity::class.java)
                intent.putExtra("paper_relation_id", item.paper_id)
                intent.putExtra("REPORT_TYPE", 1)
                // Both destinations receive the exam length as a Long under the same EXAM_LENTH
                // key.
                intent.putExtra("EXAM_LENTH", item.exam_length.toLong())
                startActivity(intent)
            } else {
                val intent = Intent(this, VipExamPageActivity::class.java)
                intent.putExtra("PAPER_ID", item.paper_id)
                intent.putExtra("EXAM_LENTH", item.exam_length.toLong())
                startActivity(intent)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        ApiClient.Instance.getExamVipInfo(courseId) { examInfoResponse ->
            findViewById<TextView>(ViewIds.tv_title_info).text = examInfoResponse.title

            // Replaces the whole list rather than appending to it, so repeated onStart calls don't
            // duplicate papers.
            adapter.setNewData(examInfoResponse.list)
        }
    }

    inner class ExamVipInfoAdapter : BaseQuickAdapter<ExamInfoListResponse, BaseViewHolder>(R.layout.item_vip_exam) {
        override fun convert(helper: BaseViewHolder?, item: ExamInfoListResponse?) {
            helper?.setText(R.id.tv_title, item?.title)
            helper?.setText(R.id.tv_error_num, "易错题：${item?.error_num}")
            helper?.setText(R.id.tv_people_num, "${item?.people_num}人已做题")
            val proBar = helper?.getView<CircleProgressView>(R.id.probar)
            // The progress value is converted to an Int for the ring.
            proBar?.setProgress(item?.progress!!.toInt())
        }
    }
}
