/*
 * Tests the order list against the test server and defines the helpers loginBuyer, toast and
 * View.text, which the other payment tests use too. Orders are created and paid directly through
 * ApiClient. OrderListActivity is then opened, and each row's status text, status colour and
 * pay-button visibility are checked. The first test loads more than one page and covers the Huawei
 * pay path and the server's already-paid answer. The second sets a channel system property so the
 * dialog offers two channels, and PayService.answerPaid decides the outcome; both global switches
 * are reset in finally.
 */
package com.jallevo.app.qqk.payment

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.huawei.android.hms.agent.HWPayUtils
import com.jallevo.app.qqk.TestServer
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.user.UserHelper
import com.jallevo.app.qqk.waitFor
import com.solmevan.village.huawei.R
import com.xf.pay.PayService
import kotlinx.android.synthetic.main.activity_order_list.*
import kotlinx.android.synthetic.main.dialog_payment_list.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Logs in as LoginActivity does, as a user only these tests use. */
fun loginBuyer() {
    // Starts the server itself, so callers need no @Before of their own.
    TestServer.start()
    var done = false
    ApiClient.ProfileUpdater.login("13800000070", "123456", "", {
        UserHelper.saveUser(it)
        UserHelper.onLoginSuccess()
        done = true
    }, { _, _ -> }, {})
    // Only the success callback sets done; the error and failure callbacks are ignored here.
    waitFor { done }
}

fun toast(): String? {
    // Runs pending main-looper tasks first, so a toast posted from a callback is shown before it
    // is read.
    shadowOf(Looper.getMainLooper()).idle()
    return ShadowToast.getTextOfLatestToast()
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

@RunWith(RobolectricTestRunner::class)
class OrderListActivityTest {

    private fun order(): String {
        var id = ""
        // The empty string means "no answer yet"; buyDiamond's callback replaces it with the new
        // order id.
        ApiClient.AdClickApi.buyDiamond("d1") { id = it }
        waitFor { id != "" }
        return id
    }

    private fun pay(id: String) {
        var done = false
        // Marks the order paid on the server with the ALIPAY channel, without going through the
        // UI.
        ApiClient.AdClickApi.confirmPay(id, "ALIPAY") { done = true }
        waitFor { done }
    }

    private fun open() = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        .also { activity -> waitFor { activity.order_list.adapter!!.itemCount > 0 } }

    private fun row(activity: OrderListActivity, id: String): View {
        // Finds the row by order id in the adapter's data, scrolls to it and idles so its view
        // holder is bound before it is read.
        val i = (activity.order_list.adapter as OrderListActivity.OrderListAdapter).data.indexOfFirst { it.orderId == id }
        activity.order_list.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.order_list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    // Status text, status colour and pay-button visibility are compared as one list, so a failure
    // shows all three at once.
    private fun state(row: View) = listOf(row.text(R.id.item_status),
        row.findViewById<TextView>(R.id.item_status).currentTextColor, row.findViewById<View>(R.id.item_pay).visibility)

    @Test
    fun ordersPageShowTheirStateOpenTheirInfoAndPayOnHuaweiOrShowTheServerError() {
        loginBuyer()
        // One paid order, then eleven unpaid ones, the last of which is the pending order checked
        // below.
        val paid = order().also { pay(it) }
        repeat(10) { order() }
        val pending = order()
        val activity = open()
        val adapter = activity.order_list.adapter!!
        // The first page holds 11 rows, and scrolling to the last one loads the next page; a count
        // above 12 shows the second page arrived.
        waitFor { adapter.itemCount == 11 }
        activity.order_list.scrollToPosition(10)
        waitFor { adapter.itemCount > 12 }

        assertEquals(listOf("已支付", activity.getColor(R.color.colorLightGrey), View.GONE), state(row(activity, paid)))
        val row = row(activity, pending)
        assertEquals(listOf("待支付", activity.getColor(R.color.colorPrimaryRed), View.VISIBLE), state(row))
        // Only the form is checked, a date-led deadline followed by the payment phrase, because
        // the exact time varies.
        assertTrue(row.text(R.id.item_description).matches(Regex("\\d{4}-\\d.+ 前完成支付")))
        // Both the info area and the goods detail open OrderInfoActivity for the same order id.
        for (tap in listOf(R.id.item_info, R.id.goods_detail)) {
            row.findViewById<View>(tap).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(OrderInfoActivity::class.java.name, intent.component!!.className)
            assertEquals(pending, intent.getStringExtra("ARG_ORDER_ID"))
        }
        row.findViewById<View>(R.id.item_pay).performClick()
        // On an unpaid row, the pay tap goes through the Huawei pay helper, which records the
        // order id.
        waitFor { HWPayUtils.orders.contains(pending) }
        pay(pending)
        // After the server has marked the order paid, a second tap only toasts the server's
        // already-paid answer.
        row.findViewById<View>(R.id.item_pay).performClick()
        waitFor { toast() == "订单已支付" }
    }

    @Test
    fun thePaymentListPaysUnpaidUntilSetPaidThenTheListShowsPaid() {
        loginBuyer()
        val id = order()
        // This channel value makes the payment dialog list two channels; it is cleared in finally.
        System.setProperty("qqk.channel", "6")
        try {
            val activity = open()
            row(activity, id).findViewById<View>(R.id.item_pay).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val channels = activity.supportFragmentManager.findFragmentByTag("PaymentListDialog")!!.view!!.lv_pay_channel
            assertEquals(listOf("支付宝", "微信"), (0 until channels.count).map { channels.adapter.getItem(it) })
            channels.performItemClick(null, 0, 0)
            // With answerPaid still false, the first channel fails at once, so the toast is read
            // without waiting.
            assertEquals("支付失败", toast())
            PayService.answerPaid = true
            channels.performItemClick(null, 1, 1)
            waitFor { toast() == "支付成功" }
            // After a successful payment, the row reloads with the paid status.
            waitFor { row(activity, id).text(R.id.item_status) == "已支付" }
        } finally {
            PayService.answerPaid = false
            System.clearProperty("qqk.channel")
        }
    }
}
