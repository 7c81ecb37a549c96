/*
 * Shows the outlines found by a multiple-objects frame handler. Results arrive through
 * multipleObjectDetectorHandler and are posted to the UI thread. setPolygons stores them together
 * with the orientation of their frame. onDraw then maps each four-corner polygon to view pixels
 * with a PolygonHelper that onSizeChanged sizes to the view.
 */
package io.gallero.sdk.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.multipleobjects.MultipleObjectsFrameHandler
import io.gallero.sdk.ui.docdetector.R
import io.gallero.sdk.util.view.PolygonHelper

/** Draws the outlines of the objects that the multiple-objects frame handler finds in the preview. */
class MultiplePolygonsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), BasePolygonView {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(io.gallero.sdk.docdetection.R.dimen.polygon_stroke_width)
        color = ContextCompat.getColor(context, R.color.gallero_sdk_polygon_stroke_ok)
    }
    private val polygonHelper = PolygonHelper()
    /**
     * This is a scratch buffer for four x,y corner pairs. Every polygon reuses it, so onDraw
     * allocates nothing.
     */
    private val points = FloatArray(8)

    /** The polygons drawn now (normalised, in the frame's orientation). */
    var polygons: List<List<PointF>> = emptyList()
        private set
    private var frameOrientation = 0

    @JvmField
    val multipleObjectDetectorHandler = MultipleObjectsFrameHandler.ResultHandler { result ->
        if (result is FrameHandlerResult.Success) post { setPolygons(result.value.polygons, result.value.frameOrientation) }
        false
    }

    fun setPolygons(polygons: List<List<PointF>>, frameOrientation: Int) {
        this.polygons = polygons
        this.frameOrientation = frameOrientation
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The helper maps points into the full view area, so it is updated each time the view's
        // size changes.
        polygonHelper.setLayout(0, 0, w, h)
    }

    override fun onDraw(canvas: Canvas) {
        // The rotation is set on every draw, so the helper always uses the orientation of the
        // frame the current polygons came from.
        polygonHelper.rotation = frameOrientation
        // Polygons without exactly four points are skipped, because the buffer only holds four
        // corners.
        for (polygon in polygons.filter { it.size == 4 }) {
            polygonHelper.polygonToPoints(polygon, points)
            for (i in 0 until 4) {
                // j wraps to 0 for the last edge, so i = 3 joins corner 3 back to corner 0 and
                // closes the outline.
                val j = (i + 1) % 4
                canvas.drawLine(points[2 * i], points[2 * i + 1], points[2 * j], points[2 * j + 1], paint)
            }
        }
    }
}
