/*
 * Runs each of the three WXEntryActivity classes under Robolectric and checks that creating one
 * leaves it finishing, with its launch intent stored as WXCallbackActivity.lastIntent, then checks
 * that the huawei entry's findCachedViewById keeps a found view until clearCache.
 */
package com.solmevan.village.huawei.wxapi

import android.content.Intent
import android.widget.TextView
import com.umeng.socialize.weixin.view.WXCallbackActivity
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.jallevo.app.qqk.wxapi.WXEntryActivity as QqkEntry
import com.solmevan.village.wxapi.WXEntryActivity as VillageEntry

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    @Test
    fun entriesHandOnToTheCallbackAndCacheViews() {
        for (type in listOf(QqkEntry::class.java, VillageEntry::class.java, WXEntryActivity::class.java)) {
            val intent = Intent()
            assertTrue(Robolectric.buildActivity(type, intent).create().get().isFinishing)
            assertSame(intent, WXCallbackActivity.lastIntent)
        }
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java).get()
        val first = TextView(activity).apply { id = 7 }
        activity.setContentView(first)
        assertSame(first, activity.findCachedViewById(7))
        val second = TextView(activity).apply { id = 7 }
        activity.setContentView(second)
        // The second TextView has the same id 7 and has replaced the first as content, yet the
        // cached first one still comes back.
        assertSame(first, activity.findCachedViewById(7))
        activity.clearCache()
        assertSame(second, activity.findCachedViewById(7))
    }
}
