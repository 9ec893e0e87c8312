package com.jallevo.app.qqk.network

/**
 * The login answer: the user and the session token later calls send.
 */
data class RegisterResponse(
        val userId: String = "",
        val token: String = "",
        val userName: String = "",
        val goalId: String = "",
        val goalName: String = ""
)
