// Stand-in for the multiple-objects detection engine (a native engine that is not available here): it finds the
// objects that stand out from the image's background (connected regions of a coarse luma grid that differ from the
// border's brightness) and gives each one's rectangle as a normalised quadrilateral, within the aspect-ratio range
// of its params.
package io.gallero.multipleobjectsscanner

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import kotlin.math.abs

class MultipleObjectsDetector {
    /** The accepted aspect ratios (long side / short side) of a detected object. */
    data class Params(val minAspectRatio: Float = 1f, val maxAspectRatio: Float = Float.MAX_VALUE)

    var params = Params()

    /** Objects in an NV21 frame. */
    fun detectOnNV21(nv21: ByteArray, width: Int, height: Int): List<List<PointF>> =
        detect(IntArray(width * height) { nv21[it].toInt() and 0xFF }, width, height)

    /** Objects in a bitmap. */
    fun detectOnBitmap(bitmap: Bitmap): List<List<PointF>> {
        val px = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return detect(IntArray(px.size) { (Color.red(px[it]) * 299 + Color.green(px[it]) * 587 + Color.blue(px[it]) * 114) / 1000 }, bitmap.width, bitmap.height)
    }

    private fun detect(luma: IntArray, width: Int, height: Int): List<List<PointF>> {
        if (width < 8 || height < 8) return emptyList()
        val cols = minOf(GRID, width)
        val rows = maxOf(1, cols * height / width)
        val cell = IntArray(cols * rows) { i ->
            luma[(i / cols * height / rows) * width + (i % cols * width / cols)]
        }
        val border = (0 until cols).flatMap { listOf(cell[it], cell[(rows - 1) * cols + it]) } +
                (0 until rows).flatMap { listOf(cell[it * cols], cell[it * cols + cols - 1]) }
        val background = border.sorted()[border.size / 2]
        val marked = BooleanArray(cell.size) { abs(cell[it] - background) > CONTRAST }
        val seen = BooleanArray(cell.size)
        val objects = mutableListOf<List<PointF>>()
        for (start in cell.indices) {
            if (!marked[start] || seen[start]) continue
            var l = cols; var t = rows; var r = -1; var b = -1; var count = 0
            val stack = ArrayDeque(listOf(start)).also { seen[start] = true }
            while (stack.isNotEmpty()) {
                val i = stack.removeLast()
                val x = i % cols; val y = i / cols
                l = minOf(l, x); r = maxOf(r, x); t = minOf(t, y); b = maxOf(b, y); count++
                for ((nx, ny) in listOf(x - 1 to y, x + 1 to y, x to y - 1, x to y + 1)) {
                    val n = ny * cols + nx
                    if (nx in 0 until cols && ny in 0 until rows && marked[n] && !seen[n]) { seen[n] = true; stack.add(n) }
                }
            }
            if (count < MIN_CELLS) continue
            val w = (r - l + 1).toFloat() / cols * width
            val h = (b - t + 1).toFloat() / rows * height
            val ratio = maxOf(w, h) / minOf(w, h)
            if (ratio < params.minAspectRatio || ratio > params.maxAspectRatio) continue
            val x0 = l.toFloat() / cols; val x1 = (r + 1).toFloat() / cols
            val y0 = t.toFloat() / rows; val y1 = (b + 1).toFloat() / rows
            objects.add(listOf(PointF(x0, y0), PointF(x1, y0), PointF(x1, y1), PointF(x0, y1)))
        }
        return objects
    }

    private companion object {
        const val GRID = 64
        const val CONTRAST = 40
        const val MIN_CELLS = 6
    }
}
