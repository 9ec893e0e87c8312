/*
 * The practice records of one type (e.g. "TYPE_VIP_ERROR"). A tapped record opens
 * HistoryRecordActivity; when that record has no questions, a toast says so on return.
 */
package com.jallevo.app.qqk.question

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.network.PracticeRecord
import com.jallevo.app.qqk.question.exercise.HistoryRecordActivity
import com.solmevan.village.huawei.R
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A list screen whose record type comes from its arguments, so it must be created through
 * newInstance.
 */
class ExerciseCenterFragment : Fragment() {

    companion object {
        private const val ARG_TYPE = "type"

        /**
         * The type is stored in the fragment's arguments, which Android keeps when it recreates
         * the fragment.
         */
        fun newInstance(type: String): ExerciseCenterFragment {
            val fragment = ExerciseCenterFragment()
            fragment.arguments = Bundle().also { it.putString(ARG_TYPE, type) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exercise_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.exercise_center_list)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = PracticeRecordAdapter()
        list.adapter = adapter
        // The empty view shows whenever the adapter has no data, including before
        // getPracticeRecords answers.
        adapter.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.layout_empty_view, null))
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(activity, HistoryRecordActivity::class.java)
            // The position indexes adapter.data, which setNewData replaces with each server
            // answer.
            intent.putExtra(HistoryRecordActivity.ARG_HISTORY_ID, adapter.data[position].id)
            // A result is requested so that onActivityResult can see RESULT_EMPTY. The request
            // code 0 is never checked.
            startActivityForResult(intent, 0)
        }
        // arguments!! throws if the fragment was built without arguments; a missing type key sends
        // "".
        ApiClient.Instance.getPracticeRecords(arguments!!.getString(ARG_TYPE) ?: "") {
            adapter.setNewData(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code other than RESULT_EMPTY is ignored.
        if (resultCode == HistoryRecordActivity.RESULT_EMPTY) {
            Toast.makeText(activity, "该记录没有题目", Toast.LENGTH_SHORT).show()
        }
    }

    class PracticeRecordAdapter : BaseQuickAdapter<PracticeRecord, BaseViewHolder>(R.layout.item_practice_record) {
        override fun convert(helper: BaseViewHolder, item: PracticeRecord) {
            helper.setText(R.id.record_title, item.title)
            // item.time is in seconds and becomes milliseconds as a Long: 1,500,000,000 becomes
            // 1,500,000,000,000, which is beyond Int's range.
            helper.setText(R.id.record_info, "共${item.questionNum}题  错${item.wrongNum}题  ${SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(item.time.toLong() * 1000))}")
        }
    }
}
