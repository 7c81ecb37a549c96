/*
 * Builds synthetic test images: a black rectangle on white, an all-white bitmap, and NV21 bytes
 * made from any bitmap. With the defaults, the page spans 20..180 of 200 and 16..144 of 160, which
 * is 0.1..0.9 of each side.
 */
package io.gallero.sdk

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/** Test images: a dark page on a light background, or nothing. */
object TestImages {
    fun page(w: Int = 200, h: Int = 160, l: Int = 20, t: Int = 16, r: Int = 180, b: Int = 144): Bitmap =
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            Canvas(this).drawRect(l.toFloat(), t.toFloat(), r.toFloat(), b.toFloat(), Paint().apply { color = Color.BLACK })
        }

    fun blank(w: Int = 200, h: Int = 160): Bitmap =
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

    /** NV21 with the bitmap's luma and neutral chroma. */
    fun nv21(b: Bitmap): ByteArray {
        val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        // NV21 holds w*h luma bytes followed by w*h/2 chroma bytes, so 200 x 160 gives 48000. Luma
        // uses the 299/587/114 weights over 1000, so white gives 255 and black gives 0. Chroma is
        // 128, which means no colour.
        return ByteArray(px.size * 3 / 2) { i ->
            if (i < px.size) (Color.red(px[i]) * 299 + Color.green(px[i]) * 587 + Color.blue(px[i]) * 114).div(1000).toByte()
            else 128.toByte()
        }
    }
}
