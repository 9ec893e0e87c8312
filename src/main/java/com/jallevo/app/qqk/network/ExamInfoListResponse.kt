package com.jallevo.app.qqk.network

/**
 * One VIP paper with the user's state: status "1" once done, progress in percent.
 */
data class ExamInfoListResponse(
        val status: String = "",
        val paper_id: String = "",
        val exam_length: String = "",
        val title: String = "",
        val error_num: String = "",
        val people_num: String = "",
        val progress: String = ""
)
