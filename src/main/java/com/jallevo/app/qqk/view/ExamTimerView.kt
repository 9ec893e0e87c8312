package com.jallevo.app.qqk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Counts down each second to an end time and hands the time left, as HH:mm:ss, to a listener.
 */
class ExamTimerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var endTime = 0L
    private var onTime: (String) -> Unit = {}

    fun setEndTime(endTime: Long) {
        this.endTime = endTime
    }

    fun setOnTime(onTime: (String) -> Unit) {
        this.onTime = onTime
    }

    fun run() {
        val left = Math.max(0L, (endTime - System.currentTimeMillis()) / 1000)
        onTime("%02d:%02d:%02d".format(left / 3600, left / 60 % 60, left % 60))
        if (left > 0) postDelayed({ run() }, 1000)
    }
}
