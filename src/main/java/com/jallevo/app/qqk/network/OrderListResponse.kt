package com.jallevo.app.qqk.network

/**
 * One of the user's orders.
 */
data class OrderListResponse(
        val orderId: String = "",
        val isPayWaiting: Boolean = false,
        val imageUrl: String = "",
        val title: String = "",
        val isBook: Boolean = false,
        val isVideo: Boolean = false,
        val goodsType: String = "",
        val orderTime: String = "",
        val price: String = "",
        val payDeadline: String = ""
)
