// Stand-in part of the SDK's native engines: the grey image that the text engines read (the luma plane of a
// preview frame, rotated upright and cropped), with the few operations that they apply before reading.
package io.gallero.ocr

import android.graphics.Rect

class GrayImage(val pixels: ByteArray, val width: Int, val height: Int) {
    operator fun get(x: Int, y: Int): Int = pixels[y * width + x].toInt() and 0xFF

    /** Turned clockwise by [degrees] (0, 90, 180, 270). */
    fun rotated(degrees: Int): GrayImage {
        val turns = ((degrees % 360) + 360) % 360 / 90
        if (turns == 0) return this
        val w = if (turns % 2 == 1) height else width
        val h = if (turns % 2 == 1) width else height
        val out = ByteArray(w * h)
        for (y in 0 until height) for (x in 0 until width) {
            val (nx, ny) = when (turns) {
                1 -> Pair(height - 1 - y, x)
                2 -> Pair(width - 1 - x, height - 1 - y)
                else -> Pair(y, width - 1 - x)
            }
            out[ny * w + nx] = pixels[y * width + x]
        }
        return GrayImage(out, w, h)
    }

    /** The part inside [rect] (clipped to the image). */
    fun cropped(rect: Rect?): GrayImage {
        val r = Rect(0, 0, width, height)
        if (rect == null || !r.intersect(rect) || r.width() == width && r.height() == height) return this
        val out = ByteArray(r.width() * r.height())
        for (y in 0 until r.height()) System.arraycopy(pixels, (r.top + y) * width + r.left, out, y * r.width(), r.width())
        return GrayImage(out, r.width(), r.height())
    }

    /** Scaled down (nearest pixel) so that its longer side is at most [limit]; unchanged when [limit] <= 0. */
    fun limited(limit: Int): GrayImage {
        val longer = maxOf(width, height)
        if (limit <= 0 || longer <= limit) return this
        val w = maxOf(1, width * limit / longer)
        val h = maxOf(1, height * limit / longer)
        val out = ByteArray(w * h)
        for (y in 0 until h) for (x in 0 until w) out[y * w + x] = pixels[(y * height / h) * width + x * width / w]
        return GrayImage(out, w, h)
    }

    /** Each pixel the darkest of its 3x3 neighbourhood: joins the dots of dot-matrix characters. */
    fun darkened(): GrayImage {
        val out = ByteArray(pixels.size)
        for (y in 0 until height) for (x in 0 until width) {
            var min = 255
            for (dy in -1..1) for (dx in -1..1) {
                val nx = x + dx; val ny = y + dy
                if (nx in 0 until width && ny in 0 until height) min = minOf(min, this[nx, ny])
            }
            out[y * width + x] = min.toByte()
        }
        return GrayImage(out, width, height)
    }

    companion object {
        /** The luma plane of an NV21 frame. */
        @JvmStatic
        fun fromNv21(nv21: ByteArray, width: Int, height: Int) = GrayImage(nv21.copyOf(width * height), width, height)
    }
}
