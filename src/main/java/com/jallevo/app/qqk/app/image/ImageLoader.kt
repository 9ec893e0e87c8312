package com.jallevo.app.qqk.app.image

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solmevan.village.huawei.R
import java.io.File

/**
 * Loads pictures into views through Glide, and measures and clears Glide's disk cache.
 */
object ImageLoader {

    fun load(view: ImageView, url: String, placeholder: Int = R.drawable.welfare_activity_default) {
        // A reply can arrive after its screen was left, and Glide throws for a destroyed activity.
        if ((view.context as? Activity)?.isDestroyed == true) return
        Glide.with(view).load(url).apply(RequestOptions().placeholder(placeholder)).into(view)
    }

    /** tag names the part of the app that shows the picture. */
    fun load(view: ImageView, url: String, tag: String) = load(view, url)

    fun getCacheSize(context: Context): String {
        val bytes = Glide.getPhotoCacheDir(context)?.walk()?.filter(File::isFile)?.sumOf { it.length() } ?: 0L
        return "%.1fMB".format(bytes / 1024.0 / 1024.0)
    }

    fun clearCache(context: Context) {
        Glide.get(context).clearMemory()
        Glide.getPhotoCacheDir(context)?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
