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
    private var zoomLevel = 1f

    fun setZoomLevel(level: Float) { zoomLevel = level; requestLayout() }

    override fun fixedFinderHeightInLayout() = (fixedFinderHeight * zoomLevel).toInt()
}
