package io.gallero.sdk.ui.view.generictext

import android.content.Context
import android.util.AttributeSet
import io.gallero.sdk.ui.camera.FinderOverlayView

/**
 * The text data screen's finder: a line of a fixed height (unzoomed, in pixels), scaled by the step's zoom level,
 * as wide as its aspect ratio asks and the finder allows, about the centre that the finder overlay gives.
 */
class TextFinderOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FinderOverlayView(context, attrs) {
    private var fixedFinderHeight = -1
    private var zoomLevel = 1f

    fun setFixedFinderHeight(height: Int) { fixedFinderHeight = height; requestLayout() }

    fun setZoomLevel(level: Float) { zoomLevel = level; requestLayout() }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (fixedFinderHeight <= 0 || finderRect.isEmpty) return
        val ratio = finderRect.width().toDouble() / finderRect.height()
        val height = (fixedFinderHeight * zoomLevel).toInt()
        val width = minOf((height * ratio).toInt(), right - left)
        val cx = finderRect.centerX()
        val cy = finderRect.centerY()
        finderRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2)
    }
}
