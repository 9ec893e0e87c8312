/*
 * Every value is stored as a string in the "user" SharedPreferences file. The login flag is kept
 * apart from the profile: saveUser stores data but does not mark the user logged in, which needs
 * onLoginSuccess. prefs is looked up through AppApplication.appApplication on each access, so that
 * reference must be set before any call.
 */
package com.jallevo.app.qqk.user

import android.content.Context
import com.jallevo.app.qqk.app.AppApplication
import com.jallevo.app.qqk.network.ExamCategoryResponse
import com.jallevo.app.qqk.network.RegisterResponse
import com.jallevo.app.qqk.network.UserInfo

/**
 * The user's session, one value per datum, kept in the app's preferences.
 */
object UserHelper {

    private val prefs
        get() = AppApplication.appApplication!!.getSharedPreferences("user", Context.MODE_PRIVATE)

    /**
     * A missing key, or a stored null, reads as "".
     */
    private fun get(key: String) = prefs.getString(key, "") ?: ""

    /**
     * apply() updates the in-memory values at once and writes to disk in the background.
     */
    private fun put(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun isLoggedIn() = prefs.getBoolean("loggedIn", false)

    fun setLoggedIn(loggedIn: Boolean) = prefs.edit().putBoolean("loggedIn", loggedIn).apply()

    fun saveUser(response: RegisterResponse) {
        put("userId", response.userId)
        put("token", response.token)
        put("userName", response.userName)
        put("goalId", response.goalId)
        put("goalName", response.goalName)
    }

    fun onLoginSuccess() = setLoggedIn(true)

    /**
     * clear() removes every key in the file, including the push token, goal and diamond count, not
     * only the login data.
     */
    fun logout() = prefs.edit().clear().apply()

    fun getUserId() = get("userId")

    fun getToken() = get("token")

    fun getUsername() = get("userName")

    /** The push service's registration id. */
    fun saveToken(tokenID: String) = put("pushToken", tokenID)

    fun getHwOpenId() = get("hwOpenId")

    fun setGoalId(goalId: String) = put("goalId", goalId)

    fun setGoalName(goalName: String) = put("goalName", goalName)

    fun hasExamGoal() = get("goalId").isNotEmpty()

    fun getExamGoalName(): String? = get("goalName")

    /**
     * Only the ids are kept, joined by commas: ids "3" and "7" become "3,7"; an empty list stores
     * "".
     */
    fun setExamGoalList(list: ArrayList<ExamCategoryResponse>) = put("goalList", list.joinToString(",") { it.id })

    fun setUserType(userType: String) = put("userType", userType)

    fun getUserType() = get("userType")

    /**
     * Derived from the login flag; no password value is read.
     */
    fun getPasswordStatus() = if (isLoggedIn()) "已设置" else "未设置"

    fun saveUserInfo(userInfo: UserInfo) = put("diamondCount", userInfo.diamondCount)

    /**
     * An unset or empty count reads as "0".
     */
    fun getDiamondCount() = get("diamondCount").ifEmpty { "0" }
}
