/*
 * Receives the Mi push registration ID, logs it, and stores it with UserHelper.saveToken.
 */
package com.jallevo.app.qqk.app

import android.util.Log
import com.jallevo.app.qqk.user.UserHelper
import com.xf.pushsdk.listener.PushDevice

class MiTokenListener : PushDevice {
    override fun onTokenRegID(tokenID: String) {
        Log.e("AppApplication", "-----小米-------->"+tokenID)
        UserHelper.saveToken(tokenID)
    }
}
