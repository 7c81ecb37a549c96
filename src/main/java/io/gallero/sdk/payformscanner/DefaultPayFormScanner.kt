/*
 * Builds one PayFormRecogniser from two blob file paths and forwards every scan call to it
 * unchanged. The constructor resolves the OCR blobs directory first and the banks data file second
 * through BlobManager, and turns an IOException from either into a runtime exception, so no
 * scanner exists without both paths. Each method passes its buffer, size and orientation straight
 * through and returns the recogniser's nullable result.
 */
package io.gallero.sdk.payformscanner

import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sdk.core.payformscanner.PayFormRecogniser
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult
import io.gallero.sdk.exceptions.ocr.OcrBlobRuntimeException
import io.gallero.sdk.exceptions.payform.PayformBlobRuntimeException
import java.io.IOException

/**
 * Default implementation of [PayFormScanner] interface.
 */
internal class DefaultPayFormScanner(
    blobManager: BlobManager
): PayFormScanner {

    /**
     * Assigned once in init and never replaced, so every call on this scanner goes to the same
     * recogniser.
     */
    private val payFormRecogniser: PayFormRecogniser

    init {
        // Resolved before the banks file, so when both are missing the OCR exception is the one
        // thrown.
        val dirPathOcrBlobs = try {
            blobManager.getOcrBlobsDirectory().path
        } catch (exc: IOException) {
            throw OcrBlobRuntimeException("OCR blobs directory is not available.")
        }

        val filePathBanksData = try {
            blobManager.getBanksDataFile().path
        } catch (exc: IOException) {
            throw PayformBlobRuntimeException("Banks data file is not available.")
        }

        // Only the path strings are handed over; the recogniser gets no reference to BlobManager.
        payFormRecogniser = PayFormRecogniser(dirPathOcrBlobs,filePathBanksData)

    }

    /**
     * Takes an NV21 buffer; PayFormScannerFrameHandler calls this on each preview frame and skips
     * its handlers on null.
     */
    override fun preVerifyForm(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): DetectionResult? = payFormRecogniser.preVerifyForm(nv21, width, height, frameOrientation)

    /**
     * Same check as preVerifyForm, but for a BGR buffer.
     */
    override fun preVerifyFormBGR(
        bgr: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): DetectionResult? = payFormRecogniser.preVerifyFormBGR(bgr, width, height, frameOrientation)

    override fun recognizeForm(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): PayFormRecognitionResult? = payFormRecogniser.recognizeForm(nv21, width, height, frameOrientation)

    override fun recognizeFormBGR(
        bgr: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): PayFormRecognitionResult? = payFormRecogniser.recognizeFormBGR(bgr, width, height, frameOrientation)

    /**
     * The JPEG bytes still come with width and height, which are passed on as given.
     */
    override fun recognizeFormJPEG(
        jpeg: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): PayFormRecognitionResult? = payFormRecogniser.recognizeFormJPEG(jpeg, width, height, frameOrientation)
}
