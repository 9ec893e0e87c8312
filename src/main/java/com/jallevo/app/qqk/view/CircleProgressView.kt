/*
 * setProgress stores the value and calls invalidate, which triggers onDraw. The grey full ring is
 * drawn first, and the green arc is drawn over it.
 */
package com.jallevo.app.qqk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise to a percentage, with the percentage in its middle.
 */
class CircleProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var progress = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 8f; textAlign = Paint.Align.CENTER; textSize = 28f }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The 8px inset matches the stroke width, so the stroke stays inside the view's bounds.
        val oval = RectF(8f, 8f, width - 8f, height - 8f)
        paint.style = Paint.Style.STROKE
        paint.color = Color.LTGRAY
        canvas.drawOval(oval, paint)
        paint.color = Color.parseColor("#FF00B956")
        // The arc starts at the top (-90°) and sweeps 3.6° per percent: progress 25 sweeps 90°, a
        // quarter ring.
        canvas.drawArc(oval, -90f, progress * 3.6f, false, paint)
        paint.style = Paint.Style.FILL
        // The +10 offset lowers the baseline so the 28px text sits near the vertical centre.
        canvas.drawText("$progress%", width / 2f, height / 2f + 10f, paint)
    }
}
