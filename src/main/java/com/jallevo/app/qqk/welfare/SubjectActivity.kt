/*
 * Shows a paged, vertical list of activity entries fetched from the content API, and opens a
 * tapped entry's link in a web page along with its description. Each time the screen starts, the
 * list reloads from page one. Scrolling to the end asks for the next page through the adapter's
 * load-more callback. A response for page one replaces the data, while later pages append to it or
 * mark the end.
 */
package com.jallevo.app.qqk.welfare

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jallevo.app.qqk.app.image.ImageLoader
import com.jallevo.app.qqk.app.WebActivity
import com.jallevo.app.qqk.network.ApiClient.ContentApi
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.user.UserHelper as UserSession
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_subject.*

class SubjectActivity : BaseActivity() {

    // Counts pages requested through load-more; it starts at 1 because the first page is fetched
    // from onStart.
    private var pageNum = 1
    private lateinit var subjectAdapter: SubjectAdapter
    private var description = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subject)
        initView()
    }

    private fun initView() {
        toolbar_back.setOnClickListener { finish() }
        toolbar_title.text = "专题活动"
        subject_recy.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        subjectAdapter = SubjectAdapter()
        subject_recy.adapter = subjectAdapter
        subjectAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null))
        subjectAdapter.setOnLoadMoreListener({
            pageNum++
            getActivityList(pageNum)
        }, subject_recy)
        subjectAdapter.setOnItemClickListener { adapter, view, position ->
            val itemAds = subjectAdapter.getItem(position)
            description = itemAds!!.description
            WebActivity.start(this, subjectAdapter.data[position].linkUrl, true, description)
        }

    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so returning to the screen refreshes the list from page one.
        pageNum = 1
        getActivityList(1)
    }

    private fun getActivityList(page: Int) {
        ContentApi.getActivityList(
            "5",
            page.toString(),
            "10",
            UserSession.getToken()
        ) {
            // The first page replaces the list; later pages append or end loading
            if (page == 1) {
                subjectAdapter.setNewData(it)
                // Turns load-more off when the first page doesn't fill the RecyclerView, so the
                // scroll callback won't ask for page two needlessly.
                subjectAdapter.disableLoadMoreIfNotFullPage(subject_recy)
            } else {
                if (it.size == 0) {
                    // An empty later page marks the list as finished and stops further load-more
                    // requests.
                    subjectAdapter.loadMoreEnd()
                } else {
                    subjectAdapter.addData(it)
                    subjectAdapter.loadMoreComplete()
                }
            }
        }

    }

    class SubjectAdapter :
        BaseQuickAdapter<AdsActivityResponse, BaseViewHolder>(R.layout.item_welfare_more_layout) {

        override fun convert(helper: BaseViewHolder, item: AdsActivityResponse) {
            bindItemView(helper,item)
        }

        /**
         * Fills the title, description and icon, passing a default drawable to the image loader.
         */
        protected fun bindItemView(helper: BaseViewHolder, item: AdsActivityResponse) {
            helper.setText(R.id.tv_footer_title,item.title)
            helper.setText(R.id.tv_footer_express,item.description)
            ImageLoader.load(helper.getView(R.id.iv_footer_icon),item.imageUrl,R.drawable.welfare_activity_default)
        }


    }
}
