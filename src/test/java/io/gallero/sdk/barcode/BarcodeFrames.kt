package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

/** Test frames: barcodes drawn by ZXing's writers on a white frame, as NV21 (luma, neutral chroma) or a Bitmap. */
object BarcodeFrames {
    class Code(val format: BarcodeFormat, val text: String, val left: Int, val top: Int, val width: Int, val height: Int)

    fun luma(w: Int, h: Int, vararg codes: Code): ByteArray {
        val out = ByteArray(w * h * 3 / 2) { if (it < w * h) 255.toByte() else 128.toByte() }
        for (c in codes) {
            val m = MultiFormatWriter().encode(c.text, c.format, c.width, c.height)
            for (y in 0 until m.height) for (x in 0 until m.width) if (m[x, y]) out[(c.top + y) * w + c.left + x] = 0
        }
        return out
    }

    fun bitmap(w: Int, h: Int, vararg codes: Code): Bitmap {
        val y = luma(w, h, *codes)
        return Bitmap.createBitmap(IntArray(w * h) { val v = y[it].toInt() and 255; Color.rgb(v, v, v) }, w, h, Bitmap.Config.ARGB_8888)
    }

    /** The sensor's view of an upright [w] x [h] frame shown at orientation 90: the frame turned counter-clockwise. */
    fun sensorFrameFor90(nv21: ByteArray, w: Int, h: Int): ByteArray = ByteArray(w * h * 3 / 2) { 128.toByte() }.also { out ->
        for (y in 0 until h) for (x in 0 until w) out[(w - 1 - x) * h + y] = nv21[y * w + x]
    }
}
