package io.gallero.sdk.ui.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Darkens the camera preview outside a finder frame of the required aspect ratio, centred in the view below the
 * top safe area; the finder may have a fixed height, which the zoom level scales.
 */
class FinderOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val overlayPaint = Paint().apply { color = Color.parseColor("#80000000") }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private var aspectRatios: List<FinderAspectRatio> = listOf(FinderAspectRatio(1.0, 1.0))
    private var fixedFinderHeight = -1
    private var zoomLevel = 1f
    private var safeAreaTop = 0

    /** The finder in view pixels (empty before the first layout). */
    val finderRect = Rect()

    fun setRequiredAspectRatios(ratios: List<FinderAspectRatio>) {
        aspectRatios = ratios
        updateFinder()
    }

    fun setFixedFinderHeight(heightPx: Int) {
        fixedFinderHeight = heightPx
        updateFinder()
    }

    fun setZoomLevel(level: Float) {
        zoomLevel = level
        updateFinder()
    }

    fun setOverlayColor(color: Int) {
        overlayPaint.color = color
        invalidate()
    }

    fun setStrokeColor(color: Int) {
        strokePaint.color = color
        invalidate()
    }

    fun setStrokeWidth(width: Int) {
        strokePaint.strokeWidth = width.toFloat()
        invalidate()
    }

    /** Keeps the finder below [top] pixels (e.g. under a toolbar). */
    fun setSafeAreaTop(top: Int) {
        safeAreaTop = top
        updateFinder()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateFinder()
    }

    private fun updateFinder() {
        val ratio = aspectRatios.firstOrNull()
        val availableHeight = height - safeAreaTop
        if (ratio == null || width <= 0 || availableHeight <= 0) {
            finderRect.setEmpty()
        } else {
            val padding = (16 * resources.displayMetrics.density).toInt()
            var finderWidth = width - 2 * padding
            var finderHeight = (finderWidth * ratio.height / ratio.width).toInt()
            if (fixedFinderHeight > 0) {
                finderHeight = (fixedFinderHeight * zoomLevel).toInt()
                finderWidth = minOf(width - 2 * padding, (finderHeight * ratio.width / ratio.height).toInt())
            }
            finderHeight = minOf(finderHeight, availableHeight - 2 * padding)
            val left = (width - finderWidth) / 2
            val top = safeAreaTop + (availableHeight - finderHeight) / 2
            finderRect.set(left, top, left + finderWidth, top + finderHeight)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (finderRect.isEmpty) {
            canvas.drawPaint(overlayPaint)
            return
        }
        val frame = RectF(finderRect)
        val path = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(frame, Path.Direction.CW)
        }
        canvas.drawPath(path, overlayPaint)
        canvas.drawRect(frame, strokePaint)
    }
}

/** Keeps [finderOverlay]'s finder below [topView] (a toolbar over the preview), following its layout. */
fun setViewAsTopSafeArea(finderOverlay: FinderOverlayView, topView: View) {
    topView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> finderOverlay.setSafeAreaTop(v.bottom) }
}
