// Stand-in for the native pay form (payment slip) engine. It computes from the image alone: the form is the region
// that stands out from the image's border (brighter or darker), its tokens the rows of dark marks (filled lines)
// inside it; a form with at least MIN_TOKENS lines is valid, and its fields are those lines in order. It reads no
// text, so it needs neither the OCR blobs directory nor the banks data file that it is given.
package io.gallero.sdk.core.payformscanner

import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.Rect
import io.gallero.sdk.core.payformscanner.model.DetectedForm
import io.gallero.sdk.core.payformscanner.model.PayFormField
import io.gallero.sdk.core.payformscanner.model.PayFormFieldType
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult
import io.gallero.sdk.core.payformscanner.model.Token
import io.gallero.sdk.docengine.Luma
import kotlin.math.abs

class PayFormRecogniser(ocrBlobsDirPath: String, banksDataFilePath: String) {
    fun preVerifyForm(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): DetectionResult? =
        detect(nv21.copyOf(width * height), width, height)?.let { DetectionResult(it.first) }

    fun preVerifyFormBGR(bgr: ByteArray, width: Int, height: Int, frameOrientation: Int): DetectionResult? =
        detect(grayOfBgr(bgr, width, height), width, height)?.let { DetectionResult(it.first) }

    fun recognizeForm(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): PayFormRecognitionResult? =
        recognize(nv21.copyOf(width * height), width, height)

    fun recognizeFormBGR(bgr: ByteArray, width: Int, height: Int, frameOrientation: Int): PayFormRecognitionResult? =
        recognize(grayOfBgr(bgr, width, height), width, height)

    fun recognizeFormJPEG(jpeg: ByteArray, width: Int, height: Int, frameOrientation: Int): PayFormRecognitionResult? {
        val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: return null
        return recognize(Luma.fromBitmap(bitmap).toGray().pixels, bitmap.width, bitmap.height)
    }

    private fun recognize(gray: ByteArray, width: Int, height: Int): PayFormRecognitionResult? {
        val (form, tokens) = detect(gray, width, height) ?: return null
        if (!form.valid) return PayFormRecognitionResult(emptyList())
        val types = PayFormFieldType.values()
        return PayFormRecognitionResult(tokens.mapIndexed { i, t -> PayFormField(types[minOf(i, types.size - 1)], t.rect) })
    }

    /** The form (null when nothing stands out) and its tokens. */
    private fun detect(gray: ByteArray, width: Int, height: Int): Pair<DetectedForm, List<Token>>? {
        fun px(x: Int, y: Int) = gray[y * width + x].toInt() and 255
        var border = 0L; var n = 0
        for (x in 0 until width) { border += px(x, 0) + px(x, height - 1); n += 2 }
        for (y in 0 until height) { border += px(0, y) + px(width - 1, y); n += 2 }
        val background = (border / n).toInt()
        // Rows and columns where more than a tenth of the pixels differ from the background.
        val rows = (0 until height).filter { y -> (0 until width).count { abs(px(it, y) - background) > CONTRAST } * 10 > width }
        val cols = (0 until width).filter { x -> (0 until height).count { abs(px(x, it) - background) > CONTRAST } * 10 > height }
        if (rows.isEmpty() || cols.isEmpty()) return null
        val box = Rect(cols.first(), rows.first(), cols.last() + 1, rows.last() + 1)
        if (box.width() * box.height() * 5 < width * height) return null
        var sum = 0L
        for (y in box.top until box.bottom) for (x in box.left until box.right) sum += px(x, y)
        val formMean = (sum / (box.width().toLong() * box.height())).toInt()
        // Lines of dark marks inside the form: runs of rows holding marks well below the form's brightness.
        val tokens = ArrayList<Token>()
        var start = -1; var left = Int.MAX_VALUE; var right = -1
        for (y in box.top..box.bottom) {
            var l = Int.MAX_VALUE; var r = -1
            if (y < box.bottom) for (x in box.left until box.right) if (px(x, y) < formMean - CONTRAST) { if (l == Int.MAX_VALUE) l = x; r = x }
            if (r >= 0) {
                if (start < 0) start = y
                left = minOf(left, l); right = maxOf(right, r)
            } else if (start >= 0) {
                if (y - start >= MIN_LINE_HEIGHT) tokens += Token(Rect(left, start, right + 1, y))
                start = -1; left = Int.MAX_VALUE; right = -1
            }
        }
        val w = width.toFloat(); val h = height.toFloat()
        val polygon = listOf(PointF(box.left / w, box.top / h), PointF(box.right / w, box.top / h),
            PointF(box.right / w, box.bottom / h), PointF(box.left / w, box.bottom / h))
        return DetectedForm(polygon, tokens, tokens.size >= MIN_TOKENS, PointF(box.exactCenterX() / w, box.exactCenterY() / h)) to tokens
    }

    private fun grayOfBgr(bgr: ByteArray, width: Int, height: Int) = Luma.fromBgr(bgr, width, height).toGray().pixels

    private companion object {
        const val CONTRAST = 40
        const val MIN_LINE_HEIGHT = 2
        const val MIN_TOKENS = 3
    }
}
