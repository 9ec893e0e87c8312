package com.jallevo.app.qqk.course

/**
 * A live course; startTime in seconds since 1970.
 */
data class LiveCourseResponse(
        val courseId: String = "",
        val title: String = "",
        val startTime: String = "",
        val price: String = "",
        val courseMsg: String = "",
        val teachers: ArrayList<TeacherInfo> = ArrayList()
)
