/*
 * Runs the app screen by screen and records each one. start() points ApiClient at the local test
 * server and builds the first intent. It then loops: build and resume that activity, let the main
 * looper run, dump the screen with show(), and follow whatever activity it started next. show()
 * collects visible texts through texts() and renders the window's decor view into a PNG. The loop
 * ends when no activity was started, or after the fifth screen.
 */
package com.jallevo.app.qqk

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start (not a test; `mvn test` does not pick it up): runs the app under Robolectric against
 * the server stand-in, from WelcomeActivity or from -Dstart.activity with -Dstart.extras=k=v,k=v,
 * and for each screen that comes up prints its visible texts and saves a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        TestServer.start()
        // WelcomeActivity is used only when the property is unset.
        val name = System.getProperty("start.activity") ?: "com.jallevo.app.qqk.app.WelcomeActivity"
        var intent: Intent? = Intent().setClassName(RuntimeEnvironment.getApplication(), name)
        // Pairs without "=" are dropped. A pair splits at its first "=", so "url=a=b" gives key
        // "url" and value "a=b". Every extra is a String.
        System.getProperty("start.extras")?.split(",")?.filter { it.contains("=") }?.forEach {
            intent!!.putExtra(it.substringBefore("="), it.substringAfter("="))
        }
        var screen = 1
        // The cap of five screens stops a chain of screens that keep starting others.
        while (intent != null && screen <= 5) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // Real wall time lets network answers come back from other threads; the idle below
            // then runs them on the main looper.
            Thread.sleep(1500)
            shadowOf(Looper.getMainLooper()).idle()
            show(activity, screen++)
            // Moving the looper clock four seconds fires delayed posts, such as a timed hand-off
            // to the next screen, before nextStartedActivity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun show(activity: Activity, screen: Int) {
        val root = activity.window.decorView
        println("== screen $screen: ${activity.javaClass.simpleName}")
        texts(root).forEach { println("   $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // For example, the second screen, if it is LoginActivity, is saved as
        // "2-LoginActivity.png".
        val file = File("target/screens/$screen-${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (picture: $file)")
    }

    /**
     * Depth-first order. isShown is false when the view or any ancestor is hidden, so a hidden
     * group drops its whole subtree. Blank texts are skipped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
