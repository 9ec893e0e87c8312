/*
 * This empty activity takes all its WeChat callback handling from WXCallbackActivity.
 */
package com.jallevo.app.qqk.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
