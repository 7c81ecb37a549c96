/*
 * Draws a ring with a cross at a given point. Callers set or clear the point and the image
 * rotation, and each setter invalidates the view so that onDraw repaints with the latest state.
 * While no point is set, nothing is drawn.
 */
package io.gallero.sdk.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View

/** Marks where a crop corner is being dragged: a ring with a cross at the finger, turned with the image. */
class MagnifierView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    }
    private var location: PointF? = null
    private var imageRotation = 0f

    fun drawMagnifier(location: PointF) {
        // The point is copied, so later changes to the caller's object do not move the marker.
        this.location = PointF(location.x, location.y)
        invalidate()
    }

    fun eraseMagnifier() {
        location = null
        invalidate()
    }

    fun setImageRotation(rotation: Float) {
        imageRotation = rotation
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val p = location ?: return
        // The radius is an eighth of the shorter side. For example, a view of 800×1200 gives a
        // radius of 100, with cross arms reaching 50 each way.
        val r = minOf(width, height) / 8f
        canvas.save()
        // The canvas turns around the view's centre, and save and restore keep that rotation out
        // of any later drawing.
        canvas.rotate(imageRotation, width / 2f, height / 2f)
        canvas.drawCircle(p.x, p.y, r, paint)
        canvas.drawLine(p.x - r / 2, p.y, p.x + r / 2, p.y, paint)
        canvas.drawLine(p.x, p.y - r / 2, p.x, p.y + r / 2, paint)
        canvas.restore()
    }
}
