/*
 * Draws bold black text lines on a white bitmap and turns it into the NV21 bytes that recognizers
 * take.
 */
package io.gallero.sdk.generictext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import io.gallero.sdk.TestImages

/** Printed lines of text, black on white, as NV21 frames. */
object TextImages {
    /**
     * Every line gets a band H pixels tall, so callers pass W by H times the number of lines as
     * the frame size.
     */
    const val W = 480
    const val H = 96

    fun bitmap(vararg lines: String, w: Int = W, h: Int = H * lines.size): Bitmap =
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK
                textSize = 48f
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }
            // Baselines sit 64 pixels into each band: the second line's baseline is at 64 + 96 =
            // 160.
            lines.forEachIndexed { i, line -> Canvas(this).drawText(line, 24f, 64f + i * H, paint) }
        }

    fun nv21(vararg lines: String): ByteArray = TestImages.nv21(bitmap(*lines))
}
