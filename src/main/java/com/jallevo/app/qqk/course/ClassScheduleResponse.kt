package com.jallevo.app.qqk.course

/**
 * A node of a package's schedule: a class holds units, a unit holds chapters.
 */
data class ClassScheduleResponse(
        val id: String = "",
        val title: String = "",
        val startTime: String = "",
        val children: ArrayList<ClassScheduleResponse>? = null
) {
    fun children(): ArrayList<ClassScheduleResponse> = children ?: ArrayList()
}
