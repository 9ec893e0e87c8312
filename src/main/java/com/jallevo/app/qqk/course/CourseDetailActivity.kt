/*
 * Shows one course ("courseId"): its title, price, teachers and message as the server gives them.
 * The buy button shows LiveCourseDialog for the course, and its buy opens OrderInfoDialog.
 */
package com.jallevo.app.qqk.course

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.jallevo.app.qqk.app.TimeFormatter
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.live.OrderInfoDialog
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.view.LiveCourseDialog
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_course_detail.*
import kotlinx.android.synthetic.main.include_toolbar.*

class CourseDetailActivity : BaseActivity() {

    // Set by the detail callback. Only showBuyDialog reads it, and the disabled buy button keeps
    // that from happening before the detail arrives.
    private lateinit var course: RecommmendResult

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail)
        toolbar_back.setOnClickListener { finish() }
        toolbar_title.text = "课程详情"
        rcy_detail_teachers.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Shows the teachers' head images in a horizontal row, filled from the detail's teachers
        // list.
        val teacherAdapter = CourseCenterFragment.HeadImageAdapter(R.layout.item_course_name_img)
        rcy_detail_teachers.adapter = teacherAdapter
        // The button works once the detail has arrived.
        btn_detail_buy.isEnabled = false

        // A missing courseId is sent as an empty string. The callback fills every view and enables
        // the buy button again.
        ApiClient.PackageRepository.getCourseDetail(intent.getStringExtra("courseId") ?: "") {
            course = it
            tv_detail_title.text = it.title
            // Exactly "0.00" shows 免费. Any other price goes through formatPrice, which strips
            // trailing zeros: "99.50" shows as ¥99.5 and "100.00" as ¥100.
            tv_detail_price.text = if (it.price == "0.00") "免费" else "¥" + TimeFormatter.formatPrice(it.price)
            teacherAdapter.setNewData(it.teachers)
            tv_detail_message.text = it.message
            btn_detail_buy.isEnabled = true
        }
        btn_detail_buy.setOnClickListener { showBuyDialog() }
    }

    private fun showBuyDialog() {
        // The dialog shows the cover, title and prices; the old price carries ¥, while the current
        // price is passed without it.
        LiveCourseDialog(this)
                .setDialogIcon(course.coverPath)
                .setDialogTitle(course.title)
                .setDialogPrice(TimeFormatter.formatPrice(course.price))
                .setOldPrice("¥" + TimeFormatter.formatPrice(course.oldPrice))
                .setBuyClick {
                    // The raw price string goes to the order dialog, and any hasTeachingMat other
                    // than "0" counts as including material.
                    OrderInfoDialog.newInstance(course.id, course.title, course.price, course.hasTeachingMat != "0")
                            .show(supportFragmentManager, "OrderInfoDialog")
                }
                .show()
    }
}
