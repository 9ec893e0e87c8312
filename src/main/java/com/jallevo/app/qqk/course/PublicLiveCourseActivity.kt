/*
 * Shows a paged list of live public courses that can be filtered by year and month and sorted by
 * one of four orders, and opens a course's detail screen when a row is tapped. Every fetch goes
 * through getAllLiveList. Page 1 replaces the list and later pages append to it. The pageNum field
 * is shared by the load-more listener and the popup click handlers: each filter or sort change
 * resets it to 1 and re-fetches using the year, month and sort currently held by yearAdapter,
 * monthAdapter and lastRight. Three nested adapters draw the popup rows, the course rows and each
 * course's horizontal row of teacher avatars.
 */
package com.jallevo.app.qqk.course

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jallevo.app.qqk.app.TimeFormatter as FormatUtils
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.network.ApiClient.PackageRepository
import com.jallevo.app.qqk.user.UserHelper
import com.jallevo.app.qqk.view.CustomPopuWindow
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_public_live_course.*
import kotlinx.android.synthetic.main.popupwindow_one_lv.view.*
import kotlinx.android.synthetic.main.popuwindow_two_lv.view.*

/**
 * 直播公开课
 */
class PublicLiveCourseActivity : BaseActivity() {

    // The left popup holds two lists side by side: years, and a month list that is shown only once
    // a real year has been picked.
    private lateinit var leftPopupWindow: CustomPopuWindow
    private lateinit var rightPopupWindow: CustomPopuWindow
    private lateinit var yearAdapter: PopWindowAdapter
    private lateinit var monthAdapter: PopWindowAdapter
    private lateinit var orderAdapter: PopWindowAdapter
    private lateinit var courseLiveAdapter: CouresLiveAdapter

