package com.jallevo.app.qqk.app

/**
 * An event on the app's bus: 1 = "packageId,productId" for the class schedule, 3 = show the
 * question-bank tab, 35 = the diamond balance changed.
 */
class AppEvent<out T>(val type: Int, val data: T? = null)
