package io.gallero.sdk.util

import android.graphics.PointF

/** Polygons in normalised (0..1) coordinates. */
object PolygonHelper {
    /** The whole image: its four corners clockwise from the top left. */
    @JvmStatic
    fun getFullPolygon(): List<PointF> = listOf(PointF(0f, 0f), PointF(1f, 0f), PointF(1f, 1f), PointF(0f, 1f))

    /**
     * The points of a frame turned clockwise by [orientation] degrees (0, 90, 180, 270) into the display's
     * orientation; the ring starts again at the top-left point.
     */
    @JvmStatic
    fun rotatePolygon(points: List<PointF>, orientation: Int): List<PointF> {
        val turned = points.map {
            when ((orientation % 360 + 360) % 360) {
                90 -> PointF(1 - it.y, it.x)
                180 -> PointF(1 - it.x, 1 - it.y)
                270 -> PointF(it.y, 1 - it.x)
                else -> PointF(it.x, it.y)
            }
        }
        val first = turned.indices.minByOrNull { turned[it].x + turned[it].y } ?: return turned
        return turned.indices.map { turned[(first + it) % turned.size] }
    }
}
