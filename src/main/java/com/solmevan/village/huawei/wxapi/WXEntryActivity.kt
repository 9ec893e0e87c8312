/*
 * Handles WeChat callbacks via Umeng's WXCallbackActivity and caches views found by id in a lazily
 * created map.
 */
package com.solmevan.village.huawei.wxapi

import android.view.View
import com.umeng.socialize.weixin.view.WXCallbackActivity
import java.util.HashMap

class WXEntryActivity : WXCallbackActivity() {


    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache!![id]
        // A stored null counts as a miss, so ids that findViewById cannot resolve are searched
        // again on every call.
        if (null == view) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearCache() {
        if (null != viewCache) {
            viewCache!!.clear()
        }
    }
}