    // Text written to the left filter label when the popup closes, so the label changes only on
    // dismiss and not on each row tap.
    private var lastLeft = "直播日历"
    // Text of the chosen sort entry; it is shown on the right label and also turned into the
    // request's order value by orderValue.
    private var lastRight = "默认排序"
    // The first entry stands for "no year" and is turned into an empty year in the year click
    // handler.
    private val yearList = arrayListOf("直播日历", "2018", "2019", "2020")
    private val monthList = arrayListOf(
            "全部月份", "1月", "2月", "3月", "4月",
            "5月", "6月", "7月", "8月", "9月",
            "10月", "11月", "12月")
    // These entries must match the cases in orderValue, or a choice falls through to the else
    // branch.
    private val rightList = arrayListOf("默认排序", "最近开课", "免费优先", "精品优先")
    // Last page requested; the load-more listener bumps it and every filter change resets it to 1.
    private var pageNum: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_live_course)
        initView()
    }

    // The popups are built after the list, and the load-more listener reads yearAdapter and
    // monthAdapter. This works because that listener only fires later, after
    // initYearMothPopuwindow has assigned both adapters.
    private fun initView() {
        toolbar_back.setOnClickListener {
            finish()
        }
        toolbar_title.text = "直播公开课"
        course_live_recycler.run {
            layoutManager = LinearLayoutManager(this@PublicLiveCourseActivity, LinearLayoutManager.VERTICAL, false)
            courseLiveAdapter = CouresLiveAdapter(R.layout.item_course_layout)
            adapter = courseLiveAdapter
            courseLiveAdapter.emptyView = LayoutInflater.from(this@PublicLiveCourseActivity).inflate(R.layout.layout_empty_view, null)
            // Asks for the next page using the current filters, so page 2 stays consistent with
            // the page 1 that the last filter change loaded. Only their digits are sent, so the
            // no-year and all-months entries send no filter.
            courseLiveAdapter.setOnLoadMoreListener({
                pageNum++
                getAllLiveList(pageNum, yearAdapter.selectedText.filter(Char::isDigit), monthAdapter.selectedText.filter(Char::isDigit), orderValue(lastRight))
            }, this@run)
            courseLiveAdapter.setOnItemClickListener { _, _, position ->
                val intent = Intent(this@PublicLiveCourseActivity, CourseDetailActivity::class.java)
                // The row position indexes the adapter's current data, which holds every page
                // appended so far.
                intent.putExtra("courseId", courseLiveAdapter.data[position].courseId)
                startActivity(intent)
            }
        }
        initYearMothPopuwindow()
        initLivePopuwindow()

        // The lists are loaded again on each open. This redraws the rows against each adapter's
        // selectedText.
        ll_left.setOnClickListener {
            yearAdapter.setPopData(yearList)
            monthAdapter.setPopData(monthList)
            leftPopupWindow.showAsDropDown(it)
            tv_left_screen.setTextColor(resources.getColor(R.color.color_FF00B956))
            iv_left_arrow.setImageResource(R.mipmap.pop_up_arrow)
        }

        ll_right.setOnClickListener {
            rightPopupWindow.showAsDropDown(it)
            tv_right_screen.setTextColor(resources.getColor(R.color.color_FF00B956))
            iv_right_arrow.setImageResource(R.mipmap.pop_up_arrow)
        }
    }

    // Runs each time the screen becomes visible, so the list reloads from page 1 with the filters
    // and sort that the labels show.
    override fun onStart() {
        super.onStart()
        pageNum = 1
        getAllLiveList(pageNum, yearAdapter.selectedText.filter(Char::isDigit), monthAdapter.selectedText.filter(Char::isDigit), orderValue(lastRight))
    }

    // An empty year or month means no filter by that field, and "default" is the value orderValue
    // gives for the first sort entry.
    private fun getAllLiveList(page: Int = 1, year: String = "", month: String = "", order: String = "default") {
        PackageRepository.getLiveCourseList(
                "100",
                UserHelper.getUserId(),
                page.toString(),
                "10",
                year,
                month,
                order,
                "1") {

                    // The first page replaces whatever was shown. Load-more is turned off when
                    // that page does not fill the RecyclerView, so no next-page request fires in
                    // that case.
                    if (page == 1) {
                        courseLiveAdapter.setNewData(it.list)
                        courseLiveAdapter.disableLoadMoreIfNotFullPage(course_live_recycler)
                    } else {
                        // An empty later page marks the end, which stops further load-more calls;
                        // otherwise the rows are appended and the loading footer is cleared.
                        if (it.list.size == 0) {
                            courseLiveAdapter.loadMoreEnd()
                        } else {
                            courseLiveAdapter.addData(it.list)
                            courseLiveAdapter.loadMoreComplete()
                        }
                    }
                }
    }

    // Builds the year/month popup. Choosing the "no year" entry fetches at once, while choosing a
    // real year only reveals the month list and waits for a month.
    private fun initYearMothPopuwindow() {
        val contentView = LayoutInflater.from(this@PublicLiveCourseActivity).inflate(R.layout.popuwindow_two_lv, null)
        leftPopupWindow = CustomPopuWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        leftPopupWindow.animationStyle = R.style.PopupWindowAnimation
        leftPopupWindow.isFocusable = true// 设置PopupWindow可获得焦点
        leftPopupWindow.isOutsideTouchable = true

        leftPopupWindow.setBackgroundDrawable(BitmapDrawable())

        yearAdapter = PopWindowAdapter(this@PublicLiveCourseActivity).apply {
            contentView.lv_year.adapter = this
        }
        // A new year clears the month choice: selectedText becomes empty, so no month row matches
        // and none is highlighted. The month list then scrolls back to the top.
        contentView.lv_year.setOnItemClickListener { _, _, position, _ ->
            yearAdapter.setSelectedPosition(position)
            lastLeft = yearAdapter.selectedText
            yearAdapter.notifyDataSetChanged()
            monthAdapter.selectedText = ""
            monthAdapter.setPopData(monthList)
            contentView.lv_month.setSelection(0)

            val year = if (yearAdapter.selectedText == "直播日历") {
                ""
            } else {
                yearAdapter.selectedText
            }
            // With no year there is nothing to pick a month for, so the popup closes and fetches
            // right away; a real year keeps the popup open.
            if (year.isEmpty()) {
                contentView.lv_month.visibility = View.GONE
                leftPopupWindow.dismiss()
                pageNum = 1
                getAllLiveList(
                        pageNum,
                        year,
                        "",
                        orderValue(lastRight)
                )
            } else {
                contentView.lv_month.visibility = View.VISIBLE
            }
        }
        monthAdapter = PopWindowAdapter(this).apply {
            contentView.lv_month.adapter = this
        }
        // Picking a month completes the left filter, then fetches page 1 and closes the popup.
        contentView.lv_month.setOnItemClickListener { _, _, position, _ ->
            monthAdapter.setSelectedPosition(position)
            // For example, year "2019" and the fourth month entry give the label "2019 4月".
            lastLeft = yearAdapter.selectedText + " " + monthAdapter.selectedText
            pageNum = 1
            // The month entry is stripped of its suffix, so "4月" is sent as "4"; the all-months
            // entry is sent as empty.
            val month = if (monthAdapter.selectedText == "全部月份") {
                ""
            } else {
                monthAdapter.selectedText.replace("月", "")
            }
            getAllLiveList(
                    pageNum,
                    yearAdapter.selectedText,
                    month,
                    orderValue(lastRight)
            )
            leftPopupWindow.dismiss()
        }

        contentView.view_back_ground.setOnClickListener {
            leftPopupWindow.dismiss()
        }
        // Restores the idle colour and arrow set by the ll_left click and writes lastLeft to the
        // label.
        leftPopupWindow.setOnDismissListener {
            tv_left_screen.setTextColor(resources.getColor(R.color.color_FF666666))
            iv_left_arrow.setImageResource(R.mipmap.pop_down_arrow)
            tv_left_screen.text = lastLeft
        }
    }

    // Builds the sort popup. Its list is filled once here, because the click on ll_right does not
    // reload it.
    private fun initLivePopuwindow() {
        val rightView = LayoutInflater.from(this).inflate(R.layout.popupwindow_one_lv, null)
        rightPopupWindow = CustomPopuWindow(rightView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        rightPopupWindow.animationStyle = R.style.PopupWindowAnimation
        rightPopupWindow.isFocusable = true
        rightPopupWindow.isOutsideTouchable = true
        rightPopupWindow.setBackgroundDrawable(BitmapDrawable())

        orderAdapter = PopWindowAdapter(this).apply {
            rightView.pop_lv_one.adapter = this
            setPopData(rightList)
        }
        // A sort change keeps the current year and month, sends the new order, restarts at page 1
        // and closes the popup.
        rightView.pop_lv_one.setOnItemClickListener { _, _, position, _ ->
            orderAdapter.setSelectedPosition(position)
            lastRight = orderAdapter.selectedText
            pageNum = 1
            getAllLiveList(pageNum,
                    yearAdapter.selectedText.filter(Char::isDigit),
                    monthAdapter.selectedText.filter(Char::isDigit),
                    orderValue(lastRight))
            rightPopupWindow.dismiss()
        }

        rightView.view_back.setOnClickListener {
            rightPopupWindow.dismiss()
        }

        rightPopupWindow.setOnDismissListener {
            tv_right_screen.setTextColor(resources.getColor(R.color.color_FF666666))
            tv_right_screen.text = lastRight
            iv_right_arrow.setImageResource(R.mipmap.pop_down_arrow)
        }
    }

    // Maps a sort entry's display text to the order value sent to the server. For example, "免费优先"
    // gives "price", and any text not listed gives "goods".
    private fun orderValue(orderName: String) = when (orderName) {
        "默认排序" -> "default"
        "最近开课" -> "lasted_class_tim"
        "免费优先" -> "price"
        else -> "goods"
    }

    // Popup list adapter that tracks the selection by its text rather than its position, so the
    // highlight survives when the list is reloaded with setPopData.
    class PopWindowAdapter(val mContext: Context) : BaseAdapter() {

        private val dataList = ArrayList<String>()
        /**
         * The default equals the first year entry, so in the year list that row starts
         * highlighted; in the month list no entry matches it.
         */
        var selectedText: String = "直播日历"


        override fun getItemId(position: Int) = position.toLong()

        override fun getItem(position: Int) = dataList[position]

        override fun getCount() = dataList.size

        /**
         * Reuses recycled rows through the ViewHolder kept in the view tag, and colours a row
         * green only when its text equals selectedText.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val viewHolder: ViewHolder
            val view: View
            if (convertView == null) {
                view = LayoutInflater.from(parent?.context).inflate(R.layout.item_lv_live, null)
                viewHolder = ViewHolder(view)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = convertView.tag as ViewHolder
            }
            viewHolder.tv_date.run {
                text = dataList[position]
                if (selectedText == dataList[position]) {
                    setTextColor(mContext.resources.getColor(R.color.color_FF00B956))
                } else {
                    setTextColor(mContext.resources.getColor(R.color.color_FF333333))
                }
            }
            return view
        }

        fun setPopData(data: List<String>) {
            dataList.clear()
            dataList.addAll(data)
            notifyDataSetChanged()
        }

        /**
         * Positions at or beyond the current count are ignored, leaving the previous selection in
         * place.
         */
        fun setSelectedPosition(position: Int) {
            if (position < count) {
                selectedText = dataList[position]
            }
        }
    }

    class ViewHolder(itemView: View) {
        var tv_date: TextView = itemView.findViewById(R.id.tv_date)

    }

    // Binds one course row: teacher avatars, start time, title, price and message.
    class CouresLiveAdapter(layoutResId: Int) : BaseQuickAdapter<LiveCourseResponse, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: LiveCourseResponse) {
            convertCourse(helper, item)
        }

        protected fun convertCourse(helper: BaseViewHolder, item: LiveCourseResponse) {
            initTeacherInfo(helper, item)
            // A start time of "0" hides the start line, but its text is still set from the
            // formatted value.
            if (item.startTime.isNotEmpty()) {
                if (item.startTime == "0") {
                    helper.setVisible(R.id.tv_buy_num, false)
                } else {
                    helper.setVisible(R.id.tv_buy_num, true)
                }
                helper.setText(R.id.tv_buy_num, "开课时间:" + FormatUtils.formatTime(item.startTime.toInt()))
            }
            helper.setText(R.id.tv_course_title, item.title)
            // The price is compared as text, so only the exact string "0.00" counts as free.
            if (item.price == "0.00") {
                helper.setText(R.id.tv_course_price, "免费")
                helper.setTextColor(R.id.tv_course_price, mContext.resources.getColor(R.color.color_FF00B956))
            } else {
                helper.setTextColor(R.id.tv_course_price, mContext.resources.getColor(R.color.color_FFFF5900))
                val symbol = "¥" + FormatUtils.formatPrice(item.price)
                val sslBuilder = SpannableStringBuilder(symbol)
                val span: RelativeSizeSpan = RelativeSizeSpan(0.6f)
                // The span covers only index 0, the ¥ sign, and draws it at 0.6 of the text size
                // while the digits keep full size.
                sslBuilder.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.tv_course_price, sslBuilder)
            }
            helper.setText(R.id.tv_course_msg, item.courseMsg)
            // The message view is hidden when the message is null or empty, so the row takes no
            // space for it.
            if (TextUtils.isEmpty(item.courseMsg)) {
                helper.setVisible(R.id.tv_course_msg, false)
            } else {
                helper.setVisible(R.id.tv_course_msg, true)
            }
        }

        /**
         * 名牌信息
         */
        private fun initTeacherInfo(holder: BaseViewHolder, item: LiveCourseResponse) {
            //名牌、
            holder.getView<RecyclerView>(R.id.name_recyview).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            // A new horizontal adapter is built on every bind, so a recycled row never shows the
            // previous course's teachers.
            val nameRecyclerAdapter = HeadImageAdapter(R.layout.item_course_name_img)
            holder.getView<RecyclerView>(R.id.name_recyview).adapter = nameRecyclerAdapter
            nameRecyclerAdapter.setNewData(item.teachers)
        }
    }

    // Draws one teacher as an avatar image loaded with Glide, with the teacher's name beneath it.
    class HeadImageAdapter(layoutResId: Int) : BaseQuickAdapter<TeacherInfo, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: TeacherInfo) {
            convertHeadImage(helper, item)
        }

        internal fun convertHeadImage(helper: BaseViewHolder, item: TeacherInfo) {
            // The load goes into the row's ImageView, with R.drawable.user_avatar_default passed
            // through the RequestOptions chain.
            Glide.with(mContext).load(item.avatar).apply(RequestOptions().circleCrop().fallback(R.drawable.user_avatar_default)).into(helper.getView<ImageView>(R.id.iv_head_icon))

            helper.setText(R.id.tv_name, item.name)
        }
    }

    companion object {
        val TAG = "PublicLiveCourseActivity"
    }
}
