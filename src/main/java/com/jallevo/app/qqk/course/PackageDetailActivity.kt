/*
 * Shows the class schedule of one package ("product_id") in ClassScheduleFragment. The fragment
 * learns which package to load from a type 1 AppEvent "packageId,productId"; the package list
 * passes only the product id, so it names both.
 */
package com.jallevo.app.qqk.course

import android.os.Bundle
import com.jallevo.app.qqk.app.AppEvent
import com.jallevo.app.qqk.app.EventBus
import com.jallevo.app.qqk.base.BaseActivity
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.include_toolbar.*

class PackageDetailActivity : BaseActivity() {

    private var productId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package_detail)
        toolbar_back.setOnClickListener { finish() }
        toolbar_title.text = "课程表"
        productId = intent.getStringExtra(PackageListActivity.PID) ?: ""
        supportFragmentManager.beginTransaction()
                .add(R.id.fl_schedule, ClassScheduleFragment(), ClassScheduleFragment.TAG)
                .commit()
    }

    // Runs after onStart, when the fragment is registered and has its view (and so its tree root).
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        EventBus.post(AppEvent(1, "$productId,$productId"))
    }
}
