/*
 * Shows free live courses as a paged list. The page counter starts at 1. Each request fetches one
 * page through WelfareApi.fetchPackages. The first page replaces the adapter's data, and later
 * pages are appended when the adapter's load-more callback raises the counter. Tapping an item
 * opens CourseDetailActivity with that item's id. FreeAdapter fills each row with the title, the
 * time range, a styled follower count, a free label and an image.
 */
package com.jallevo.app.qqk.welfare

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jallevo.app.qqk.app.TimeFormatter as ToastHelper
import com.jallevo.app.qqk.app.image.ImageLoader
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.course.CourseDetailActivity
import com.jallevo.app.qqk.course.PackageResult
import com.jallevo.app.qqk.network.ApiClient.WelfareApi
import com.jallevo.app.qqk.user.UserHelper
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_free_live.*

class FreeLiveActivity : BaseActivity() {
    private lateinit var freeAdapter: FreeAdapter
    // The last page requested. onStart and the load-more callback both read it.
    private var page = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_live)
        initView()
    }

    private fun initView() {
        toolbar_back.setOnClickListener {
            finish()
        }
        toolbar_title.text = "免费直播课"
        free_recy.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        freeAdapter = FreeAdapter()
        free_recy.adapter = freeAdapter
        freeAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null))
        freeAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, CourseDetailActivity::class.java)
            intent.putExtra("courseId", freeAdapter.data[position].id)
            startActivity(intent)
        }
        freeAdapter.setOnLoadMoreListener({
            // The counter is raised before the request, so the callback's pageNum matches the page
            // that was just fetched.
            page++
            getLiveList(page)

        }, free_recy)
    }

    // Every start reloads from page 1.
    override fun onStart() {
        super.onStart()
        page = 1
        getLiveList(page)
    }

    private fun getLiveList(pageNum: Int) {
        WelfareApi.fetchPackages(UserHelper.getToken(), "100", "1", "1", pageNum.toString(), "10") {
            // Page 1 replaces all rows. Load-more is switched off when the first page does not
            // fill the screen, so short lists do not trigger paging.
            if (pageNum == 1) {
                freeAdapter.setNewData(it.list)
                freeAdapter.disableLoadMoreIfNotFullPage(free_recy)

            } else {
                // An empty later page ends paging for good. A non-empty one is appended, and
                // loadMoreComplete re-arms the next load.
                if (it.list.size == 0) {
                    freeAdapter.loadMoreEnd()
                } else {
                    freeAdapter.addData(it.list)
                    freeAdapter.loadMoreComplete()
                }
            }

        }
    }

    class FreeAdapter : BaseQuickAdapter<PackageResult, BaseViewHolder>(R.layout.item_welfare_layout) {
        override fun convert(helper: BaseViewHolder, item: PackageResult) {
            bindItem(helper, item)
        }

        protected fun bindItem(helper: BaseViewHolder, item: PackageResult) {
            // 绑定数据
            helper.setText(R.id.tv_welfare_title, item.title)
            // Both timestamps are narrowed to Int before they are formatted.
            helper.setText(R.id.tv_time, "开课：${ToastHelper.formatTime(item.startTime.toInt())}-" + ToastHelper.formatTime(item.endTime.toInt()))
            // The text always contains 人, so indexOf never returns -1. For example, "25" gives
            // "25人关注", where indexOf is 2, so characters 0 and 1 get the highlight colour and the
            // size-40 span.
            val personNum = item.joinNum + "人关注"
            val spannableString = SpannableString(personNum)


            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF770A")),
                0,
                personNum.indexOf("人"),
                0
            )
            spannableString.setSpan(
                    AbsoluteSizeSpan(40),
                    0,
                    personNum.indexOf("人"),
                    0
                )
            // Applies the darker colour from 人 onward.
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF3F3F3F")),
                personNum.indexOf("人"),
                personNum.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            helper.setText(R.id.tv_person_num, spannableString)
            // The free label and its colour are set only when the price string is exactly "0.00";
            // other rows clear what a recycled row showed.
            if (item.price == "0.00") {
                helper.setText(R.id.tv_type, "免费")
                helper.setTextColor(R.id.tv_type, Color.parseColor("#00B956"))
            } else helper.setText(R.id.tv_type, "")
            val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
            ImageLoader.load(ivIcon, item.imageUrl, R.drawable.welfare_activity_default)
        }
    }
}
