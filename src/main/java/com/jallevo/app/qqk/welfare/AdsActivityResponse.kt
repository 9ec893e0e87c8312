package com.jallevo.app.qqk.welfare

/**
 * An ad, activity or message. type "1" means link names a screen of the app; any other type
 * means link is a web page. imageUrl, linkType, jumpType and linkUrl are other names of the same
 * data.
 */
data class AdsActivityResponse(
        val id: String = "",
        val title: String = "",
        val description: String = "",
        val content: String = "",
        val image: String = "",
        val type: String = "",
        val link: String = "",
        val readStatus: String = ""
) {
    val imageUrl: String get() = image
    val linkType: String get() = type
    val jumpType: String get() = type
    val linkUrl: String get() = link
}
