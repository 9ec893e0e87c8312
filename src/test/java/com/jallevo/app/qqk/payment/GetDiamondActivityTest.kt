/*
 * Drives the diamond screens end to end as a logged-in buyer: the balance, three task tabs,
 * claiming a task reward, the help link, and buying a pack through the payment dialog. The balance
 * read at the start is the baseline for both later checks. It must rise by 80 after the claim and
 * by 580 after the 500-diamond purchase adds to that claim. PayService.answerPaid is global state,
 * switched on only around the purchase and reset in finally so other tests see payments fail.
 */
package com.jallevo.app.qqk.payment

import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.jallevo.app.qqk.app.WebActivity
import com.jallevo.app.qqk.waitFor
import com.solmevan.village.huawei.R
import com.xf.pay.PayService
import kotlinx.android.synthetic.main.activity_buy_diamond.*
import kotlinx.android.synthetic.main.activity_get_diamond.*
import kotlinx.android.synthetic.main.dialog_payment_list.view.*
import kotlinx.android.synthetic.main.fragment_diamond_task.view.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GetDiamondActivityTest {

    /**
     * Waits until the last row has a bound view holder, because reading a position before layout
     * returns null, then collects each row's text for the given id.
     */
    private fun texts(list: RecyclerView, id: Int): List<String> {
        waitFor { list.adapter!!.itemCount > 0 && list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) != null }
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.text(id) }
    }

    @Test
    fun balanceTasksClaimHelpAndBuy() {
        loginBuyer()
        val controller = Robolectric.buildActivity(GetDiamondActivity::class.java).setup()
        val activity = controller.get()
        // The balance shows 0 until it loads, so this wait assumes the buyer's real balance is not
        // zero.
        waitFor { activity.tv_diamond_total.text != "0" }
        val balance = activity.tv_diamond_total.text.toString().toInt()

        val tasks = listOf("每日任务 每日签到 3", "新手任务 完善个人资料 2", "进阶任务 连续学习 7 天 2")
        val lists = (0..2).map { i ->
            val tab = activity.tab_layout.getChildAt(i) as TextView
            tab.performClick()
            val list = (activity.vp.adapter as FragmentPagerAdapter).getItem(i).view!!.rcy_diamond_task
            val titles = texts(list, R.id.tv_task_title)
            // Each expected string joins the tab label, the first task title and the task count;
            // for example, the third tab lists two tasks.
            assertEquals(tasks[i], "${tab.text} ${titles[0]} ${titles.size}")
            list
        }
        // Claims the second task of the third tab; the wait below sees the balance rise by 80 and
        // that row's button text change.
        lists[2].findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btn_task_claim).performClick()
        waitFor { activity.tv_diamond_total.text == "${balance + 80}" }
        waitFor { texts(lists[2], R.id.btn_task_claim) == listOf("领取", "已领取") }

        activity.iv_right.performClick()
        assertEquals(WebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.diamond_buy.performClick()
        // Robolectric only records the start, so the buy screen is built from the recorded intent.
        val buy = Robolectric.buildActivity(BuyDiamondActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Stopping the diamond screen here lets the later start and resume refresh the balance, as
        // when the user comes back from buying.
        controller.pause().stop()
        assertEquals("500钻石", texts(buy.rcy_diamond_pack, R.id.tv_pack_count)[1])
        PayService.answerPaid = true
        try {
            buy.rcy_diamond_pack.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            var dialog: View? = null
            waitFor { dialog = buy.supportFragmentManager.findFragmentByTag("PaymentListDialog")?.view; dialog != null }
            dialog!!.lv_pay_channel.performItemClick(null, 0, 0)
            waitFor { toast() == "支付成功" }
        } finally {
            PayService.answerPaid = false
        }
        // Back on the diamond screen, the balance must show the 80 from the claim plus the 500
        // bought, which is balance + 580.
        controller.start().resume()
        waitFor { activity.tv_diamond_total.text == "${balance + 580}" }
    }
}
