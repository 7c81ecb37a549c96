// Stand-in for the health insurance card recognition engine (a native engine that is not available here). The card
// is the region that stands out from the frame's background with an ID-1 card's proportions (85.6 x 54 mm, within
// 10%), else FAILED_DETECTION. Its text is read by Debian's tesseract-ocr (io.gallero.ocr.TesseractOcr); the back of
// the card is validated when its card number (20 digits), institution number (9 digits) and expiry date
// (dd/MM/yyyy) are all read (SUCCESS), else INCOMPLETE_VALIDATION.
package io.gallero.sdk.hicscanner

import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardField
import io.gallero.hicscanner.model.HealthInsuranceCardFieldType
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.ocr.GrayImage
import io.gallero.ocr.TesseractOcr
import io.gallero.sdk.docengine.Luma
import kotlin.math.abs

class HealthInsuranceCardScanner {
    fun recognizeNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int): HealthInsuranceCardRecognitionResult {
        val region = Luma.fromNv21(nv21, width, height).region()
        val ratio = region?.let { Luma.aspect(it, orientation) }
        if (region == null || ratio == null || abs(ratio - 85.6f / 54f) > 0.1f * 85.6f / 54f)
            return HealthInsuranceCardRecognitionResult(HealthInsuranceCardDetectionStatus.FAILED_DETECTION, emptyList())
        val image = GrayImage.fromNv21(nv21, width, height).cropped(region).rotated(orientation)
        return recognizeText(runCatching { TesseractOcr.read(image.pixels, image.width, image.height, listOf("deu", "eng")).text }.getOrDefault(""))
    }

    /** Validates the card's text as read. */
    fun recognizeText(text: String): HealthInsuranceCardRecognitionResult {
        val fields = listOfNotNull(
            Regex("\\b\\d{20}\\b").find(text)?.let { HealthInsuranceCardField(HealthInsuranceCardFieldType.CardNumber, it.value) },
            Regex("(?<!\\d)\\d{9}(?!\\d)").find(text)?.let { HealthInsuranceCardField(HealthInsuranceCardFieldType.InstitutionNumber, it.value) },
            Regex("\\b\\d{2}/\\d{2}/\\d{4}\\b").find(text)?.let { HealthInsuranceCardField(HealthInsuranceCardFieldType.ExpiryDate, it.value) })
        val status = if (fields.size == 3) HealthInsuranceCardDetectionStatus.SUCCESS else HealthInsuranceCardDetectionStatus.INCOMPLETE_VALIDATION
        return HealthInsuranceCardRecognitionResult(status, fields)
    }

}
