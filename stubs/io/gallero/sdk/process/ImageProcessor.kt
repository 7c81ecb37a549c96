// Stand-in for the SDK's native image-processing engine: crops to a polygon's bounds and rotates by quarter
// turns with android.graphics; filters other than NONE are not applied.
package io.gallero.sdk.process

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import java.io.ByteArrayOutputStream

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
                    Matrix().apply { postRotate(90f * op.rotations) }, true)
                is FilterOperation -> current
            }
            if (next !== current && current !== bitmap) current.recycle()
            current = next
        }
        if (current === bitmap) current = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        if (recycleInput) bitmap.recycle()
        return current
    }

    /** Decodes an NV21 frame and applies [operations]. */
    fun processNv21(nv21: ByteArray, width: Int, height: Int, operations: List<Operation>): Bitmap? {
        val out = ByteArrayOutputStream()
        YuvImage(nv21, android.graphics.ImageFormat.NV21, width, height, null).compressToJpeg(Rect(0, 0, width, height), 95, out)
        val bytes = out.toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
        return processBitmap(bitmap, operations, true)
    }
}
