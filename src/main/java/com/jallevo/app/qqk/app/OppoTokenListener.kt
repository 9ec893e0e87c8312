/*
 * Receives the OPPO push registration ID, logs it, and stores it with UserHelper.saveToken, as the
 * Mi listener does.
 */
package com.jallevo.app.qqk.app

import android.util.Log
import com.jallevo.app.qqk.user.UserHelper
import com.xf.pushsdk.listener.PushDevice

class OppoTokenListener : PushDevice {
    override fun onTokenRegID(tokenID: String) {
        Log.e("AppApplication", "-----oppo-------->"+tokenID)
        UserHelper.saveToken(tokenID)
    }
}
