/*
 * Wraps every server endpoint the app uses as a one-line method that names the path, builds its
 * parameter map and picks the Gson Type its data parses into, then hands all of it to the private
 * post. post adds the session's token and userId and sends the form asynchronously through one
 * shared OkHttp client. It then unwraps the code/msg/data envelope and posts the matching callback
 * to the main thread. The nested objects only group the endpoints; they share the outer object's
 * client, Gson instance and Handler, and no callback runs synchronously inside the call that
 * starts the request.
 */
package com.jallevo.app.qqk.network

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jallevo.app.qqk.app.AppApplication
import com.jallevo.app.qqk.app.TimeFormatter
import com.jallevo.app.qqk.course.ClassScheduleResponse
import com.jallevo.app.qqk.course.LiveCourseResponse
import com.jallevo.app.qqk.course.PackageListResponse
import com.jallevo.app.qqk.course.PackageResult
import com.jallevo.app.qqk.course.RecommmendResult
import com.jallevo.app.qqk.user.UserHelper
import com.jallevo.app.qqk.welfare.AdsActivityResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type

/**
 * The app's server API. Each call is a form POST to baseUrl + the call's name; the server answers
 * {"code":0,"msg":"","data":...}. Callbacks run on the main thread.
 */
object ApiClient {

    /** The server's address; tests and the start point it at the stand-in. */
    var baseUrl: String = System.getProperty("qqk.api.url") ?: "http://localhost:8800/"

    /**
     * One client serves every endpoint, so its connection pool and dispatcher threads are shared
     * across all calls.
     */
    private val http = OkHttpClient()
    private val gson = Gson()
    /**
     * OkHttp calls back on its own worker threads; every success, error and failure is re-posted
     * through this Handler so callers can touch views directly.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * Type for calls whose data is ignored; Gson turns whatever data holds into generic maps,
     * lists or primitives, which the wrappers drop.
     */
    private val NONE: Type = Any::class.java

    /**
     * The anonymous TypeToken subclass keeps T's generic arguments at runtime, so
     * ArrayList<DiamondPack> yields DiamondPack elements rather than Gson's default maps.
     */
    private inline fun <reified T> dataType(): Type = object : TypeToken<T>() {}.type

