/*
 * Builds a course purchase dialog whose icon, title, prices and buy action are set through chained
 * calls. Every constructor runs initView, which inflates the layout, wires the close and buy
 * buttons and sets the layout as content. Because of this, the setters can look up views as soon
 * as the dialog exists. Each setter returns the dialog itself through apply, so calls can be
 * chained before show.
 */
package com.jallevo.app.qqk.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.solmevan.village.huawei.R.id as ViewIds
import com.solmevan.village.huawei.R

class LiveCourseDialog : Dialog {
	
	constructor(context: Context) : super(context) {
		initView()
	}
	
	constructor(context: Context, themeResId: Int) : super(context, themeResId) {
		initView()
	}
	
	constructor(
			context: Context,
			cancelable: Boolean,
			cancelListener: DialogInterface.OnCancelListener?
	) : super(context, cancelable, cancelListener) {
		initView()
	}
	
	private lateinit var layout: View
	
	private fun initView() {
		layout = LayoutInflater.from(context).inflate(R.layout.dialog_live_course, null)
		// 设置关闭按钮点击事件
		layout.findViewById<ImageView>(ViewIds.iv_close).setOnClickListener {
			dismiss()
		}
		
		// The buy button runs the stored listener and then closes the dialog. setBuyClick must be
		// called before the tap, because reading the lateinit listener while it is unset throws.
		layout.findViewById<Button>(ViewIds.btn_buy).setOnClickListener {
			listener()
			dismiss()
		}
		setContentView(layout)
	}
	
	fun setDialogIcon(url: String)  = apply {
		Glide.with(context).load(url).into(layout.findViewById<ImageView>(ViewIds.iv_dialog))
	}
	
	fun setDialogTitle(title: String) = apply {
		layout.findViewById<TextView>(ViewIds.tv_title).text = title
	}
	
	fun setDialogPrice(price: String) = apply {
		// The yen sign at index 0 is shrunk to 0.6 size, and the price text after it keeps its
		// normal size.
		val sb = SpannableStringBuilder("¥$price")
		val span = RelativeSizeSpan(0.6f)
		sb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
		layout.findViewById<TextView>(ViewIds.tv_price).apply {
			text = sb
		}
	}
	
	/**
	 * The old price is shown exactly as given, with no currency sign added.
	 */
	fun setOldPrice(price: String) = apply {
		layout.findViewById<TextView>(ViewIds.tv_old_price).text = price
	}
	
	private lateinit var listener: () -> Unit
	
	fun setBuyClick(listener: () -> Unit) = apply {
		this.listener = listener
	}
	
	
}
