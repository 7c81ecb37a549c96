// Stand-in for the SDK's native image-processing engine: decodes NV21 frames, crops to a polygon's bounds and rotates by quarter
// turns with android.graphics; filters from the pixels, plainly: GRAYSCALE grey by luma, the binarisation filters black or
// white by the mean luma, COLOR_ENHANCED and COLOR_DOCUMENT a contrast stretch of the channels' range to 0..255, NONE nothing.
package io.gallero.sdk.process

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import io.gallero.sdk.docengine.Luma

class ImageProcessor {
    /** Applies [operations] in order; returns a new bitmap (the input is recycled when [recycleInput]). */
    fun processBitmap(bitmap: Bitmap, operations: List<Operation>, recycleInput: Boolean): Bitmap? {
        var current = bitmap
        for (op in operations) {
            val next = when (op) {
                is CropOperation -> if (op.polygon.isEmpty()) current else {
                    val l = (op.polygon.minOf { it.x } * current.width).toInt().coerceIn(0, current.width - 1)
                    val t = (op.polygon.minOf { it.y } * current.height).toInt().coerceIn(0, current.height - 1)
                    val r = (op.polygon.maxOf { it.x } * current.width).toInt().coerceIn(l + 1, current.width)
                    val b = (op.polygon.maxOf { it.y } * current.height).toInt().coerceIn(t + 1, current.height)
                    Bitmap.createBitmap(current, l, t, r - l, b - t)
                }
                is RotateOperation -> Bitmap.createBitmap(current, 0, 0, current.width, current.height,
                    Matrix().apply { postRotate(op.rotations.toFloat()) }, true)
                is FilterOperation -> if (op.filter == ImageFilterType.NONE) current else filter(current, op.filter)
            }
            if (next !== current && current !== bitmap) current.recycle()
            current = next
        }
        if (current === bitmap) current = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        if (recycleInput) bitmap.recycle()
        return current
    }

    private fun filter(image: Bitmap, filter: ImageFilterType): Bitmap {
        val px = when (filter) {
            ImageFilterType.GRAYSCALE -> Luma.fromBitmap(image).values.let { l -> IntArray(l.size) { Color.rgb(l[it], l[it], l[it]) } }
            in ImageFilterType.binarizationFilters -> Luma.fromBitmap(image).values.let { l ->
                val threshold = l.average()
                IntArray(l.size) { if (l[it] >= threshold) Color.WHITE else Color.BLACK }
            }
            else -> contrastStretched(image)
        }
        return Bitmap.createBitmap(px, image.width, image.height, Bitmap.Config.ARGB_8888)
    }

    /** Each channel stretched so that the image's darkest and brightest channel values become 0 and 255. */
    private fun contrastStretched(image: Bitmap): IntArray {
        val px = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        val lo = px.minOf { minOf(Color.red(it), Color.green(it), Color.blue(it)) }
        val range = (px.maxOf { maxOf(Color.red(it), Color.green(it), Color.blue(it)) } - lo).coerceAtLeast(1)
        fun stretch(c: Int) = (c - lo) * 255 / range
        return IntArray(px.size) { Color.rgb(stretch(Color.red(px[it])), stretch(Color.green(px[it])), stretch(Color.blue(px[it]))) }
    }

    fun processNv21(nv21: ByteArray, width: Int, height: Int, operation: Operation): Bitmap? =
        processNv21(nv21, width, height, listOf(operation))

    /** Decodes an NV21 frame and applies [operations]. */
    fun processNv21(nv21: ByteArray, width: Int, height: Int, operations: List<Operation>): Bitmap? {
        if (nv21.size < width * height * 3 / 2) return null
        val px = IntArray(width * height) { i ->
            val uv = width * height + (i / width / 2) * width + (i % width) / 2 * 2
            val y = (nv21[i].toInt() and 255) - 16
            val v = (nv21[uv].toInt() and 255) - 128
            val u = (nv21[uv + 1].toInt() and 255) - 128
            fun c(x: Int) = (x / 1000).coerceIn(0, 255)
            Color.rgb(c(1164 * y + 1596 * v), c(1164 * y - 392 * u - 813 * v), c(1164 * y + 2017 * u))
        }
        return processBitmap(Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888), operations, true)
    }
}
