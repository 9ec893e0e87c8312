package com.jallevo.app.qqk.course

/**
 * A package of a bought course; productId is the package's id. Times and remainTime in seconds.
 */
data class PackageListResponse(
        val productId: String = "",
        val title: String = "",
        val startTime: String = "",
        val endTime: String = "",
        val remainTime: String = "",
        val classHours: String = ""
)
