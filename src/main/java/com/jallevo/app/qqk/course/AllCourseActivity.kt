/*
 * Shows a "全部课程" screen with three tabs, each backed by its own CourseTabFragment. The int extra
 * passed in by startToActivity is used twice: it picks the tab that opens first, and it is copied
 * into every fragment's arguments under the same TYPE key. The tab layout takes the tab entities
 * and fragments together and places the fragments in frameLayout. When the user switches tabs, the
 * listener passes the new position to the fragment at that position.
 */
package com.jallevo.app.qqk.course

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.ImageView
import android.widget.TextView
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.solmevan.village.huawei.R.id as ViewIds
import com.jallevo.app.qqk.base.BaseActivity
import com.solmevan.village.huawei.R

class AllCourseActivity : BaseActivity() {

    private var courseType = 0
    private val titles = arrayOf("优惠套餐", "精品单班", "双师带读")
    private val selectedIcons = intArrayOf(R.mipmap.course_discounts_true, R.mipmap.course_high_quality_true, R.mipmap.course_teacher_reading_true)
    private val unselectedIcons = intArrayOf(R.mipmap.course_discounts_false, R.mipmap.course_high_quality_false, R.mipmap.course_teacher_reading_false)
    private val fragments = ArrayList<Fragment>()
    private val tabEntities = ArrayList<CustomTabEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_course)
        // Falls back to 0, the first tab, when no extra is given.
        courseType = intent.getIntExtra(TYPE, 0)
        initView()
    }


    private fun initView() {
        findViewById<ImageView>(ViewIds.toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.toolbar_title).text = "全部课程"

        // All three fragments receive this same Bundle object. It carries the type the screen was
        // opened with, not their own tab index.
        val bundle = Bundle()
        bundle.putInt(TYPE, courseType)

        val fragment1 = CourseTabFragment()
        fragment1.arguments = bundle

        val fragment2 = CourseTabFragment()
        fragment2.arguments = bundle

        val fragment3 = CourseTabFragment()
        fragment3.arguments = bundle

        fragments.add(fragment1)
        fragments.add(fragment2)
        fragments.add(fragment3)

        // titles, selectedIcons and unselectedIcons are paired by index, so the three arrays must
        // keep the same length and order.
        for (i in titles.indices) {
            tabEntities.add(TabEntity(titles[i], selectedIcons[i], unselectedIcons[i]))
        }
        findViewById<CommonTabLayout>(ViewIds.tabLayout).setTabData(tabEntities, this, R.id.frameLayout, fragments)
        // Set after setTabData so the tabs already exist. For example, startToActivity(activity,
        // 2) opens on "双师带读". courseType is expected to be 0, 1 or 2.
        findViewById<CommonTabLayout>(ViewIds.tabLayout).currentTab = courseType
        findViewById<CommonTabLayout>(ViewIds.tabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Each fragment is told the index of its own tab. Positions outside 0 to 2 fall
                // through and do nothing.
                when (position) {
                    0 -> fragment1.selectTab(position)
                    1 -> fragment2.selectTab(position)
                    2 -> fragment3.selectTab(position)
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    companion object {
        /**
         * The same key is used for the intent extra and for the fragment argument.
         */
        const val TYPE = "type"

        fun startToActivity(activity: Activity, type: Int = 0) {
            val intent = Intent(activity, AllCourseActivity::class.java)
            intent.putExtra(TYPE, type)
            activity.startActivity(intent)
        }

        /**
         * A call with an Activity resolves to the more specific overload above. Other contexts
         * land here.
         */
        fun startToActivity(activity: Context, type: Int = 0) {
            val intent = Intent(activity, AllCourseActivity::class.java)
            intent.putExtra(TYPE, type)
            activity.startActivity(intent)
        }
    }
}
