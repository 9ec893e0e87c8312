/*
 * Shows one order ("ARG_ORDER_ID"): what was bought, whether it is paid, the amount, the order
 * number, the goods type and when it was ordered.
 */
package com.jallevo.app.qqk.payment

import android.os.Bundle
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.ApiClient
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_order_info.*
import kotlinx.android.synthetic.main.include_toolbar.*

class OrderInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_info)
        toolbar_back.setOnClickListener { finish() }
        toolbar_title.text = "订单详情"

        ApiClient.AdClickApi.getOrderInfo(intent.getStringExtra("ARG_ORDER_ID") ?: "") { order ->
            tv_info_title.text = order.title
            tv_info_status.setText(if (order.isPayWaiting) R.string.label_pay_waiting else R.string.label_paid)
            tv_info_price.text = "¥" + order.price
            tv_info_id.text = getString(R.string.format_order_id, order.orderId)
            tv_info_type.text = getString(R.string.format_goods_type, order.goodsType)
            tv_info_time.text = getString(R.string.format_order_time, order.orderTime)
        }
    }
}
