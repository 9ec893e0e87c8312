/*
 * Shows the VIP wrong-question book screen: it sets the toolbar title, closes on back, and hosts
 * an ExerciseCenterFragment created for the TYPE_VIP_ERROR list.
 */
package com.jallevo.app.qqk.question.vip

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.solmevan.village.huawei.R.id as ViewIds
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.question.ExerciseCenterFragment
import com.solmevan.village.huawei.R

class VipErrorActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_error)
        findViewById<TextView>(ViewIds.toolbar_title).text = "错题本"
        findViewById<ImageView>(ViewIds.toolbar_back).setOnClickListener {
            finish()
        }
        // The fragment is added without a back-stack entry, so pressing back finishes the activity
        // directly. A recreated activity gets it back from the saved state.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.fl_container,
                ExerciseCenterFragment.newInstance("TYPE_VIP_ERROR")).commit()
    }
}
