package com.jallevo.app.qqk.network

/**
 * Path segments of the share pages.
 */
object ShareUrls {

    fun forQuestion(questionId: String) = "share.html"
}
