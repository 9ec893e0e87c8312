package com.jallevo.app.qqk.network

/**
 * One exam goal the user can choose.
 */
data class ExamCategoryResponse(
        val id: String = "",
        val name: String = ""
)
