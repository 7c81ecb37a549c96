// Stand-in helper shared by the document recognition engine stand-ins (cheque, generic document, health insurance
// card, medical certificate; the real engines are native libraries not available here): turns NV21, BGR, Bitmap
// and JPEG input into a grey image, finds the region that stands out from the image's border colour and scores
// its sharpness, so that each stand-in computes its answer from its input.
package io.gallero.sdk.docengine

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import io.gallero.ocr.GrayImage
import kotlin.math.abs

/** A grey (luma) image, [width] x [height], one value 0..255 per pixel. */
class Luma(val width: Int, val height: Int, val values: IntArray) {

    /** The same image as the text engines' grey image. */
    fun toGray() = GrayImage(ByteArray(values.size) { values[it].toByte() }, width, height)

    /** The bounding box of the pixels that differ from the border's median colour, or null when under 1% do. */
    fun region(within: Rect? = null): Rect? {
        if (width < 3 || height < 3) return null
        val border = ArrayList<Int>()
        for (x in 0 until width) { border += values[x]; border += values[(height - 1) * width + x] }
        for (y in 0 until height) { border += values[y * width]; border += values[y * width + width - 1] }
        border.sort()
        val background = border[border.size / 2]
        val area = within ?: Rect(0, 0, width, height)
        var l = Int.MAX_VALUE; var t = Int.MAX_VALUE; var r = -1; var b = -1; var count = 0
        for (y in area.top.coerceAtLeast(0) until area.bottom.coerceAtMost(height))
            for (x in area.left.coerceAtLeast(0) until area.right.coerceAtMost(width)) {
                if (abs(values[y * width + x] - background) < 40) continue
                count++
                if (x < l) l = x; if (x > r) r = x; if (y < t) t = y; if (y > b) b = y
            }
        return if (count < width * height / 100) null else Rect(l, t, r + 1, b + 1)
    }

    /** Mean absolute difference of neighbouring pixels, scaled to 0..1 (0 = flat or blurred). */
    fun sharpness(): Float {
        if (width < 2) return 0f
        var sum = 0L
        for (y in 0 until height) for (x in 1 until width) sum += abs(values[y * width + x] - values[y * width + x - 1])
        return (sum.toFloat() / (height * (width - 1)) / 32f).coerceAtMost(1f)
    }

    companion object {
        fun fromNv21(nv21: ByteArray, width: Int, height: Int) = Luma(width, height, IntArray(width * height) { nv21[it].toInt() and 255 })

        fun fromBgr(bgr: ByteArray, width: Int, height: Int) = Luma(width, height, IntArray(width * height) {
            ((bgr[3 * it + 2].toInt() and 255) * 299 + (bgr[3 * it + 1].toInt() and 255) * 587 + (bgr[3 * it].toInt() and 255) * 114) / 1000
        })

        fun fromBitmap(bitmap: Bitmap): Luma {
            val px = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
            return Luma(bitmap.width, bitmap.height, IntArray(px.size) { i ->
                px[i].let { c -> ((c shr 16 and 255) * 299 + (c shr 8 and 255) * 587 + (c and 255) * 114) / 1000 }
            })
        }

        fun fromJpeg(jpeg: ByteArray): Luma? = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)?.let { fromBitmap(it) }

        /** [width]/[height] of [rect] as seen after rotating the image by [orientation] degrees. */
        fun aspect(rect: Rect, orientation: Int): Float =
            if (orientation % 180 == 0) rect.width().toFloat() / rect.height() else rect.height().toFloat() / rect.width()
    }
}
