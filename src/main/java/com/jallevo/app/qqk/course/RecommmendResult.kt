package com.jallevo.app.qqk.course

/**
 * A course; times in seconds since 1970, prices in yuan such as "0.00".
 */
data class RecommmendResult(
        val id: String = "",
        val title: String = "",
        val price: String = "",
        val oldPrice: String = "",
        val message: String = "",
        val buyNum: String = "",
        val teachers: ArrayList<TeacherInfo> = ArrayList(),
        val beginTime: String = "",
        val endTime: String = "",
        val hasTeachingMat: String = "",
        val hasAudio: String = "",
        val coverPath: String = ""
)
