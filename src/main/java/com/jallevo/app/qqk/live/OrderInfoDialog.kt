/*
 * Confirms the order of one course: its title, price and whether teaching material comes with it.
 * The diamond row opens DiamondCostActivity, and the diamonds chosen there are taken off the price.
 * Submit creates the order and hands it to PaymentListDialogFragment to be paid, unless nothing is
 * left to pay.
 */
package com.jallevo.app.qqk.live

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jallevo.app.qqk.app.TimeFormatter
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.payment.DiamondCostActivity
import com.jallevo.app.qqk.payment.PaymentListDialogFragment
import com.jallevo.app.qqk.user.UserHelper
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.dialog_order_info.*

class OrderInfoDialog : DialogFragment() {

    private var diamondCount = 0
    private var diamondPrice = 0f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_order_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments!!
        tv_order_title.text = args.getString(ARG_TITLE)
        tv_order_price.text = "价格：¥" + TimeFormatter.formatPrice(args.getString(ARG_PRICE)!!)
        tv_order_material.text = if (args.getBoolean(ARG_HAS_MATERIAL)) "含教材" else "不含教材"
        showTotal()
        // DiamondCostActivity reads the balance from the session.
        ApiClient.ProfileUpdater.fetchUserInfo { UserHelper.saveUserInfo(it) }
        ll_order_diamond.setOnClickListener {
            val intent = Intent(activity, DiamondCostActivity::class.java)
            intent.putExtra("diamondCount", diamondCount.toString())
            startActivityForResult(intent, REQUEST_DIAMOND)
        }
        btn_order_submit.setOnClickListener { submit() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_DIAMOND && resultCode == Activity.RESULT_OK && data != null) {
            diamondCount = data.getIntExtra(DiamondCostActivity.ARG_INPUT_DIAMOND_COUNT, 0)
            diamondPrice = data.getFloatExtra(DiamondCostActivity.ARG_INPUT_DIAMOND_PRICE, 0f)
            tv_order_diamond.text = "${diamondCount}钻石抵扣¥" + String.format("%.2f", diamondPrice) + " ›"
            showTotal()
        }
    }

    // The price less what the diamonds are worth, never below zero.
    private fun showTotal() {
        val total = Math.max(arguments!!.getString(ARG_PRICE)!!.toFloat() - diamondPrice, 0f)
        tv_order_total.text = "实付：¥" + String.format("%.2f", total)
    }

    private fun submit() {
        val args = arguments!!
        val host = activity!!
        ApiClient.AdClickApi.createOrder(args.getString(ARG_COURSE_ID)!!, diamondCount.toString(),
                if (args.getBoolean(ARG_HAS_MATERIAL)) "1" else "0", { orderId ->
            // Nothing left to pay: the server makes such an order paid at once.
            if (tv_order_total.text.toString() == "实付：¥0.00") TimeFormatter.showToast("支付成功", host)
            else PaymentListDialogFragment.newInstance(orderId, host).show(host.supportFragmentManager, "PaymentListDialog")
            dismiss()
        }) { _, msg ->
            TimeFormatter.showToast(msg, host)
        }
    }

    companion object {
        private const val ARG_COURSE_ID = "courseId"
        private const val ARG_TITLE = "title"
        private const val ARG_PRICE = "price"
        private const val ARG_HAS_MATERIAL = "hasMaterial"
        private const val REQUEST_DIAMOND = 1

        fun newInstance(courseId: String, title: String, price: String, hasMaterial: Boolean): OrderInfoDialog {
            val dialog = OrderInfoDialog()
            val args = Bundle()
            args.putString(ARG_COURSE_ID, courseId)
            args.putString(ARG_TITLE, title)
            args.putString(ARG_PRICE, price)
            args.putBoolean(ARG_HAS_MATERIAL, hasMaterial)
            dialog.arguments = args
            return dialog
        }
    }
}
