/*
 * Gives the CourseCenterFragment banner its page layout, item_banner_course_layout, and wraps each
 * inflated page in a LocalImageHolderView.
 */
package com.jallevo.app.qqk.course

import android.view.View
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.solmevan.village.huawei.R

class BannerSettingHolderCreator : CBViewHolderCreator {
    override fun createHolder(itemView: View?): Holder<*> {
        return CourseCenterFragment.LocalImageHolderView(itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_banner_course_layout
    }
}
