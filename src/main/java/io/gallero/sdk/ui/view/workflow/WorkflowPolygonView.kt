/*
 * Takes each frame's detection through workflowResultHandler, which turns a four-point polygon
 * into the display's orientation and then posts it, with the OK flag, to the view's UI thread, so
 * polygon and ok are only written there. onDraw scales the normalised points to the view's current
 * size and draws the fill first, then the stroke, both rounded by the same corner effect. Each
 * styling property calls invalidate when set, so the next draw picks it up.
 */
package io.gallero.sdk.ui.view.workflow

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.util.PolygonHelper
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler

/**
 * Draws the polygon of a workflow step's live detection (normalised frame points, turned to the display's
 * orientation): stroke and fill, in their "OK" colours when the detection is good.
 */
class WorkflowPolygonView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val density = resources.displayMetrics.density
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var strokeColorOK = 0xFF4CAF50.toInt()
    private var fillColorOK = 0x334CAF50
    private var autoSnapProgressEnabled = true
    private var polygon: List<PointF> = emptyList()
    private var ok = false

    var strokeColor = 0xFFFFFFFF.toInt()
        set(value) { field = value; invalidate() }
    var strokeWidth = (3 * density).toInt()
        set(value) { field = value; invalidate() }
    var cornerRadius = (4 * density).toInt()
        set(value) { field = value; invalidate() }
    /**
     * A colour int of 0 is fully transparent, so by default only an OK detection gets a visible
     * fill.
     */
    var fillColor = 0
        set(value) { field = value; invalidate() }
    var drawShadows = false
        set(value) { field = value; invalidate() }

    fun setStrokeColorOK(color: Int) { strokeColorOK = color; invalidate() }
    fun setFillColorOK(color: Int) { fillColorOK = color; invalidate() }
    fun setAutoSnappingProgressStrokeColor(color: Int) { progressPaint.color = color }
    fun setAutoSnappingProgressStrokeWidth(width: Int) { progressPaint.strokeWidth = width.toFloat() }
    fun setAutoSnapProgressEnabled(enabled: Boolean) { autoSnapProgressEnabled = enabled }

    /** Takes each frame's detection and redraws. */
    val workflowResultHandler = WorkflowFrameHandler.ResultHandler { result ->
        if (result is FrameHandlerResult.Success) {
            val data = result.value
            // Any list without exactly four points becomes empty, which onDraw treats as nothing
            // to draw. The rotation runs before posting, so only the finished list is handed to
            // the UI thread.
            val points = if (data.polygon.size == 4) PolygonHelper.rotatePolygon(data.polygon, data.frameOrientation) else emptyList()
            post {
                polygon = points
                ok = data.detectionStatus == DetectionStatus.OK
                invalidate()
            }
        }
        // Returns false for every result. A non-Success result changes nothing, so the last
        // polygon stays on screen.
        false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (polygon.size != 4) return
        val path = Path()
        // Each normalised point is multiplied by the view's size; for example, (0.5, 0.25) on a
        // 400×800 view lands at pixel (200, 200).
        polygon.forEachIndexed { i, p ->
            if (i == 0) path.moveTo(p.x * width, p.y * height) else path.lineTo(p.x * width, p.y * height)
        }
        path.close()
        // One effect object is shared by fill and stroke so both outlines round their corners
        // identically.
        val effect = CornerPathEffect(cornerRadius.toFloat())
        fillPaint.color = if (ok) fillColorOK else fillColor
        fillPaint.pathEffect = effect
        canvas.drawPath(path, fillPaint)
        strokePaint.color = if (ok) strokeColorOK else strokeColor
        strokePaint.strokeWidth = strokeWidth.toFloat()
        strokePaint.pathEffect = effect
        // strokePaint is reused across draws, so the shadow must be cleared explicitly or an
        // earlier one would persist after drawShadows is turned off.
        if (drawShadows) strokePaint.setShadowLayer(2 * density, 0f, 0f, 0x80000000.toInt()) else strokePaint.clearShadowLayer()
        canvas.drawPath(path, strokePaint)
    }
}
