/*
 * Builds the 我的 tab. Once the view is inflated, it shows the stored username and binds five
 * profile rows, each through row, to a title string and the activity a click starts. The name is
 * read once per view creation, so it changes only when the view is created again.
 */
package com.jallevo.app.qqk.app

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jallevo.app.qqk.course.MyCourseActivity
import com.jallevo.app.qqk.payment.GetDiamondActivity
import com.jallevo.app.qqk.payment.OrderListActivity
import com.jallevo.app.qqk.question.vip.VipErrorActivity
import com.jallevo.app.qqk.user.UserHelper
import com.jallevo.app.qqk.widget.ProfileItemView
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * The 我的 tab: the user's name and the rows to their courses, orders, diamonds, error book and
 * settings.
 */
class MineFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_mine, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mine_name.text = UserHelper.getUsername()
        row(mine_course, R.string.label_my_course, MyCourseActivity::class.java)
        row(mine_order, R.string.label_my_order, OrderListActivity::class.java)
        row(mine_diamond, R.string.label_make_diamond, GetDiamondActivity::class.java)
        row(mine_error, R.string.label_error_book, VipErrorActivity::class.java)
        row(mine_setting, R.string.label_setting, SettingActivity::class.java)
    }

    // Sets the row's title and makes a click start screen from the hosting activity; screen must
    // be an Activity class declared in the manifest.
    private fun row(item: ProfileItemView, title: Int, screen: Class<*>) {
        item.setTitle(title)
        item.setOnClickListener { startActivity(Intent(activity, screen)) }
    }
}
