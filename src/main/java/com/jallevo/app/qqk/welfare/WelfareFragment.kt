/*
 * Builds a screen that shows free courses in one vertical list. The list has a header holding an
 * ad banner and a footer holding two nested lists, one of activity ads and one of exams. initViews
 * runs from onViewCreated and wires the header, the footer and every adapter, and the network
 * callbacks later write into the lateinit adapters it creates. Every onResume and every
 * pull-to-refresh requests the banner ads at once, and also the courses, activity ads and exams
 * (in onResume these three wait 850 ms). Each response replaces an adapter's whole data set, and
 * taps start other activities chosen from the tapped item.
 */
package com.jallevo.app.qqk.welfare

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.Holder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jallevo.app.qqk.app.AppEvent
import com.jallevo.app.qqk.app.EventBus
import com.jallevo.app.qqk.app.TimeFormatter
import com.jallevo.app.qqk.app.WebActivity
import com.jallevo.app.qqk.app.image.ImageLoader
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.course.AllCourseActivity
import com.jallevo.app.qqk.course.CourseDetailActivity
import com.jallevo.app.qqk.course.PackageResult
import com.jallevo.app.qqk.course.PublicLiveCourseActivity
import com.jallevo.app.qqk.question.vip.VipExamActivity as ExPaperActivity
import com.jallevo.app.qqk.user.UserHelper
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.fragment_welfare.*

class WelfareFragment : Fragment() {

    // Banner inside the inflated header, refilled by loadTopBanner on every resume and refresh.
    private lateinit var bannerView: ConvenientBanner<AdsActivityResponse>
    private lateinit var footerView: View
    private lateinit var freeAdapter: WelfareAdapter
    private lateinit var footerAdapter: WelfareFooterAdapter
    // Exam list in the footer, created in setupFooter; getExamList replaces its data.
    private lateinit var examAdapter: ExamActivity.ExamSiteAdapter
    // Description of the last tapped footer ad, passed to the web page that the tap opens.
    private var description: String = ""
    // Bound to the looper of the thread that creates the fragment; onResume uses it to delay three
    // of its requests.
    private val mhandler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_welfare, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {

        freeAdapter = WelfareAdapter()
        // Inflated with no parent because the adapter attaches the header to the list itself.
        var headview = LayoutInflater.from(activity).inflate(R.layout.head_welfare_layout, null)

        bannerView = headview.findViewById(R.id.welfare_banner)
        freeAdapter.setHeaderView(headview)
        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_welfare_layout, null)
        freeAdapter.setFooterView(footerView)
        // Must run here, before any onResume, because it assigns footerAdapter and examAdapter,
        // which the later network callbacks write into.
        setupFooter(footerView)

