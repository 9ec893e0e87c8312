package com.jallevo.app.qqk.course

/**
 * A free course on the welfare lists; times in seconds since 1970. joinNum and imageUrl are other
 * names of followNum and cover.
 */
data class PackageResult(
        val id: String = "",
        val title: String = "",
        val startTime: String = "",
        val endTime: String = "",
        val followNum: String = "",
        val price: String = "",
        val cover: String = ""
) {
    val joinNum: String get() = followNum
    val imageUrl: String get() = cover
}
