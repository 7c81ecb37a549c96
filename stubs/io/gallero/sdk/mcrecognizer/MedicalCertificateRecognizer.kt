// Stand-in for the medical certificate recognition engine (a native engine that is not available here). A
// certificate is the region that stands out from the image's background with an A-series sheet's proportions
// (1 : 1.414, within 10%, either way up). When asked, the certificate's text lines are read by Debian's
// tesseract-ocr (io.gallero.ocr.TesseractOcr) as the patient information, and the region is returned cropped.
package io.gallero.sdk.mcrecognizer

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.ocr.TesseractOcr
import io.gallero.sdk.docengine.Luma
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import kotlin.math.abs
import kotlin.math.sqrt

class MedicalCertificateRecognizer {
    fun recognizeMc(nv21: ByteArray, width: Int, height: Int, orientation: Int): MedicalCertificateRecognizerResult =
        result(Luma.fromNv21(nv21, width, height), null, false, false)

    fun recognizeMcBitmap(bitmap: Bitmap, orientation: Int, shouldCropDocument: Boolean, returnCroppedDocument: Boolean,
                          recognizePatientInfo: Boolean): MedicalCertificateRecognizerResult =
        result(Luma.fromBitmap(bitmap), bitmap, shouldCropDocument || returnCroppedDocument, recognizePatientInfo)

    private fun result(image: Luma, bitmap: Bitmap?, crop: Boolean, patientInfo: Boolean): MedicalCertificateRecognizerResult {
        val region = image.region()?.takeIf { r ->
            val ratio = r.width().toFloat() / r.height()
            val a = sqrt(2f)
            abs(ratio - a) <= 0.1f * a || abs(ratio - 1 / a) <= 0.1f / a
        } ?: return MedicalCertificateRecognizerResult(false, emptyList())
        val lines = if (patientInfo) read(image, region) else emptyList()
        return MedicalCertificateRecognizerResult(true, lines).apply {
            if (crop && bitmap != null) croppedImage = Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height())
        }
    }

    private fun read(image: Luma, region: Rect): List<String> {
        val gray = image.toGray().cropped(region)
        return runCatching { TesseractOcr.read(gray.pixels, gray.width, gray.height, listOf("deu", "eng")).lines }.getOrDefault(emptyList())
    }
}
