/*
 * Lists the diamond tasks of one kind (0 daily, 1 beginner, 2 advanced) with their rewards. Claiming
 * a task's reward reloads the list and posts AppEvent 35, so the balance on GetDiamondActivity is
 * fetched again.
 */
package com.jallevo.app.qqk.payment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jallevo.app.qqk.app.AppEvent
import com.jallevo.app.qqk.app.EventBus
import com.jallevo.app.qqk.app.TimeFormatter
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.network.DiamondTask
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.fragment_diamond_task.*

class DiamondTaskFragment : Fragment() {

    // Assigned in onViewCreated before the first getTasks, so the claim handler and every reload
    // find it set.
    private lateinit var taskAdapter: DiamondTaskAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_diamond_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rcy_diamond_task.layoutManager = LinearLayoutManager(activity)
        taskAdapter = DiamondTaskAdapter()
        rcy_diamond_task.adapter = taskAdapter
        // Fires for the claim button, which convert registers with addOnClickListener; position
        // indexes the adapter's current data.
        taskAdapter.setOnItemChildClickListener { _, _, position ->
            val task = taskAdapter.data[position]
            ApiClient.AdClickApi.claimTask(task.id, {
                // The event goes out before the reload, so the balance elsewhere refreshes even
                // while this list is still loading; the reload then shows the claimed task as
                // done.
                EventBus.post(AppEvent(35))
                getTasks()
            }) { _, msg ->
                TimeFormatter.showToast(msg, activity!!)
            }
        }
        getTasks()
    }

    private fun getTasks() {
        // Needs the Bundle that newInstance stores; a fragment made without arguments throws here.
        ApiClient.AdClickApi.getDiamondTasks(arguments!!.getInt(ARG_KIND)) { taskAdapter.setNewData(it) }
    }

    class DiamondTaskAdapter : BaseQuickAdapter<DiamondTask, BaseViewHolder>(R.layout.item_diamond_task) {

        override fun convert(helper: BaseViewHolder, item: DiamondTask) {
            helper.setText(R.id.tv_task_title, item.title)
            // A reward of "20" becomes "+20钻石".
            helper.setText(R.id.tv_task_reward, "+" + item.reward + "钻石")
            // A done task shows "已领取" with a disabled button, so it cannot be claimed again from
            // this list; an open one shows "领取".
            helper.setText(R.id.btn_task_claim, if (item.done) "已领取" else "领取")
            helper.getView<View>(R.id.btn_task_claim).isEnabled = !item.done
            helper.addOnClickListener(R.id.btn_task_claim)
        }
    }

    companion object {
        private const val ARG_KIND = "kind"

        /**
         * kind 0, 1 or 2 picks daily, beginner or advanced tasks and is kept in the arguments,
         * which Android restores when the fragment is recreated.
         */
        fun newInstance(kind: Int): DiamondTaskFragment {
            val fragment = DiamondTaskFragment()
            val args = Bundle()
            args.putInt(ARG_KIND, kind)
            fragment.arguments = args
            return fragment
        }
    }
}
