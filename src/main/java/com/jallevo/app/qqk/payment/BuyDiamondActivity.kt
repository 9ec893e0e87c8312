/*
 * Lists the diamond packs for sale. A tap orders the pack and shows PaymentListDialogFragment to
 * pay for it; the diamonds arrive once the payment is confirmed.
 */
package com.jallevo.app.qqk.payment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.network.DiamondPack
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_buy_diamond.*
import kotlinx.android.synthetic.main.include_toolbar.*

class BuyDiamondActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_diamond)
        toolbar_back.setOnClickListener { finish() }
        toolbar_title.text = "购买钻石"

        rcy_diamond_pack.layoutManager = LinearLayoutManager(this)
        val packAdapter = DiamondPackAdapter()
        rcy_diamond_pack.adapter = packAdapter
        // Each tap creates a new order for that pack, and the dialog receives only the order id
        // and takes payment for it.
        packAdapter.setOnItemClickListener { _, _, position ->
            ApiClient.AdClickApi.buyDiamond(packAdapter.data[position].id) { orderId ->
                PaymentListDialogFragment.newInstance(orderId, this).show(supportFragmentManager, "PaymentListDialog")
            }
        }
        // The list stays empty until the packs arrive, and stays empty if the call fails, since
        // getDiamondPacks reports no errors.
        ApiClient.AdClickApi.getDiamondPacks { packAdapter.setNewData(it) }
    }

    class DiamondPackAdapter : BaseQuickAdapter<DiamondPack, BaseViewHolder>(R.layout.item_diamond_pack) {

        override fun convert(helper: BaseViewHolder, item: DiamondPack) {
            // A pack with diamondCount "100" and price "6" shows as "100钻石" and "¥6"; both are
            // server strings shown unchanged.
            helper.setText(R.id.tv_pack_count, item.diamondCount + "钻石")
            helper.setText(R.id.tv_pack_price, "¥" + item.price)
        }
    }
}
