package com.jallevo.app.qqk.live

import com.jallevo.app.qqk.app.AppApplication

/**
 * Entry of the live-class module. The live-class SDK is not part of this build, so init only keeps
 * the application.
 */
object LiveModule {

    var application: AppApplication? = null

    fun init(app: AppApplication?) {
        application = app
    }
}
