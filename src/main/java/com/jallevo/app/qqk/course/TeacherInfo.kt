package com.jallevo.app.qqk.course

/**
 * A course's teacher.
 */
data class TeacherInfo(val name: String = "", val avatar: String = "")
