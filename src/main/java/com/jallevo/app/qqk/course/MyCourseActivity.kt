/*
 * Lists the courses the user owns, reloaded each time the screen shows. A row opens the course's
 * packages in PackageListActivity; the add button shows GoodCourseDialog to buy another course.
 */
package com.jallevo.app.qqk.course

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jallevo.app.qqk.app.TimeFormatter
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.network.MyCourse
import com.jallevo.app.qqk.user.UserHelper
import com.jallevo.app.qqk.view.GoodCourseDialog
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_my_course.*
import kotlinx.android.synthetic.main.include_toolbar.*

class MyCourseActivity : BaseActivity() {

    // Created in onCreate, before onResume first uses it to show the list.
    private lateinit var courseAdapter: MyCourseAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_course)
        toolbar_back.setOnClickListener { finish() }
        toolbar_title.setText(R.string.label_my_course)

        rcy_my_course.layoutManager = LinearLayoutManager(this)
        courseAdapter = MyCourseAdapter()
        rcy_my_course.adapter = courseAdapter
        // Shown while the adapter's data is empty, including before the first reply arrives.
        courseAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null))
        // Passes the row's title, productId and payTime, which PackageListActivity reads under its
        // own keys.
        courseAdapter.setOnItemClickListener { _, _, position ->
            val item = courseAdapter.data[position]
            val intent = Intent(this, PackageListActivity::class.java)
            intent.putExtra(PackageListActivity.TITLE, item.title)
            intent.putExtra(PackageListActivity.PID, item.productId)
            intent.putExtra(PackageListActivity.PAYTIME, item.payTime)
            startActivity(intent)
        }
        btn_add_course.setOnClickListener {
            // The dialog opens over this screen; the owned list here is reloaded only in onResume.
            GoodCourseDialog.newInstance().show(supportFragmentManager, GoodCourseDialog.TAG)
        }
    }

    // Runs when the screen first shows and on each return from another screen, such as back from
    // PackageListActivity. Each reply replaces the whole list.
    override fun onResume() {
        super.onResume()
        ApiClient.PackageRepository.getMyCourses(UserHelper.getToken(), UserHelper.getUserId()) {
            courseAdapter.setNewData(it)
        }
    }

    // Binds each MyCourse row to item_my_course: the title and the purchase date.
    class MyCourseAdapter : BaseQuickAdapter<MyCourse, BaseViewHolder>(R.layout.item_my_course) {

        override fun convert(helper: BaseViewHolder, item: MyCourse) {
            helper.setText(R.id.tv_my_course_title, item.title)
            // payTime holds seconds since 1970 as text. It must parse as an Int, or toInt throws
            // NumberFormatException, and formatDate renders it as yyyy.MM.dd.
            helper.setText(R.id.tv_my_course_time, "购买时间：" + TimeFormatter.formatDate(item.payTime.toInt()))
        }
    }
}
