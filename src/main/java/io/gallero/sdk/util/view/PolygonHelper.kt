package io.gallero.sdk.util.view

import android.graphics.PointF
import io.gallero.sdk.core.contourdetector.Line2D
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Maps normalised polygons (0..1 of the un-rotated frame or image) to a view's pixels and back:
 * [polygonToPoints] for a live overlay of the view's bounds ([setLayout], turned by [rotation]), and
 * [getDrawingPolygon] / [getPolygonFromDrawingPolygon] for an image drawn at [setImageSize].
 */
class PolygonHelper {
    private var left = 0
    private var top = 0
    private var width = 0
    private var height = 0
    private var imageWidth = 0
    private var imageHeight = 0

    /** Clockwise turn (0, 90, 180, 270) of the frame that the polygon was found in. */
    var rotation: Int = 0

    fun setLayout(left: Int, top: Int, right: Int, bottom: Int) {
        this.left = left
        this.top = top
        width = right - left
        height = bottom - top
    }

    /** Writes x, y pairs of the polygon's points, turned by [rotation], in the view's pixels. */
    fun polygonToPoints(polygon: List<PointF>, points: FloatArray) {
        polygon.forEachIndexed { i, p ->
            if (2 * i + 1 >= points.size) return
            val (x, y) = when ((rotation % 360 + 360) % 360) {
                90 -> 1f - p.y to p.x
                180 -> 1f - p.x to 1f - p.y
                270 -> p.y to 1f - p.x
                else -> p.x to p.y
            }
            points[2 * i] = left + x * width
            points[2 * i + 1] = top + y * height
        }
    }

    fun setImageSize(width: Int, height: Int) {
        imageWidth = width
        imageHeight = height
    }

    /** Normalised polygon to the drawn image's pixels, into [drawing] (points are set in place, or added). */
    fun getDrawingPolygon(polygon: List<PointF>, drawing: MutableList<PointF>) {
        polygon.forEachIndexed { i, p ->
            if (i < drawing.size) drawing[i].set(p.x * imageWidth, p.y * imageHeight)
            else drawing.add(PointF(p.x * imageWidth, p.y * imageHeight))
        }
    }

    /** Drawn pixels back to a normalised polygon, set in place into [polygon]. */
    fun getPolygonFromDrawingPolygon(drawing: List<PointF>, polygon: List<PointF>) {
        if (imageWidth == 0 || imageHeight == 0) return
        drawing.forEachIndexed { i, p ->
            if (i < polygon.size) polygon[i].set(p.x / imageWidth, p.y / imageHeight)
        }
    }

    /** Scales normalised lines to the drawn image's pixels, in place; returns the same lines. */
    fun scaleLines(lines: List<Line2D>): Collection<Line2D> {
        lines.forEach {
            it.start.set(it.start.x * imageWidth, it.start.y * imageHeight)
            it.end.set(it.end.x * imageWidth, it.end.y * imageHeight)
        }
        return lines
    }

    /** A straight line a·x + b·y + c = 0. */
    class Line {
        private var a = 0f
        private var b = 0f
        private var c = 0f

        fun calculateLine(p1: PointF, p2: PointF) {
            a = p2.y - p1.y
            b = p1.x - p2.x
            c = -(a * p1.x + b * p1.y)
        }

        fun getDistanceToPoint(p: PointF): Float {
            val norm = sqrt(a * a + b * b)
            return if (norm == 0f) Float.MAX_VALUE else abs(a * p.x + b * p.y + c) / norm
        }

        /** The crossing point; NaN coordinates for parallel lines. */
        fun getIntersectionPoint(other: Line): PointF {
            val det = a * other.b - other.a * b
            if (det == 0f) return PointF(Float.NaN, Float.NaN)
            return PointF((b * other.c - other.b * c) / det, (other.a * c - a * other.c) / det)
        }
    }

    /** An edge of an editable quad: its ends, the far ends of its neighbouring edges and its drag state. */
    class Edge {
        var pointA = PointF()
        var pointB = PointF()
        var pointFarA = PointF()
        var pointFarB = PointF()
        var isDetectedLine = false
        var prevX = 0f
        var prevY = 0f
        val lineA = Line()
        val lineB = Line()
        val edgeLine = Line()

        fun getHandle(): PointF = PointF((pointA.x + pointB.x) / 2f, (pointA.y + pointB.y) / 2f)

        fun getAngleInDegrees(): Float =
            Math.toDegrees(atan2((pointB.y - pointA.y).toDouble(), (pointB.x - pointA.x).toDouble())).toFloat()

        val isHorizontal: Boolean
            get() = abs(pointB.x - pointA.x) >= abs(pointB.y - pointA.y)
    }
}
