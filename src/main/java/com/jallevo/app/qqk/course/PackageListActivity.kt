/*
 * Shows a list of course packages for one product, fetched by product id and pay time passed in
 * the launching intent. onCreate reads the extras and wires up the list, while onStart (re)loads
 * the data. The callback hands the results to PackageAdapter, which formats each row's dates and
 * remaining time. Tapping a row opens PackageDetailActivity for that row's product.
 */
package com.jallevo.app.qqk.course

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.app.TimeFormatter as ToastHelper
import com.jallevo.app.qqk.base.BaseActivity
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_package_list.*

class PackageListActivity : BaseActivity() {
    private var title: String? = ""
    private var productId: String? = ""
    private var payTime: String? = ""

    private lateinit var packageAdapter: PackageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package_list)

        // getStringExtra yields null for any extra the caller did not supply.
        title = intent.getStringExtra(TITLE)
        productId = intent.getStringExtra(PID)
        payTime = intent.getStringExtra(PAYTIME)
        initView()
    }

    private fun initView() {
        toolbar_back.setOnClickListener({ _ -> finish() })
        toolbar_title.text = title
        recy_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        packageAdapter = PackageAdapter()
        recy_list.adapter = packageAdapter
        // This view is displayed whenever the adapter's data list is empty.
        packageAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null))
        packageAdapter.setOnItemClickListener({ baseQuickAdapter: BaseQuickAdapter<*, *>,
                                                view: android.view.View, i: Int ->
            val intent = Intent(this, PackageDetailActivity::class.java)
            // The row index selects the item in the adapter's current data, and its productId is
            // sent under the same PID key.
            intent.putExtra(PID, packageAdapter.data[i].productId)
            startActivity(intent)
        })
    }

    // Loading here rather than in onCreate refreshes the list each time the screen becomes
    // visible, such as after returning from the detail screen.
    override fun onStart() {
        super.onStart()
        getPackageList()
    }

    private fun getPackageList() {
        // Both extras must have been supplied, or these !! assertions throw.
        ApiClient.PackageRepository.getPackageList(productId!!, payTime!!) {
            // setNewData replaces the whole list instead of appending to it.
            packageAdapter.setNewData(it)
        }
    }

    companion object {
        const val TITLE = "title"
        const val PID = "product_id"
        const val PAYTIME = "pay_updatetime"
    }

    class PackageAdapter : BaseQuickAdapter<PackageListResponse, BaseViewHolder>(R.layout.item_package_list) {

        override fun convert(helper: BaseViewHolder, item: PackageListResponse) {
            helper.setText(R.id.tv_package_title, item.title.trim())
            // Start and end times are converted with toInt before formatting, and the row reads as
            // the period, then the class-hour count in brackets.
            helper.setText(R.id.tv_date, "授课周期：" + ToastHelper
                    .formatDate(item.startTime.toInt()) + "-" + ToastHelper
                    .formatDate(item.endTime.toInt()) + "共(" + item.classHours + ")课时")
            helper.setText(R.id.tv_time, "有效期剩余：" + ToastHelper
                    .formatDuration(item.remainTime.toInt()))
        }
    }
}
