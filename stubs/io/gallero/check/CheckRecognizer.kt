// Stand-in for the native cheque recognition engine (a native library not available here). It finds the region
// that stands out from the image's background; a region with a cheque's shape (width 2.0 to 2.7 times its height,
// after the image's rotation) is a cheque, of the standard whose nominal proportions are nearest, and the
// status is SUCCESS; anything else is FAIL. It reads no text (no field values).
package io.gallero.check

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.check.entity.RootDocumentType
import io.gallero.check.model.CheckRecognizerStatus
import io.gallero.check.model.Result
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.docengine.Luma
import kotlin.math.abs

class CheckRecognizer {
    fun recognizeCheck(nv21: ByteArray, width: Int, height: Int, orientation: Int): Result? =
        recognize(Luma.fromNv21(nv21, width, height), orientation, null)

    fun recognizeCheckWithFinderOverlay(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect): Result? =
        recognize(Luma.fromNv21(nv21, width, height), orientation, finderRect)

    fun recognizeCheckBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): Result? =
        recognize(Luma.fromBgr(bgr, width, height), orientation, null)

    fun recognizeCheckBitmap(bitmap: Bitmap, orientation: Int): Result? = recognize(Luma.fromBitmap(bitmap), orientation, null)

    fun recognizeCheckJPEG(jpeg: ByteArray, orientation: Int): Result? = Luma.fromJpeg(jpeg)?.let { recognize(it, orientation, null) }

    private fun recognize(image: Luma, orientation: Int, finder: Rect?): Result {
        val region = image.region(finder) ?: return Result(CheckRecognizerStatus.FAIL, null)
        val ratio = Luma.aspect(region, orientation)
        if (ratio < 2.0f || ratio > 2.7f) return Result(CheckRecognizerStatus.FAIL, null)
        val standard = NOMINAL_RATIOS.minByOrNull { abs(it.value - ratio) }!!.key
        return Result(CheckRecognizerStatus.SUCCESS, GenericDocument(standard.type))
    }

    private companion object {
        val NOMINAL_RATIOS = mapOf(RootDocumentType.USACheck to 2.18f, RootDocumentType.AUSCheck to 2.33f, RootDocumentType.ISRCheck to 2.5f)
    }
}
