/*
 * Callbacks DownloadManager invokes on the main thread for progress, failure and completion.
 */
package com.jallevo.app.qqk.app

interface DownloadCallback {
    fun onProgress(isLoadOver: Boolean, progress: Int)
    fun onFailed()
    fun onFinished()
}
