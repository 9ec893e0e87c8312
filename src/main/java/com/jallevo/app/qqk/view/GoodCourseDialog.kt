/*
 * Shows a dialog listing recommended courses and passes a tapped course on to an order dialog. The
 * base class calls initView with the inflated layout. initView builds a vertical list backed by
 * GoodCourseAdapter, queries the package repository and fills the adapter when the callback
 * returns. A row tap closes this dialog and opens OrderInfoDialog with that row's id, title, price
 * and material flag.
 */
package com.jallevo.app.qqk.view

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmevan.village.huawei.R.id as ViewIds
import com.jallevo.app.qqk.app.TimeFormatter
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.course.RecommmendResult
import com.jallevo.app.qqk.live.OrderInfoDialog
import com.jallevo.app.qqk.user.UserHelper as UserSession
import com.solmevan.village.huawei.R

class GoodCourseDialog : BaseFragmentDialog() {

	class GoodCourseAdapter : BaseQuickAdapter<RecommmendResult, BaseViewHolder>(R.layout.item_welfare_layout) {
		/**
		 * Binds one result to a row: its title, time range, material and recording tags, a styled
		 * buyer count, a price or free label, and a cover image.
		 */
		override fun convert(helper: BaseViewHolder, item: RecommmendResult) {
			helper.setText(R.id.tv_welfare_title, item.title)
			
			helper.setText(R.id.tv_time, "开课：" + TimeFormatter.formatTime(item.beginTime.toInt()) + "-" + TimeFormatter.formatTime(item.endTime.toInt()))
			// A flag of "0" hides the tag, and any other value shows it with fixed text.
			if (item.hasTeachingMat == "0") {
				helper.setVisible(R.id.tv_book_tag, false)
			} else {
				helper.setVisible(R.id.tv_book_tag, true)
				helper.setText(R.id.tv_book_tag, "含教材")
			}
			
			if (item.hasAudio == "0") {
				helper.setVisible(R.id.tv_video_tag, false)
			} else {
				helper.setVisible(R.id.tv_video_tag, true)
				helper.setText(R.id.tv_video_tag, "含录播")
			}
			
			// The buyer count before "人" is highlighted and enlarged
			val str = "${item.buyNum}人已购买"
			val ssb = SpannableString(str)
			// The span ends at the index of "人", which the built string always contains, so it
			// covers exactly the count. For 128 the string is "128人已购买", the index is 3, and the
			// orange 40 px style covers "128".
			ssb.setSpan(ForegroundColorSpan(Color.parseColor("#FF770A")), 0, str.indexOf("人", 0, false), 0)
			ssb.setSpan(AbsoluteSizeSpan(40), 0, str.indexOf("人", 0, false), 0)
			// From "人" to the end, the text is drawn dark grey.
			ssb.setSpan(ForegroundColorSpan(Color.parseColor("#FF3F3F3F")), str.indexOf("人", 0, false), ssb.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
			helper.setText(R.id.tv_person_num, ssb)
			// Only the exact text "0.00" counts as free, and any other price is formatted as an
			// amount.
			if (item.price == "0.00") {
				helper.setText(R.id.tv_type, "免费")
				helper.setTextColor(R.id.tv_type, Color.parseColor("#00B956"))
			} else {
				val sb = SpannableStringBuilder("¥${TimeFormatter.formatPrice(item.price)}")
				val span = RelativeSizeSpan(0.6f)
				// The yen sign sits at index 0, so the 0.6 relative size on the range 0 to 1
				// shrinks just the symbol.
				sb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
				helper.setText(R.id.tv_type, sb)
				helper.setTextColor(R.id.tv_type, Color.parseColor("#FF5900"))
			}
			
			// The placeholder drawable shows until the cover image loads.
			val options = RequestOptions().placeholder(R.drawable.welfare_activity_default)
			Glide
					.with(mContext)
					.load(item.coverPath)
					.apply(options)
					.into(helper.getView<ImageView>(R.id.iv_icon))
		}
		
	}
	
	override fun initView(layout: View) {
		val ivClose = layout.findViewById<ImageView>(ViewIds.iv_close)
		ivClose.setOnClickListener { dismiss() }
		val rvDialog = layout.findViewById<RecyclerView>(ViewIds.rcy_course_dialog)
		rvDialog.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
		
		// adapter is lateinit and is assigned here, before the list, the query callback and the
		// click listener read it.
		adapter = GoodCourseAdapter()
		
		layout.findViewById<RecyclerView>(ViewIds.rcy_course_dialog).apply {
			adapter = this@GoodCourseDialog.adapter
		}
		// The callback replaces the adapter's data with the returned list, so rows appear only
		// once the query answers.
		ApiClient.PackageRepository.getRecommend("100", UserSession.getUserId(), "1") { recommmendResults ->
			adapter.setNewData(recommmendResults.list)
		}
		adapter.setOnItemClickListener { _, _, position ->
			dismiss()
			// The dialog is dismissed first, and then the tapped item is read; the !! assumes that
			// position holds an item.
			val recommmendResult = adapter.getItem(position)!!
			val dialog = OrderInfoDialog.newInstance(
					recommmendResult.id,
					recommmendResult.title,
					recommmendResult.price,
					recommmendResult.hasTeachingMat != "0"
			)
			dialog.show(activity?.supportFragmentManager, "OrderInfoDialog")
			
		}
	}
	
	override fun getDialogLayoutID() = R.layout.dialog_confirm_order
	
	private lateinit var adapter: GoodCourseAdapter
	
	override fun onDestroyView() {
		super.onDestroyView()
	}
	
	companion object {
		fun newInstance(): GoodCourseDialog {
			return GoodCourseDialog()
		}
		
		const val TAG = "GoodCourseDialog"
	}
	
}
