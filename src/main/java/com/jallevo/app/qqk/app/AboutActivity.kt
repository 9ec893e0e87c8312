/*
 * Shows the about screen: a toolbar with back and title, the app name, and the installed version
 * name from the package manager with a V in front.
 */
package com.jallevo.app.qqk.app

import android.os.Bundle
import com.jallevo.app.qqk.base.BaseActivity
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_about.*
import kotlinx.android.synthetic.main.include_toolbar.*

/**
 * The app's name and version.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        toolbar_back.setOnClickListener { finish() }
        toolbar_title.setText(R.string.label_about)
        about_name.setText(R.string.app_name)
        about_version.text = "V${TimeFormatter.getVersionName(this)}"
    }
}
