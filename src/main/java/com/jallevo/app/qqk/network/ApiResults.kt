package com.jallevo.app.qqk.network

/** A page of results. */
data class PagedList<T>(val list: ArrayList<T> = ArrayList())

/** A VIP course's papers with the course title. */
data class ExamVipInfo(val title: String = "", val list: ArrayList<ExamInfoListResponse> = ArrayList())

/** Where the book shop, the consultation page and the hot line are. */
data class PublicInfo(val bookUrl: String = "", val callPhone: String = "", val consultUrl: String = "")

/** The signed order the Huawei pay SDK takes. */
data class HwPayInfo(
        val requestId: String = "",
        val productName: String = "",
        val productDesc: String = "",
        val amount: String = "",
        val sign: String = ""
)

/** The signed order the vivo pay SDK takes. */
data class VivoPayInfo(
        val appId: String = "",
        val productName: String = "",
        val orderNumber: String = "",
        val productDesc: String = "",
        val orderAmount: String = "",
        val signature: String = "",
        val extInfo: String = ""
)

/** The signed order the Xiaomi pay SDK takes. */
data class MiPayInfo(val orderNumber: String = "", val payJson: String = "")

/** The user's profile and diamond balance. */
data class UserInfo(val userId: String = "", val userName: String = "", val diamondCount: String = "")

/** A course the user owns; payTime in seconds since 1970. */
data class MyCourse(val productId: String = "", val title: String = "", val coverPath: String = "", val payTime: String = "")

/** A pack of diamonds for sale; price in yuan. */
data class DiamondPack(val id: String = "", val diamondCount: String = "", val price: String = "")

/** A task that rewards diamonds; done once its reward is claimed. */
data class DiamondTask(val id: String = "", val title: String = "", val reward: String = "", val done: Boolean = false)

/** A mock exam; times in milliseconds since 1970. */
data class ExamSite(
        val id: String = "",
        val title: String = "",
        val description: String = "",
        val paperId: String = "",
        val examType: String = "",
        val joinNum: String = "",
        val startTime: Long = 0L,
        val endTime: Long = 0L
)

/** The user's result on a paper; timeUsed in seconds. */
data class ExamReport(val score: Int = 0, val rightNum: Int = 0, val wrongNum: Int = 0, val total: Int = 0, val timeUsed: Int = 0)

/** One practice session of the user; time in seconds since 1970. */
data class PracticeRecord(val id: String = "", val title: String = "", val questionNum: Int = 0, val wrongNum: Int = 0, val time: String = "")
