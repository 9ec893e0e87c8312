package com.jallevo.app.qqk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.solmevan.village.huawei.R

/**
 * A row of the settings and profile lists: a title on the left, a value on the right.
 */
class ProfileItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_profile_item, this)
    }

    fun setTitle(title: Int) {
        findViewById<TextView>(R.id.item_title).setText(title)
    }

    fun setItemValue(value: String) {
        findViewById<TextView>(R.id.item_value).text = value
    }
}
