package io.gallero.sdk.payformscanner

import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult

/** Detects a pay form (payment slip) in an image and recognises its fields; null when there is nothing. */
interface PayFormScanner {
    fun preVerifyForm(image: ByteArray, width: Int, height: Int, frameOrientation: Int): DetectionResult?
    fun preVerifyFormBGR(image: ByteArray, width: Int, height: Int, frameOrientation: Int): DetectionResult?
    fun recognizeForm(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): PayFormRecognitionResult?
    fun recognizeFormBGR(bgr: ByteArray, width: Int, height: Int, frameOrientation: Int): PayFormRecognitionResult?
    fun recognizeFormJPEG(jpeg: ByteArray, width: Int, height: Int, frameOrientation: Int): PayFormRecognitionResult?
}
