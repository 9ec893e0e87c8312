/*
 * Shows a paged list of recommendation items from the welfare API in a RecyclerView, and opens a
 * destination when an item is tapped. Each onStart reloads page 1, which replaces the adapter's
 * data. The adapter's load-more callback increments pageNum and requests the next page, which is
 * appended, or ends paging when empty. A tap picks a screen from the item's jumpType and link,
 * then reports the click through recordClick. RecommendAdapter binds each item's image, title,
 * content and unread marker.
 */
package com.jallevo.app.qqk.message

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.app.WebActivity
import com.jallevo.app.qqk.app.image.ImageLoader
import com.jallevo.app.qqk.course.AllCourseActivity
import com.jallevo.app.qqk.course.CourseDetailActivity
import com.jallevo.app.qqk.course.PublicLiveCourseActivity
import com.jallevo.app.qqk.question.vip.VipExamActivity as ExPaperActivity
import com.jallevo.app.qqk.user.UserHelper as UserSession
import com.jallevo.app.qqk.welfare.AdsActivityResponse
import com.jallevo.app.qqk.welfare.ExamSignUpActivity
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.fragment_recommend.*

class RecommendFragment: Fragment() {

    private lateinit var recommendAdapter: RecommendAdapter

    // Last page asked for by load-more; since it starts at 1, the first load-more requests page 2.
    private var pageNum = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recommend, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs here rather than in onCreateView because recommend_recy is read from the
        // inflated view.
        initView()
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recommend_recy.layoutManager = layoutManager

        recommendAdapter = RecommendAdapter()

        recommend_recy.adapter = recommendAdapter

        // Fires when the list is scrolled to its end; passing recommend_recy ties load-more to
        // that list.
        recommendAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            pageNum++
            getList(pageNum)
        }, recommend_recy)

        // The adapter shows this view whenever its data is empty.
        recommendAdapter.emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_view, null)

        // position indexes recommendAdapter.data directly.
        recommendAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val item = recommendAdapter.data[position]
            bannerToDetail(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the fragment refreshes the first page.
        pageNum = 1
        getList(1)
    }

    private fun getList(page: Int) {
        // All query values are sent as strings, with a page size of "10".
        ApiClient.WelfareApi.fetchWelfare("4", UserSession.getUserId(), page.toString(),"10", "1", UserSession.getToken()) {
            // the first page replaces the list, later pages are appended
            if (page == 1) {
                recommendAdapter.setNewData(it)
                // If the first page does not fill the screen, load-more is switched off so it does
                // not fire at once.
                recommendAdapter.disableLoadMoreIfNotFullPage(recommend_recy)
            } else {
                // An empty later page marks the end, so load-more stops and shows its end state.
                if (it.size == 0) {
                    recommendAdapter.loadMoreEnd()
                } else {
                    recommendAdapter.addData(it)
                    recommendAdapter.loadMoreComplete()
                }
            }
        }
    }



    private fun bannerToDetail(response: AdsActivityResponse) {
        when {
            // When jumpType is "1", link is matched against fixed codes to choose an in-app
            // screen. Any other jumpType opens link in WebActivity.
            response.jumpType == "1" -> {
                when (response.link) {
                    "shsh" -> AllCourseActivity.startToActivity(activity!!, 2)
                    "yh" -> AllCourseActivity.startToActivity(activity!!, 0)
                    "jp" -> AllCourseActivity.startToActivity(activity!!, 1)
                    "gkk" -> startActivity(Intent(activity!!, PublicLiveCourseActivity::class.java))
                    "futk" -> {

                    }
                    else -> {
                        // For example, "mock_42" splits into ["mock", "42"], and examId "42" goes
                        // to ExamSignUpActivity. "vip_7" sends courseId "7" to ExPaperActivity.
                        // Any other link is passed whole as courseId.
                        if (response.link.contains("mock_")) {
                            val list = response.link.split("_")
                            startActivity(Intent(activity, ExamSignUpActivity::class.java).putExtra("examId", list[1]))
                        } else if (response.link.contains("vip_")) {
                            val list = response.link.split("_")
                            startActivity(Intent(activity, ExPaperActivity::class.java).putExtra("courseId", list[1]))
                        } else {
                            startActivity(Intent(activity, CourseDetailActivity::class.java).putExtra("courseId", response.link))
                        }
                    }
                }
            }
            else -> WebActivity.start(activity!!, response.link)
        }

        // Runs after every branch, including the one that opens nothing. The empty callback
        // ignores the result.
        ApiClient.AdClickApi.recordClick(response.id, UserSession.getToken()) {
        }
    }

    class RecommendAdapter: BaseQuickAdapter<AdsActivityResponse, BaseViewHolder>(R.layout.item_recommend_layout)  {
        override fun convert(helper: BaseViewHolder, item: AdsActivityResponse) {
            ImageLoader.load(helper.getView<ImageView>(R.id.iv_icon), item.imageUrl, R.drawable.question_banner_default)
            helper.setText(R.id.tv_title_name, item.title)
            helper.setText(R.id.tv_content, item.content)
            // Both branches set visibility because a recycled holder keeps the previous item's
            // state. The marker shows only when readStatus is "0".
            if (item.readStatus == "0") {
                helper.setVisible(R.id.message_unread, true)
            } else {
                helper.setVisible(R.id.message_unread, false)
            }
        }
    }

}
