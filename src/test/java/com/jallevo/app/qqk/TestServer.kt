package com.jallevo.app.qqk

import android.os.Looper
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.stub.ApiServer
import org.robolectric.Shadows.shadowOf

/**
 * The server stand-in, started once on loopback, with the app pointed at it.
 */
object TestServer {
    private val server by lazy { ApiServer.start() }

    fun start() {
        ApiClient.baseUrl = server.url()
    }
}

/** Runs the main looper until done() holds: server answers arrive on it from OkHttp's threads. */
fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
