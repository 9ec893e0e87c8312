package com.jallevo.app.qqk.app

/**
 * The app's events, carried on greenrobot's default bus.
 */
object EventBus {

    private val bus get() = org.greenrobot.eventbus.EventBus.getDefault()

    fun post(event: AppEvent<Any?>) = bus.post(event)

    fun register(subscriber: Any) = bus.register(subscriber)

    fun unregister(subscriber: Any) = bus.unregister(subscriber)
}
