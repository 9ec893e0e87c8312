/*
 * Tells the banner library which page layout to inflate, and wraps each inflated page in a
 * LocalImageHolderView that shows one ad image.
 */
package com.jallevo.app.qqk.welfare

import android.view.View
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.solmevan.village.huawei.R

class BannerHolderCreator : CBViewHolderCreator {
    override fun getLayoutId(): Int {
        return R.layout.banner_layout
    }

    override fun createHolder(itemView: View?): Holder<*> {
        return WelfareFragment.LocalImageHolderView(itemView)
    }
}
