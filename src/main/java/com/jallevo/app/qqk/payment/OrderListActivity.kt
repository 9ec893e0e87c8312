/*
 * Shows the user's paginated order list and lets them pay for pending orders. onResume always
 * reloads page one and load-more appends later pages, both through getList and the shared page
 * counter. A tap on an item's pay button goes to payToWay, which chooses a payment path from the
 * channel string: a server pay-info request followed by an SDK call, or the generic
 * PaymentListDialogFragment. On channel "5" in the com.jallevo.app.qqk package, an SDK login
 * comes first. A successful SDK payment calls onResume again so the list shows the new status.
 */
package com.jallevo.app.qqk.payment

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.huawei.android.hms.agent.HWPayUtils
import com.jallevo.app.qqk.app.TimeFormatter as ToastHelper
import com.jallevo.app.qqk.app.image.ImageLoader
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.network.OrderListResponse
import com.jallevo.app.qqk.user.UserHelper as UserSession
import com.solmevan.village.huawei.R
import com.xf.pay.PayCallback
import com.xf.pay.PayChannel
import com.xf.pay.PayRequest
import com.xf.pay.PayResultCallback
import com.xf.pay.PayServiceManager
import kotlinx.android.synthetic.main.activity_order_list.*

class OrderListActivity: BaseActivity(){
    // Assigned in onCreate, which runs before onResume, so getList always finds it initialised.
    private lateinit var orderlistAdapter: OrderListAdapter
    // 1-based page number sent to the server; onResume resets it to 1 and each load-more adds one
    // before fetching.
    private var page = 1