        var manager = LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false)
        welfare_recyview.layoutManager = manager

        welfare_recyview.adapter = freeAdapter

        welfare_recyview.smoothScrollToPosition(0)
        // Opens the detail screen of the tapped course, passing its id as courseId.
        freeAdapter.setOnItemClickListener { adapter, view, position ->
            var intent = Intent(activity, CourseDetailActivity::class.java)
            intent.putExtra("courseId", freeAdapter.data[position].id)
            startActivity(intent)
        }
        // Load-more is turned off, so the only gesture is pull-to-refresh, which re-requests every
        // section.
        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE)
        easyRefreshLayout.setBackgroundColor(resources.getColor(R.color.color_white))
        easyRefreshLayout.addEasyEvent(object : EasyRefreshLayout.EasyEvent {
            override fun onRefreshing() {
                loadTopBanner(bannerView)
                getLiveList()
                getActivityEvents()
                getExamList()
                // Ends the refresh indicator as soon as the requests are issued; the sections
                // update whenever their callbacks arrive.
                easyRefreshLayout.refreshComplete()
            }

            override fun onLoadMore() {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Only the banner loads immediately; the other sections are requested 850 ms later from
        // the same handler.
        loadTopBanner(bannerView)
        mhandler.postDelayed({
                             getLiveList()
                             getActivityEvents()
            getExamList()
         }, 850)

    }

    // onResume posts the loads again, so a pause drops any still queued.
    override fun onPause() {
        super.onPause()
        mhandler.removeCallbacksAndMessages(null)
    }

    private fun getExamList() {
        // An empty exam response hides the footer's exam section and any other response shows it;
        // either way the exam list is replaced by the response.
        ApiClient.ExamApi.fetchExams(type = "3") { data ->
            if (data.size == 0)
            {
                footerView.findViewById<LinearLayout>(R.id.ll_exam).visibility = View.GONE
            }
            else{
                footerView.findViewById<LinearLayout>(R.id.ll_exam).visibility = View.VISIBLE

            }
            examAdapter.setNewData(data)
        }
    }

    private fun getActivityEvents() {
        // Uses the same ad endpoint as loadTopBanner but with a different first argument, and an
        // empty result hides the activity section's "more" row.
        ApiClient.WelfareApi.getAds("5","1","3",UserHelper.getUserId()) { datas ->

             if (datas.size == 0)
            {
                footerView.findViewById<RelativeLayout>(R.id.rl_activity_more).visibility = View.GONE
            }
            else{
                footerView.findViewById<RelativeLayout>(R.id.rl_activity_more).visibility = View.VISIBLE

            }

            footerAdapter.setNewData(datas)




        }
    }


    /**
     * 获取免费的课程
     *
     */
    private fun getLiveList() {
        // The list in the response becomes the main list's data, and the header and footer stay in
        // place around it.
        ApiClient.WelfareApi.fetchPackages(UserHelper.getUserId(),"100","1","1","1","3"){ packageResult ->
            freeAdapter.setNewData(packageResult.list)
        }
    }


    // Wires the footer's "more" links and its two nested lists, creating the adapters that
    // getActivityEvents and getExamList later fill.
    private fun setupFooter(footerRoot: View) {
        footerRoot.findViewById<LinearLayout>(R.id.llMore).setOnClickListener {
            var intent = Intent(activity, FreeLiveActivity::class.java)
            startActivity(intent)
        }
        val recyclerView = footerRoot.findViewById<RecyclerView>(R.id.footer_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false)

        footerAdapter = WelfareFooterAdapter().apply {
            footerRoot.findViewById<RecyclerView>(R.id.footer_recyclerView).adapter = this
            // Opens the tapped ad's link in WebActivity, using its description, which is also kept
            // in the description field.
            setOnItemClickListener{ adapter, view, position ->
                var item  = getItem(position)
                description = item!!.description
                WebActivity.start(activity!!, footerAdapter.data[position].link, true,description)
            }
        }

        footerRoot.findViewById<RelativeLayout>(R.id.rl_activity_more).setOnClickListener {
            var intent = Intent(activity, SubjectActivity::class.java)
            startActivity(intent)

        }

        val recyclerView2 = footerRoot.findViewById<RecyclerView>(R.id.exam_recyclerView)  // Examination recycler view
        recyclerView2.layoutManager = LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false)

        // The adapter is attached to the same exam_recyclerView found just above.
        examAdapter = ExamActivity.ExamSiteAdapter().apply {
            footerRoot.findViewById<RecyclerView>(R.id.exam_recyclerView).adapter = this
        }
        // Opens exam sign-up for the tapped exam, passing its id as examId.
        examAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                    Intent(activity, ExamSignUpActivity::class.java)
                            .putExtra("examId", examAdapter.data[position].id)
            )
        }

        footerRoot.findViewById<RelativeLayout>(R.id.rl_exam_more).setOnClickListener {
            startActivity(Intent(activity, ExamActivity::class.java))
        }
    }

    // Fetches banner ads for the current user and rebuilds the banner pages from the response.
    private fun loadTopBanner(cBanner: ConvenientBanner<AdsActivityResponse>) {
        ApiClient.WelfareApi.getAds("3","1","3",UserHelper.getUserId()) { datas ->
            setupBanner(cBanner, datas)
        }
    }


    // Each page is made by BannerHolderCreator, and the two drawables serve as the indicator for
    // the unfocused and focused page.
    private fun setupBanner(cBanner: ConvenientBanner<AdsActivityResponse>, datas: ArrayList<AdsActivityResponse>) {
        cBanner.setPages(BannerHolderCreator(), datas)
                .setPageIndicator(intArrayOf(R.drawable.indicator_unfocused, R.drawable.indicator_focused))
        cBanner.setPointViewVisible(true)
        cBanner.setCanLoop(true)
        cBanner.startTurning(4000)
        // The listener captures this response's list, so index points into the ads that were last
        // loaded; the recordClick result is ignored and navigation happens regardless.
        cBanner.setOnItemClickListener(object : com.bigkoo.convenientbanner.listener.OnItemClickListener {
            override fun onItemClick(index: Int) {
                ApiClient.AdClickApi.recordClick(datas[index].id,UserHelper.getToken()) { }
                handleAdsClick(datas[index])
            }
        })
    }

    // Type "1" means the link names a target inside the app; any other type opens the link as a
    // web page with the ad's description.
    private fun handleAdsClick(ads: AdsActivityResponse) {
        when {
            ads.type == "1" -> {
                when (ads.link) {
                    "futk" -> EventBus.post(AppEvent(3))
                    "jp" -> AllCourseActivity.startToActivity(activity!!, 1)
                    "yh" -> AllCourseActivity.startToActivity(activity!!, 0)
                    "gkk" -> startActivity(Intent(activity, PublicLiveCourseActivity::class.java))
                    "shsh" -> AllCourseActivity.startToActivity(activity!!, 2)
                    else ->{
                        // Matched with contains, not a prefix test; e.g. "mock_42" splits into
                        // ["mock","42"], so examId becomes "42", and likewise "vip_7" sends
                        // courseId "7" to ExPaperActivity.
                        if (ads.link.contains("mock_")){
                            var datas = ads.link.split("_")
                            startActivity(
                                    Intent(activity, ExamSignUpActivity::class.java)
                                            .putExtra("examId", datas[1])
                            )
                        }else if (ads.link.contains("vip_")){
                            var datas = ads.link.split("_")
                            startActivity(Intent(activity, ExPaperActivity::class.java)
                                    .putExtra("courseId", datas[1]))
                        }else {
                            // Any other link is taken as a course id itself.
                            startActivity(Intent(activity, CourseDetailActivity::class.java)
                                    .putExtra("courseId", ads.link))
                        }
                    }
                }
            }
            else -> WebActivity.start(activity!!,ads.link,true,ads.description)
        }
    }

    // One banner page: initView finds its image view once, and updateUI loads the ad image into it
    // under the "welfare" tag.
    class LocalImageHolderView(itemView: View?) : Holder<AdsActivityResponse>(itemView) {
        private var imageView: ImageView? = null

        override fun initView(itemView: View?) {
            imageView = itemView?.findViewById(R.id.iv_banner)
        }

        override fun updateUI(data: AdsActivityResponse?) {
            ImageLoader.load(imageView!!, data!!.image, "welfare")
        }
    }

    // One row per course package, showing its title, time range, follower count, free label and
    // cover.
    class WelfareAdapter : BaseQuickAdapter<PackageResult, BaseViewHolder>(R.layout.item_welfare_layout) {
        override fun convert(helper: BaseViewHolder, item: PackageResult) {
            convertItem(helper, item)
        }

        private fun convertItem(helper: BaseViewHolder, item: PackageResult?) {
            item!!.let {
                helper.setText(R.id.tv_welfare_title, it.title)
                // Start and end times are converted to Int before formatting and are joined with a
                // dash.
                helper.setText(R.id.tv_time, "开课：" + TimeFormatter.formatTime(it.startTime.toInt()) + "-" + TimeFormatter.formatTime(it.endTime.toInt()))
                // Worked example: followNum "12" gives "12人关注", numLength is 2, so [0,2) is orange
                // at 40 px and [2,5) is grey.
                val personNum = item.followNum + "人关注"
                val numLength = personNum.indexOf("人")
                val personNumSpaned = SpannableString(personNum)
                personNumSpaned.setSpan(ForegroundColorSpan(Color.parseColor("#FF770A")), 0, numLength, 0);
                personNumSpaned.setSpan(AbsoluteSizeSpan(40), 0, numLength, 0);
                personNumSpaned.setSpan(ForegroundColorSpan(Color.parseColor("#3F3F3F")), numLength, personNum.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                helper.setText(R.id.tv_person_num, personNumSpaned)
                // Only the exact string "0.00" gets the green free label; any other price clears
                // what a recycled row showed.
                if (item.price == "0.00"){
                    helper.setText(R.id.tv_type,"免费")
                    helper.setTextColor(R.id.tv_type,Color.parseColor("#00B956"))
                } else helper.setText(R.id.tv_type, "")
                ImageLoader.load(helper.getView(R.id.iv_icon),
                        item.cover, R.drawable.welfare_activity_default)
            }
        }
    }


    // One row per activity ad, showing its title, description and image, with a default drawable
    // as the placeholder.
    class WelfareFooterAdapter : BaseQuickAdapter<AdsActivityResponse, BaseViewHolder>(R.layout.item_welfare_more_layout) {
        override fun convert(helper: BaseViewHolder, item: AdsActivityResponse) {
            convertItem(helper, item)
        }

        private fun convertItem(helper: BaseViewHolder, item: AdsActivityResponse?) {
            item!!.let {
                helper.setText(R.id.tv_footer_title, it.title)
                helper.setText(R.id.tv_footer_express, it.description)

                ImageLoader.load(helper.getView(R.id.iv_footer_icon),
                        it.image, R.drawable.welfare_activity_default)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