    /**
     * Posts the params with the session's token and userId. Code 0 hands data to success, another
     * code goes to error, and a network failure to failure if given, else to error with code -1.
     */
    private fun <T> post(path: String, params: Map<String, String>, type: Type, success: (T) -> Unit,
                         error: (Int, String) -> Unit = { _, _ -> }, failure: (() -> Unit)? = null) {
        val form = FormBody.Builder()
        // Session fields go in first, and putAll then replaces them when params repeat a key.
        // Calls such as getMyCourses or fetchWelfare therefore send the token or userId they were
        // given instead of the session's, while the linked map keeps token and userId as the first
        // two fields either way.
        val fields = linkedMapOf("token" to UserHelper.getToken(), "userId" to UserHelper.getUserId())
        fields.putAll(params)
        for ((key, value) in fields) form.add(key, value)
        val request = Request.Builder().url(baseUrl + path).post(form.build()).build()
        // enqueue returns at once; the request runs on OkHttp's dispatcher and ends in exactly one
        // of the two callbacks below.
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // With no failure handler, a connection error reaches error as (-1, "网络异常"). Most
                // wrappers keep the do-nothing default error, so for them such failures are
                // silently dropped.
                main.post { if (failure != null) failure() else error(-1, "网络异常") }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // string() reads the whole body and closes it; a null body, malformed JSON or
                    // a missing code field throws and lands in the catch.
                    val reply = gson.fromJson(response.body()!!.string(), JsonObject::class.java)
                    val code = reply.get("code").asInt
                    if (code == 0) {
                        // data is parsed here on the worker thread with the wrapper's Type, so
                        // only the finished object crosses to the main thread.
                        val data: T = gson.fromJson(reply.get("data"), type)
                        main.post { success(data) }
                    } else {
                        // A missing msg becomes an empty string: {"code":1001} reaches error as
                        // (1001, "").
                        val msg = reply.get("msg")?.asString ?: ""
                        main.post { error(code, msg) }
                    }
                } catch (e: Exception) {
                    // Parse errors are reported like network errors, so a garbled reply also ends
                    // in failure or in error(-1, "网络异常").
                    onFailure(call, IOException(e))
                }
            }
        })
    }

    /**
     * Only success is wired; server errors and network failures go to the default error, which
     * does nothing, so cb may simply never run.
     */
    fun checkVersionUpdate(versionCode: String, payAppType: String, cb: (CheckVersionUpdateResponse) -> Unit) =
            post("checkVersionUpdate", mapOf("versionCode" to versionCode, "payAppType" to payAppType),
                    dataType<CheckVersionUpdateResponse>(), cb)

    /**
     * Server messages are shown as a toast with the application context, which needs
     * AppApplication.appApplication to be set by then.
     */
    fun modifyPassword(old: String, new: String, cb: () -> Unit) =
            post<Any?>("modifyPassword", mapOf("old" to old, "new" to new), NONE, { cb() },
                    { _, msg -> TimeFormatter.showToast(msg, AppApplication.appApplication!!) })

    object AdClickApi {

        fun report(event: String, cb: () -> Unit) =
                post<Any?>("report", mapOf("event" to event), NONE, { cb() })

        // error is passed through, so the caller sees both the server's code and msg and the (-1,
        // "网络异常") network case.
        fun sendSms(phone: String, success: () -> Unit, error: (Int, String) -> Unit) =
                post<Any?>("sendSms", mapOf("phone" to phone), NONE, { success() }, error)

        fun verifySms(phone: String, code: String, success: () -> Unit, error: (Int, String) -> Unit) =
                post<Any?>("verifySms", mapOf("phone" to phone, "code" to code), NONE, { success() }, error)

        fun recordClick(id: String, token: String, cb: () -> Unit) =
                post<Any?>("recordClick", mapOf("id" to id, "token" to token), NONE, { cb() })

        fun getHwPayInfo(orderId: String, success: (HwPayInfo) -> Unit, error: (Int, String) -> Unit) =
                post("getHwPayInfo", mapOf("orderId" to orderId), dataType<HwPayInfo>(), success, error)

        fun getVivoPayInfo(orderId: String, success: (VivoPayInfo) -> Unit, error: (Int, String) -> Unit) =
                post("getVivoPayInfo", mapOf("orderId" to orderId), dataType<VivoPayInfo>(), success, error)

        fun getMiPayInfo(orderId: String, success: (MiPayInfo) -> Unit, error: (Int, String) -> Unit) =
                post("getMiPayInfo", mapOf("orderId" to orderId), dataType<MiPayInfo>(), success, error)

        fun getOrderList(page: String, cb: (ArrayList<OrderListResponse>) -> Unit) =
                post("getOrderList", mapOf("page" to page), dataType<ArrayList<OrderListResponse>>(), cb)

        // An empty map still sends the session's token and userId.
        fun getPublicInfo(cb: (PublicInfo) -> Unit) =
                post("getPublicInfo", mapOf(), dataType<PublicInfo>(), cb)

        fun requestForUser(userId: String, cb: () -> Unit) =
                post<Any?>("requestForUser", mapOf("userId" to userId), NONE, { cb() })

        fun request(cb: () -> Unit) =
                post<Any?>("request", mapOf(), NONE, { cb() })

        fun resetPassword(phone: String, password: String, success: () -> Unit, error: (Int, String) -> Unit) =
                post<Any?>("resetPassword", mapOf("phone" to phone, "password" to password), NONE, { success() }, error)

        /** questionId is "" for feedback on the app. */
        fun submitFeedback(questionId: String, content: String, cb: () -> Unit) =
                post<Any?>("submitFeedback", mapOf("questionId" to questionId, "content" to content), NONE, { cb() })

        fun getOrderInfo(orderId: String, cb: (OrderListResponse) -> Unit) =
                post("getOrderInfo", mapOf("orderId" to orderId), dataType<OrderListResponse>(), cb)

        /** cb gets the new order's id. */
        fun createOrder(courseId: String, diamondCount: String, withMaterial: String, cb: (String) -> Unit,
                        error: (Int, String) -> Unit) =
                post("createOrder", mapOf("courseId" to courseId, "diamondCount" to diamondCount,
                        "withMaterial" to withMaterial), dataType<String>(), cb, error)

        /** Called when the billing SDK says paid; the server marks the order paid. */
        fun confirmPay(orderId: String, channel: String, cb: () -> Unit) =
                post<Any?>("confirmPay", mapOf("orderId" to orderId, "channel" to channel), NONE, { cb() })

        fun getDiamondPacks(cb: (ArrayList<DiamondPack>) -> Unit) =
                post("getDiamondPacks", mapOf(), dataType<ArrayList<DiamondPack>>(), cb)

        /** cb gets the new order's id. */
        fun buyDiamond(packId: String, cb: (String) -> Unit) =
                post("buyDiamond", mapOf("packId" to packId), dataType<String>(), cb)

        // kind goes out as its decimal text, so 1 becomes "1"; DiamondTaskFragment passes the kind
        // it was created with.
        fun getDiamondTasks(kind: Int, cb: (ArrayList<DiamondTask>) -> Unit) =
                post("getDiamondTasks", mapOf("kind" to kind.toString()), dataType<ArrayList<DiamondTask>>(), cb)

        // error receives the server's code and msg for a refused claim, which DiamondTaskFragment
        // shows as a toast.
        fun claimTask(taskId: String, cb: () -> Unit, error: (Int, String) -> Unit) =
                post<Any?>("claimTask", mapOf("taskId" to taskId), NONE, { cb() }, error)
    }

    object WelfareApi {

        /**
         * The userId given here replaces the session's userId in the form, because params override
         * the session fields in post.
         */
        fun getAds(type: String, page: String, pageSize: String, userId: String, cb: (ArrayList<AdsActivityResponse>) -> Unit) =
                post("getAds", mapOf("type" to type, "page" to page, "pageSize" to pageSize, "userId" to userId),
                        dataType<ArrayList<AdsActivityResponse>>(), cb)

        fun loadPendingAds(cb: (ArrayList<AdsActivityResponse>) -> Unit) =
                post("loadPendingAds", mapOf(), dataType<ArrayList<AdsActivityResponse>>(), cb)

        /**
         * Both the token and the userId given here replace the session's values in the posted
         * form.
         */
        fun fetchWelfare(type: String, userId: String, page: String, pageSize: String, status: String, token: String,
                         cb: (ArrayList<AdsActivityResponse>) -> Unit) =
                post("fetchWelfare", mapOf("type" to type, "userId" to userId, "page" to page, "pageSize" to pageSize,
                        "status" to status, "token" to token), dataType<ArrayList<AdsActivityResponse>>(), cb)

        /** user is the caller's user id or token; the session's own token is what counts. */
        fun fetchPackages(user: String, appId: String, free: String, live: String, page: String, pageSize: String,
                          cb: (PagedList<PackageResult>) -> Unit) =
                post("fetchPackages", mapOf("user" to user, "appId" to appId, "free" to free, "live" to live,
                        "page" to page, "pageSize" to pageSize), dataType<PagedList<PackageResult>>(), cb)
    }

    object PackageRepository {

        fun getRecommend(appId: String, userId: String, page: String, cb: (PagedList<RecommmendResult>) -> Unit) =
                post("getRecommend", mapOf("appId" to appId, "userId" to userId, "page" to page),
                        dataType<PagedList<RecommmendResult>>(), cb)

        fun getPackageList(productId: String, payTime: String, cb: (ArrayList<PackageListResponse>) -> Unit) =
                post("getPackageList", mapOf("productId" to productId, "payTime" to payTime),
                        dataType<ArrayList<PackageListResponse>>(), cb)

        fun loadSchedules(packageId: String, cb: (ArrayList<ClassScheduleResponse>) -> Unit) =
                post("loadSchedules", mapOf("packageId" to packageId), dataType<ArrayList<ClassScheduleResponse>>(), cb)

        fun getMyCourses(token: String, userId: String, cb: (ArrayList<MyCourse>) -> Unit) =
                post("getMyCourses", mapOf("token" to token, "userId" to userId), dataType<ArrayList<MyCourse>>(), cb)

        fun getLiveCourseList(appId: String, userId: String, page: String, pageSize: String, year: String, month: String,
                              order: String, live: String, cb: (PagedList<LiveCourseResponse>) -> Unit) =
                post("getLiveCourseList", mapOf("appId" to appId, "userId" to userId, "page" to page,
                        "pageSize" to pageSize, "year" to year, "month" to month, "order" to order, "live" to live),
                        dataType<PagedList<LiveCourseResponse>>(), cb)

        fun getCourseDetail(courseId: String, cb: (RecommmendResult) -> Unit) =
                post("getCourseDetail", mapOf("courseId" to courseId), dataType<RecommmendResult>(), cb)

        fun getCourseList(type: String, page: String, cb: (ArrayList<RecommmendResult>) -> Unit) =
                post("getCourseList", mapOf("type" to type, "page" to page), dataType<ArrayList<RecommmendResult>>(), cb)
    }

    object ExamApi {

        fun getExamCategoryList(cb: (ArrayList<ExamCategoryResponse>) -> Unit) =
                post("getExamCategoryList", mapOf(), dataType<ArrayList<ExamCategoryResponse>>(), cb)

        fun fetchExams(type: String, cb: (ArrayList<ExamSite>) -> Unit) =
                post("fetchExams", mapOf("type" to type), dataType<ArrayList<ExamSite>>(), cb)

        fun getExamDetail(examId: String, cb: (ExamSite) -> Unit) =
                post("getExamDetail", mapOf("examId" to examId), dataType<ExamSite>(), cb)
    }

    object ProfileUpdater {

        /**
         * This is the only wrapper that passes failure, so for login a network failure reaches
         * failure and never error.
         */
        fun login(phone: String, password: String, hwOpenId: String, success: (RegisterResponse) -> Unit,
                  error: (Int, String) -> Unit, failure: () -> Unit) =
                post("login", mapOf("phone" to phone, "password" to password, "hwOpenId" to hwOpenId),
                        dataType<RegisterResponse>(), success, error, failure)

        fun fetchUserInfo(cb: (UserInfo) -> Unit) =
                post("fetchUserInfo", mapOf(), dataType<UserInfo>(), cb)
    }

    object ContentApi {

        fun getActivityList(type: String, page: String, pageSize: String, token: String,
                            cb: (ArrayList<AdsActivityResponse>) -> Unit) =
                post("getActivityList", mapOf("type" to type, "page" to page, "pageSize" to pageSize, "token" to token),
                        dataType<ArrayList<AdsActivityResponse>>(), cb)
    }

    object Instance {

        fun loadQuestions(historyId: String, cb: (ArrayList<ExerciseQuestionResponse>) -> Unit) =
                post("loadQuestions", mapOf("historyId" to historyId), dataType<ArrayList<ExerciseQuestionResponse>>(), cb)

        /**
         * This call changes no local state; a question's alreadyCollected flag is set separately,
         * for example through markCollected.
         */
        fun addCollect(questionId: String, cb: () -> Unit) =
                post<Any?>("addCollect", mapOf("questionId" to questionId), NONE, { cb() })

        fun removeCollect(questionId: String, cb: () -> Unit) =
                post<Any?>("removeCollect", mapOf("questionId" to questionId), NONE, { cb() })

        fun getExamVipInfo(courseId: String, cb: (ExamVipInfo) -> Unit) =
                post("getExamVipInfo", mapOf("courseId" to courseId), dataType<ExamVipInfo>(), cb)

        fun loadPaperQuestions(paperId: String, cb: (ArrayList<ExerciseQuestionResponse>) -> Unit) =
                post("loadPaperQuestions", mapOf("paperId" to paperId), dataType<ArrayList<ExerciseQuestionResponse>>(), cb)

        fun getExamReport(paperId: String, cb: (ExamReport) -> Unit) =
                post("getExamReport", mapOf("paperId" to paperId), dataType<ExamReport>(), cb)

        fun getPracticeRecords(type: String, cb: (ArrayList<PracticeRecord>) -> Unit) =
                post("getPracticeRecords", mapOf("type" to type), dataType<ArrayList<PracticeRecord>>(), cb)
    }
}
