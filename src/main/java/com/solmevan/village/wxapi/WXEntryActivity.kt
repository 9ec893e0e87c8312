/*
 * Handles WeChat callbacks through Umeng's WXCallbackActivity and memoizes findViewById results
 * per id in a map built on first lookup.
 */
package com.solmevan.village.wxapi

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
        // Stored nulls count as absent, so unresolved ids reach findViewById on each call.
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
