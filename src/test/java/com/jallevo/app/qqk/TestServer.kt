package com.jallevo.app.qqk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.jallevo.app.qqk.network.ApiClient
import com.jallevo.app.qqk.stub.ApiServer
import org.robolectric.Robolectric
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

/** Builds a screen and brings it to the front. */
inline fun <reified T : Activity> launch(intent: Intent? = null): T = Robolectric.buildActivity(T::class.java, intent).setup().get()

/** The next started screen: class simple name, extras' values by key. */
fun Activity.next() = shadowOf(this).nextStartedActivity.run {
    "${component!!.className.substringAfterLast('.')} ${extras?.keySet()?.sorted()?.map(extras!!::get)}"
}
