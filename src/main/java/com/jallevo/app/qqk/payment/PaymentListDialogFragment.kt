/*
 * Lets the user pay one order through a channel of this build's PAYMENT_CHANNEL ("aliwxpay" gives
 * 支付宝 and 微信). A tap pays through the pay SDK; once it reports success the server is told the
 * order is paid.
 */
package com.jallevo.app.qqk.payment

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.jallevo.app.qqk.BuildConfig
import com.jallevo.app.qqk.app.TimeFormatter
import com.jallevo.app.qqk.network.ApiClient
import com.solmevan.village.huawei.R
import com.xf.pay.PayChannel
import com.xf.pay.PayRequest
import com.xf.pay.PayResultCallback
import com.xf.pay.PayServiceManager
import kotlinx.android.synthetic.main.dialog_payment_list.*

class PaymentListDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_payment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // channels and names are filled in step, so a list position maps straight to its channel.
        // "aliwxpay" contains both "ali" and "wx", giving [ALIPAY, WXPAY], and position 1 pays
        // with WXPAY; a value with neither yields an empty list.
        val channels = ArrayList<PayChannel>()
        val names = ArrayList<String>()
        if (BuildConfig.PAYMENT_CHANNEL.contains("ali")) {
            channels.add(PayChannel.ALIPAY)
            names.add("支付宝")
        }
        if (BuildConfig.PAYMENT_CHANNEL.contains("wx")) {
            channels.add(PayChannel.WXPAY)
            names.add("微信")
        }
        lv_pay_channel.adapter = ArrayAdapter(activity!!, android.R.layout.simple_list_item_1, names)
        lv_pay_channel.setOnItemClickListener { _, _, position, _ -> pay(channels[position]) }
    }

    private fun pay(channel: PayChannel) {
        val host = activity!!
        // The order id comes from the arguments set by newInstance, and host is captured so the
        // callbacks below keep the activity after the dialog closes.
        val orderId = arguments!!.getString(ARG_ORDER_ID)!!
        // If no pay provider is registered, the safe call skips the payment and the user sees no
        // message.
        PayServiceManager.getPayProvider()?.pay(host, PayRequest(orderNumber = orderId), object : PayResultCallback {
            override fun onSuccess(resultCode: String) {
                // Success from the SDK only counts once the server confirms. The toast, dismiss
                // and refresh run only in confirmPay's callback, and a failed confirmPay shows
                // nothing since it reports no errors.
                ApiClient.AdClickApi.confirmPay(orderId, channel.name) {
                    TimeFormatter.showToast("支付成功", host)
                    dismiss()
                    (host as? OrderListActivity)?.onResume()
                }
            }

            override fun onFailure(resultCode: String) {
                TimeFormatter.showToast("支付失败", host)
            }

            override fun onCancel(resultCode: String) {
                TimeFormatter.showToast("支付取消", host)
            }
        }, channel)
    }

    companion object {
        /**
         * Key for the order id in the arguments; newInstance writes it and pay reads it.
         */
        private const val ARG_ORDER_ID = "orderId"

        /**
         * activity is the screen that pays; the dialog pays from the activity it is shown in.
         */
        fun newInstance(orderId: String, activity: Activity): PaymentListDialogFragment {
            val dialog = PaymentListDialogFragment()
            val args = Bundle()
            args.putString(ARG_ORDER_ID, orderId)
            dialog.arguments = args
            return dialog
        }
    }
}
