/*
 * Lists the courses of one AllCourseActivity tab, page by page; a row opens CourseDetailActivity.
 * The arguments carry the type the screen was opened with, which is this fragment's tab only when
 * it is the tab shown first; the activity names a fragment's own tab through selectTab when the
 * user switches to it, and the list is then loaded again for that tab.
 */
package com.jallevo.app.qqk.course

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jallevo.app.qqk.network.ApiClient
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.fragment_course_tab.*

class CourseTabFragment : Fragment() {

    // The tab whose courses are listed; -1 until the arguments or selectTab name one.
    private var tab = -1
    private var page = 1
    private lateinit var courseAdapter: CourseCenterFragment.CouresAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_course_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rcy_course_tab.layoutManager = LinearLayoutManager(activity)
        courseAdapter = CourseCenterFragment.CouresAdapter(R.layout.item_course_layout)
        rcy_course_tab.adapter = courseAdapter
        courseAdapter.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.layout_empty_view, null))
        courseAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(activity, CourseDetailActivity::class.java)
            intent.putExtra("courseId", courseAdapter.data[position].id)
            startActivity(intent)
        }
        courseAdapter.setOnLoadMoreListener({
            page++
            getCourseList()
        }, rcy_course_tab)
        if (tab == -1) {
            tab = arguments!!.getInt(AllCourseActivity.TYPE)
        }
        page = 1
        getCourseList()
    }

    /**
     * Names this fragment's own tab and lists its courses from the first page.
     */
    fun selectTab(position: Int) {
        tab = position
        if (view != null) {
            page = 1
            getCourseList()
        }
    }

    private fun getCourseList() {
        val requestedTab = tab
        ApiClient.PackageRepository.getCourseList(requestedTab.toString(), page.toString()) { list ->
            // A page asked for before the tab changed is dropped.
            if (requestedTab == tab) {
                showPage(list)
            }
        }
    }

    private fun showPage(list: ArrayList<RecommmendResult>) {
        if (page == 1) {
            courseAdapter.setNewData(list)
            courseAdapter.disableLoadMoreIfNotFullPage(rcy_course_tab)
        } else if (list.size == 0) {
            courseAdapter.loadMoreEnd()
        } else {
            courseAdapter.addData(list)
            courseAdapter.loadMoreComplete()
        }
    }
}