    companion object {
        const val TAG = "OrderListActivity"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        /* Set up ToolBar */
        toolbar_back.setOnClickListener { finish() }
        toolbar_title.setText(R.string.label_my_order)

        val linearLayoutManager = LinearLayoutManager(this)
        order_list.layoutManager=linearLayoutManager
        orderlistAdapter= OrderListAdapter()
        order_list.adapter=orderlistAdapter
        val divider = DividerItemDecoration(this, linearLayoutManager.orientation)
        ContextCompat.getDrawable(this, R.drawable.shape_divider_transparent)?.let { divider.setDrawable(it) }
        order_list.addItemDecoration(divider)

        // Only views registered with addOnClickListener in bindOrder reach this listener. item_pay
        // starts payment, and the other registered children (item_info, goods_detail) open
        // OrderInfoActivity for the same order.
        orderlistAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as OrderListResponse

            if (view.id == R.id.item_pay) {
                // The Mi package has to log in before paying
                if (ToastHelper.getChannel() == "5" && packageName == "com.jallevo.app.qqk") {
                    loginForMi {
                        payToWay(item)
                    }
                } else {
                    payToWay(item)
                }
            } else {
                val intent =
                    Intent(this, OrderInfoActivity::class.java)
                intent.putExtra(
                    "ARG_ORDER_ID",
                    item.orderId
                )
                startActivity(intent)
            }
        }
        // The counter is raised before the request, so getList sees the next page number and takes
        // its append branch.
        orderlistAdapter.setOnLoadMoreListener({
            page++
            getList()
        }, order_list)
    }
    // If getPayService() returns null, nothing runs and the listener is never called. Code 0
    // counts as success: the listener runs first and the logged-in flag is set afterwards. Any
    // other code only shows a toast.
    private fun loginForMi(listener: () -> Unit) {
        PayServiceManager.getPayService()?.login(this, object : PayCallback {
            override fun onResult(code: Int, info: String) {
                if (code != 0) {
                    ToastHelper.showToast(
                        "\u652f\u4ed8\u5931\u8d25\uFF0C\u8BF7\u91CD\u8BD5",
                        this@OrderListActivity
                    )
                } else {
                    listener()
                    UserSession.setLoggedIn(true)
                }
            }
        })
    }
    // Channel "1" always asks the server through getHwPayInfo and passes the response to
    // HWPayUtils. Channels "3" and "5" use their SDK path only in the com.jallevo.app.qqk
    // package. Every other channel or package gets the payment dialog. Server errors in every
    // branch are shown as a toast carrying the server message.
    private fun payToWay(item:OrderListResponse){
        when(ToastHelper.getChannel()){
            "1"->
                ApiClient.AdClickApi.getHwPayInfo(
                    item.orderId,
                    { response ->
                        HWPayUtils.payHw(this, response, item.orderId)
                    }
                ) { code,
                    msg ->
                    ToastHelper.showToast(msg, this)
                }
            "3"->{
                // Any package other than com.jallevo.app.qqk falls back to the same dialog as
                // the else branch.
                if (packageName!="com.jallevo.app.qqk"){
                    PaymentListDialogFragment.newInstance(item.orderId,this)
                        .show(supportFragmentManager,"PaymentListDialog")
                }
                else{
                    // Copies the server's signed fields one to one into a PayRequest for the
                    // PayChannel.VIVOPAY provider.
                    ApiClient.AdClickApi.getVivoPayInfo(
                        item.orderId,
                        {response ->
                            val vivoPayInfo = PayRequest(
                                appId = response.appId,
                                productName = response.productName,
                                orderNumber = response.orderNumber,
                                productDesc = response.productDesc,
                                orderAmount = response.orderAmount,
                                signature = response.signature,
                                extInfo = response.extInfo
                            )
                            // If getPayProvider() returns null, the server response is dropped and
                            // the user sees nothing.
                            PayServiceManager.getPayProvider()?.pay(this, vivoPayInfo, object : PayResultCallback {
                                override fun onSuccess(resultCode: String) {
                                    // Calling onResume resets page to 1 and reloads, so the paid
                                    // order's status and hidden pay button are refreshed.
                                    onResume()
                                }

                                override fun onFailure(resultCode: String) {
                                    ToastHelper.showToast("支付失败", this@OrderListActivity)
                                }

                                override fun onCancel(resultCode: String) {
                                    ToastHelper.showToast("支付取消", this@OrderListActivity)
                                }
                            }, PayChannel.VIVOPAY)}
                    ) { code,
                        msg ->
                        ToastHelper.showToast(msg, this)
                    }
                }
            }

            "5"->{
                if (packageName!="com.jallevo.app.qqk"){
                    PaymentListDialogFragment.newInstance(item.orderId,this)
                        .show(supportFragmentManager,"PaymentListDialog")
                }
                else{
                    // Only orderNumber and payJson are passed on for PayChannel.MIPAY; the other
                    // PayRequest fields keep their defaults.
                    ApiClient.AdClickApi.getMiPayInfo(
                        item.orderId,
                        { response ->
                            val miPayInfo = PayRequest(
                                orderNumber = response.orderNumber,
                                payJson = response.payJson
                            )
                            PayServiceManager.getPayProvider()?.pay(this, miPayInfo,
                                object : PayResultCallback {
                                    override fun onSuccess(resultCode: String) {
                                        onResume()
                                    }

                                    override fun onFailure(resultCode: String) {
                                        ToastHelper.showToast("支付失败", this@OrderListActivity)
                                    }

                                    override fun onCancel(resultCode: String) {
                                        ToastHelper.showToast("支付取消", this@OrderListActivity)
                                    }

                                }, PayChannel.MIPAY)
                        }
                    ) { code,
                        msg ->
                        ToastHelper.showToast(msg, this)
                    }
                }
            }
            else->PaymentListDialogFragment.newInstance(item.orderId,this)
                .show(supportFragmentManager,"PaymentListDialog")
        }
    }

    // Runs on first show and on every return, for example from OrderInfoActivity or a payment
    // screen, so the list always restarts at page one.
    public override fun onResume() {
        super.onResume()
        page=1
        getList()
    }
    // Page 1 replaces the data, and load-more is switched off when that page does not fill the
    // screen. Later pages either append and re-arm load-more, or end it on an empty response. For
    // example, if page 3 returns 0 items, loadMoreEnd is called and no page 4 is requested.
    private fun getList(){
        // The page this request asks for, so a late reply is not read against a newer counter.
        val page = this.page
        ApiClient.AdClickApi.getOrderList(
            page.toString(),
            { response ->
                if(page==1){
                    orderlistAdapter.setNewData(response)
                    orderlistAdapter.disableLoadMoreIfNotFullPage(order_list)
                }else{
                    if(response.size==0) orderlistAdapter.loadMoreEnd()
                    else {
                        orderlistAdapter.addData(response)
                        orderlistAdapter.loadMoreComplete()
                    }
                }
            }
        )
    }
    // Each row uses R.layout.item_order and is filled by bindOrder.
    class OrderListAdapter: BaseQuickAdapter<OrderListResponse, BaseViewHolder>(
        R.layout.item_order) {

        /**
         * Both arguments are forced non-null before binding.
         */
        override fun convert(helper: BaseViewHolder?, item: OrderListResponse?) {
            bindOrder(helper!!, item!!)
        }

        protected fun bindOrder(helper: BaseViewHolder, item: OrderListResponse) {
            // Order id
            helper.setText(R.id.item_id,
                mContext.getString(R.string.format_order_id, item.orderId))

            // Status
            helper.setText(R.id.item_status,
                if (item.isPayWaiting) R.string.label_pay_waiting else R.string.label_paid)
            // Pending orders get the red status colour and paid ones the light grey.
            helper.setTextColor(R.id.item_status, ContextCompat.getColor(mContext,
                if (item.isPayWaiting) R.color.colorPrimaryRed else R.color.colorLightGrey))

            // Image
            ImageLoader.load(helper.getView(R.id.item_image), item.imageUrl, R.drawable.welfare_activity_default)

            // Title and marks
            helper.setText(R.id.item_title, item.title)
            // With this adapter library, setGone(id, true) shows the view and false hides it, so
            // each mark appears only when its flag is set.
            helper.setGone(R.id.item_mark_book, item.isBook)
            helper.setGone(R.id.item_mark_video, item.isVideo)

            // Type and time
            helper.setText(R.id.item_type,
                mContext.getString(R.string.format_goods_type, item.goodsType))
            helper.setText(R.id.item_time,
                mContext.getString(R.string.format_order_time, item.orderTime))

            // Amount
            val statusPrefix = if (item.isPayWaiting) {
                mContext.getString(R.string.label_pay_rmb_waiting)
            } else {
                mContext.getString(R.string.label_pay_rmb_finish)
            }
            // The amount is the status prefix followed by the price. The 0.6 size span covers only
            // the prefix, so for a 3-character prefix and price "9.90", characters 0 to 2 are
            // shrunk and the price keeps full size.
            val payAmountBuilder = SpannableStringBuilder("$statusPrefix${item.price}")
            payAmountBuilder.setSpan(
                RelativeSizeSpan(.6f),
                0,
                statusPrefix.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            helper.setText(R.id.item_price, payAmountBuilder)

            // Description
            val payingString = mContext.getString(R.string.label_pay_finish_time)
            val waitingString = item.payDeadline
            // The deadline comes first, then a space and the label. The red span runs from 0 to
            // the deadline's length, so only the deadline is coloured.
            val descriptionBuilder = SpannableStringBuilder("$waitingString $payingString")
            descriptionBuilder.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        mContext,
                        R.color.colorPrimaryRed
                    )
                ),
                0,
                waitingString.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Paid rows get an empty string, which also clears any text left from a recycled
            // pending row.
            helper.setText(R.id.item_description, if (item.isPayWaiting) descriptionBuilder else "")

            val showPayment = item.isPayWaiting
            // The pay button is visible only while the order waits for payment.
            helper.setGone(R.id.item_pay, showPayment)
            // Registering these ids is what routes their taps to the activity's item-child click
            // listener.
            helper.addOnClickListener(R.id.item_pay)
            helper.addOnClickListener(R.id.item_info)
            helper.addOnClickListener(R.id.goods_detail)
        }
    }
}
