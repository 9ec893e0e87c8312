/*
 * Shows the course tab: a RecyclerView whose adapter carries a header (ad banner, owned-course
 * count, shortcut links), a footer link to all courses, and recommended courses as rows.
 * onViewCreated builds the list once and keeps the banner, header count text and adapter in
 * fields. onResume and each pull-to-refresh then rerun four independent network loads, and their
 * callbacks fill those fields and views. Banner pages are built through
 * BannerSettingHolderCreator, and a tapped ad is routed by its type and link to an in-app screen
 * or a web page.
 */
package com.jallevo.app.qqk.course

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jallevo.app.qqk.app.AppEvent
import com.jallevo.app.qqk.app.EventBus
import com.jallevo.app.qqk.app.TimeFormatter
import com.jallevo.app.qqk.app.WebActivity
import com.jallevo.app.qqk.app.image.ImageLoader
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.question.vip.VipExamActivity as ExPaperActivity
import com.jallevo.app.qqk.user.UserHelper as UserSession
import com.jallevo.app.qqk.welfare.AdsActivityResponse
import com.jallevo.app.qqk.welfare.ExamSignUpActivity
import com.solmevan.village.huawei.R

class CourseCenterFragment : Fragment() {

    /**
     * Set in initRecyclerView, which runs from onViewCreated and so before onResume starts the
     * loads whose callbacks call setNewData on it.
     */
    private lateinit var recommendAdapter: CouresAdapter
    private lateinit var banner: ConvenientBanner<AdsActivityResponse>
    private lateinit var tv_head_course: TextView
    /**
     * bookUrl, callPhone and consultUrl are written only in getBookInfo's callback and are read
     * when the header's book link is tapped, which is ignored until then.
     */
    private lateinit var bookUrl: String
    private lateinit var callPhone: String
    private lateinit var consultUrl: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_course_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
    }

    //初始化列表、头部、底部与下拉刷新
    private fun initRecyclerView() {
        // Header and footer are attached to the adapter rather than the RecyclerView, so they
        // scroll together with the course rows.
        view!!.findViewById<RecyclerView>(R.id.course_recyview).layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        recommendAdapter = CouresAdapter(R.layout.item_course_layout)
        val headView: View = View.inflate(requireActivity(), R.layout.header_course_layout, null)
        initHeadViewLayout(headView)
        recommendAdapter.setHeaderView(headView)
        headView.findViewById<RelativeLayout>(R.id.rl_course).setOnClickListener {
            startActivity(Intent(requireActivity(),MyCourseActivity::class.java))
        }
        val footView: View = View.inflate(requireActivity(), R.layout.footer_course_layout, null)
        recommendAdapter.setFooterView(footView)
        footView.findViewById<ConstraintLayout>(R.id.course_more).setOnClickListener {
            startActivity(Intent(requireActivity(), AllCourseActivity::class.java))
        }
        banner = headView.findViewById(R.id.course_banner)
        view!!.findViewById<RecyclerView>(R.id.course_recyview).adapter = recommendAdapter
        // Each row opens CourseDetailActivity with the tapped item's id as the courseId extra.
        recommendAdapter.setOnItemClickListener { adapter, _, position ->
            val intent = Intent(requireActivity(), CourseDetailActivity::class.java)
            intent.putExtra("courseId", recommendAdapter.data[position].id)
            startActivity(intent)
        }
        tv_head_course = headView.findViewById(R.id.tv_head_course)
        val easyRefreshLayout = view!!.findViewById<EasyRefreshLayout>(R.id.easyRefreshLayout)
        // Load-more is turned off, so only pull-to-refresh is used and onLoadMore stays empty.
        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE)
        view!!.findViewById<EasyRefreshLayout>(R.id.easyRefreshLayout).setBackgroundColor(
            resources.getColor(R.color.color_white)
        )
        view!!.findViewById<EasyRefreshLayout>(R.id.easyRefreshLayout).addEasyEvent(object :
            EasyRefreshLayout.EasyEvent {
            // A pull reruns the same four loads as onResume; refreshComplete is called as soon as
            // they are started, not when their callbacks arrive.
            override fun onRefreshing() {
                initTopBanner(banner)
                getMyCourse()
                getBookInfo()
                getRecommendCourseList()
                view!!.findViewById<EasyRefreshLayout>(R.id.easyRefreshLayout).refreshComplete()
            }

            override fun onLoadMore() {}

        })
    }

    /**
     * Reloading here refreshes the banner, owned-course count, public info and recommendations
     * each time the fragment comes back to the foreground; banner is already set because
     * onViewCreated runs before onResume.
     */
    override fun onResume() {
        super.onResume()
        initTopBanner(banner)
        getMyCourse()
        getBookInfo()
        getRecommendCourseList()
    }

    private fun getBookInfo() {
        // The current username is appended as a query parameter, e.g. consultUrl "c" and username
        // "amy" give "c?username=amy".
        ApiClient.AdClickApi.getPublicInfo {
            bookUrl = it.bookUrl
            callPhone = it.callPhone
            consultUrl = "${it.consultUrl}?username=${UserSession.getUsername()}"
        }
    }

    private fun getRecommendCourseList() {
        // The callback replaces the whole adapter list, so rows never pile up across repeated
        // reloads.
        ApiClient.PackageRepository.getRecommend("100", UserSession.getUserId(), "1") {
            recommendAdapter.setNewData(it.list)
        }
    }

    //获取当前已拥有的课程
    @SuppressLint("SetTextI18n")
    private fun getMyCourse() {
        ApiClient.PackageRepository.getMyCourses(
            UserSession.getToken(),
            UserSession.getUserId()
        ) {
            // Only the number of owned courses is shown, e.g. three courses give 已添加3个课程.
            tv_head_course.text = "已添加${it.size}个课程"
        }
    }

    //头部布局的点击事件
    private fun initHeadViewLayout(headView: View) {
        headView.findViewById<TextView>(R.id.tv_all_course).setOnClickListener {
            startActivity(Intent(requireActivity(), AllCourseActivity::class.java))
        }
        headView.findViewById<TextView>(R.id.tv_live_course).setOnClickListener {
            startActivity(Intent(requireActivity(), PublicLiveCourseActivity::class.java))
        }
        headView.findViewById<TextView>(R.id.tv_book_course).setOnClickListener {
            // Does nothing until getBookInfo's callback has stored the fields.
            if (::bookUrl.isInitialized) WebActivity.start(requireActivity(), bookUrl, true,consultUrl,callPhone)
        }

    }

    //获取Ads数据
    private fun initTopBanner(banner: ConvenientBanner<AdsActivityResponse>) {
        ApiClient.WelfareApi.getAds(
            "3",
            "1",
            "3",
            UserSession.getUserId()
        ) {
            // Every load reconfigures the banner, replacing its pages with this list.
            bannerSetting(banner, it)
        }
    }

    private fun bannerSetting(banner: ConvenientBanner<AdsActivityResponse>, ads: ArrayList<AdsActivityResponse>) {
        // The indicator array lists the unfocused drawable first and the focused one second.
        banner.setPages(BannerSettingHolderCreator(), ads)
            .setPageIndicator(intArrayOf(R.drawable.indicator_unfocused, R.drawable.indicator_focused))
        banner.setPointViewVisible(true)
        banner.setCanLoop(true)
        // Pages advance automatically every 4000 ms.
        banner.startTurning(4000L)
        banner.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The click is recorded with an empty callback, so navigation does not wait for
                // it; both calls index the ads list captured for this particular load.
                ApiClient.AdClickApi.recordClick(ads[position].id, UserSession.getToken()) {}
                bannerToDetail(ads[position])
            }
        })
    }

    //类型为1时跳转应用内页面，否则打开网页
    private fun bannerToDetail(response: AdsActivityResponse) {
        // Keyword links return after navigating so they never reach the id parsing below; futk
        // posts AppEvent(3) on the app EventBus instead of starting a screen.
        if (response.type == "1") {
            when (response.link) {
                "jp" -> {
                    AllCourseActivity.startToActivity(requireActivity(), 1)
                    return
                }
                "yh" -> {
                    AllCourseActivity.startToActivity(requireActivity(), 0)
                    return
                }
                "gkk" -> {
                    startActivity(Intent(requireActivity(), PublicLiveCourseActivity::class.java))
                    return
                }
                "futk" -> {
                    EventBus.post(AppEvent(3))
                    return
                }
                "shsh" -> {
                    AllCourseActivity.startToActivity(requireActivity(), 2)
                    return
                }
            }
            // The branch is chosen by contains, not by a prefix, and the second
            // underscore-separated piece becomes the id: mock_57 splits to [mock, 57] and passes
            // 57 as examId.
            if (response.link.contains("mock_")) {
                val tempStr = response.link.split("_")
                startActivity(
                    Intent(requireActivity(), ExamSignUpActivity::class.java)
                        .putExtra("examId", tempStr[1])
                )
            } else if (response.link.contains("vip_")) {
                val tempStr = response.link.split("_")
                startActivity(
                    Intent(requireActivity(), ExPaperActivity::class.java)
                        .putExtra("courseId", tempStr[1])
                )
            } else {
                // Any other in-app link is treated as a course id itself.
                startActivity(
                    Intent(
                        requireActivity(),
                        CourseDetailActivity::class.java
                    ).putExtra("courseId", response.link)
                )
            }
        } else {
            // Every type other than "1" opens the link in WebActivity together with the ad title.
            WebActivity.start(requireActivity(), response.link, true, response.title)
        }
    }

    //Banner的Holder
    class LocalImageHolderView(itemView: View?) : Holder<AdsActivityResponse>(itemView) {
        /**
         * Filled by initView, which has to run before updateUI, since updateUI dereferences it
         * with !!.
         */
        private var imageView: ImageView? = null
        override fun updateUI(data: AdsActivityResponse?) {
            ImageLoader.load(imageView!!, data!!.image, "course")
        }

        override fun initView(itemView: View?) {
            imageView = itemView?.findViewById(R.id.iv_banner)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds one recommended course per row: first its teacher strip, then its title, price,
     * message and buyer count.
     */
    class CouresAdapter(layoutResId: Int) :
        BaseQuickAdapter<RecommmendResult, BaseViewHolder>(layoutResId){
        override fun convert(helper: BaseViewHolder, item: RecommmendResult) {
            initTeacherList(helper, item)
            convertItem(helper, item)
        }

        //设置数据
        private fun convertItem(helper: BaseViewHolder, item: RecommmendResult) {
            helper.setText(R.id.tv_course_title, item.title)
            // Price is compared as the exact string "0.00"; only that value shows 免费 in green, and
            // any other value is shown in orange with a yen prefix.
            if (item.price == "0.00") {
                helper.setText(R.id.tv_course_price, "免费")
                helper.setTextColor(
                    R.id.tv_course_price,
                    mContext.resources.getColor(R.color.color_FF00B956)
                )
            } else {
                helper.setTextColor(
                    R.id.tv_course_price,
                    mContext.resources.getColor(R.color.color_FFFF5900)
                )
                val builderPrice =
                    SpannableStringBuilder("¥" + TimeFormatter.formatPrice(item.price))
                val sizeSpanPrice = RelativeSizeSpan(0.6f)
                // Shrinks only the yen sign at index 0 to 60% of the text size.
                builderPrice.setSpan(sizeSpanPrice, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.tv_course_price, builderPrice)
            }
            helper.setText(R.id.tv_course_msg, item.message)
            // An empty or null message hides the line; rows are recycled, so the visible branch is
            // needed to show it again.
            if (TextUtils.isEmpty(item.message)) {
                helper.setVisible(R.id.tv_course_msg, false)
            } else {
                helper.setVisible(R.id.tv_course_msg, true)
            }
            val speStr = "已有" + item.buyNum + "人已购买"
            val colorSpan = SpannableString(speStr)
            //颜色
            val colorSpan1 = ForegroundColorSpan(Color.parseColor("#FF770A"))
            // Colors the buyer count: for buyNum 12 the text 已有12人已购买 gets the span from index 2
            // to indexOf(人) = 4, which covers "12".
            colorSpan.setSpan(
                colorSpan1,
                2,
                speStr.indexOf("人"),
                0
            )
            helper.setText(R.id.tv_buy_num, colorSpan)
        }

        private fun initTeacherList(helper: BaseViewHolder, item: RecommmendResult) {
            // A new horizontal layout manager and HeadImageAdapter are created on every bind, so
            // each row gets its own teacher list.
            helper.getView<RecyclerView>(R.id.name_recyview).layoutManager =
                LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            val nameAdapter = HeadImageAdapter(R.layout.item_course_name_img)
            helper.getView<RecyclerView>(R.id.name_recyview).adapter = nameAdapter
            nameAdapter.setNewData(item.teachers)
        }
    }

    //设置数据
    class HeadImageAdapter(layoutResId: Int) :
        BaseQuickAdapter<TeacherInfo, BaseViewHolder>(layoutResId) {
        /**
         * Shows each teacher's avatar through Glide, with user_avatar_default as a fallback
         * drawable, and puts the teacher's name below it.
         */
        override fun convert(helper: BaseViewHolder, item: TeacherInfo) {
            convertItem(helper, item)
        }

        protected fun convertItem(helper: BaseViewHolder, item: TeacherInfo) {
            Glide.with(mContext).load(item.avatar)
                .apply(
                    RequestOptions().circleCrop()
                        .fallback(R.drawable.user_avatar_default)
                ).into(helper.getView<ImageView>(R.id.iv_head_icon))
            helper.setText(R.id.tv_name, item.name)
        }
    }


}
