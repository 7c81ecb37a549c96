package io.gallero.sdk.util

import android.graphics.PointF

/** Polygons in normalised (0..1) coordinates. */
object PolygonHelper {
    /** The whole image: its four corners clockwise from the top left. */
    @JvmStatic
    fun getFullPolygon(): List<PointF> = listOf(PointF(0f, 0f), PointF(1f, 0f), PointF(1f, 1f), PointF(0f, 1f))
}
