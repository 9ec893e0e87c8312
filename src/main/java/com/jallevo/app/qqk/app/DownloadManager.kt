/*
 * Streams a URL to a file with OkHttp on a new background thread, copying 8 KB chunks and posting
 * each percentage to the main-thread handler. A caller gets onProgress(false, n) per chunk, then
 * onProgress(true, 100) followed by onFinished, or onFailed if anything throws.
 */
package com.jallevo.app.qqk.app

import android.os.Handler
import android.os.Looper
import com.jallevo.app.qqk.network.ApiClient
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads a file over HTTP into destPath, reporting progress in percent on the main thread. A
 * bare file name is fetched from the server's apk/ folder.
 */
object DownloadManager {

    /**
     * Posts every callback to the main looper, so DownloadCallback implementations can touch
     * views.
     */
    private val main = Handler(Looper.getMainLooper())

    fun download(url: String, destPath: String, callback: DownloadCallback) {
        // A url without a scheme, such as "app.apk", becomes baseUrl + "apk/app.apk".
        val fullUrl = if (url.contains("://")) url else ApiClient.baseUrl + "apk/" + url
        Thread {
            try {
                OkHttpClient().newCall(Request.Builder().url(fullUrl).build()).execute().use { response ->
                    val body = response.body()!!
                    if (!response.isSuccessful) throw java.io.IOException(response.message())
                    val file = File(destPath).apply { parentFile?.mkdirs() }
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                // Percent of the content length: 4096 of 8192 bytes gives 50. When
                                // the length is unknown (-1), the progress stays 0 until the final
                                // onProgress(true, 100).
                                val progress = if (total > 0) (done * 100 / total).toInt() else 0
                                main.post { callback.onProgress(false, progress) }
                            }
                        }
                    }
                }
                main.post {
                    callback.onProgress(true, 100)
                    callback.onFinished()
                }
            } catch (e: Exception) {
                // Any exception, including the IOException thrown above for an HTTP error status,
                // ends in a single onFailed.
                main.post { callback.onFailed() }
            }
        }.start()
    }
}
