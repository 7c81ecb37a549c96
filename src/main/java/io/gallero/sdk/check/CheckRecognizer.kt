/*
 * Declares check recognition with one entry point per input encoding, each returning a nullable
 * CheckRecognizerResult, plus a setter that takes the RootDocumentType values to accept;
 * raw-buffer variants need width, height and orientation, while Bitmap and JPEG input carry their
 * own size.
 */
package io.gallero.sdk.check

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.check.entity.RootDocumentType
import io.gallero.sdk.check.entity.CheckRecognizerResult

/** The check (cheque) recognition engine: NV21 frames (optionally within a finder), BGR, Bitmap and JPEG input. */
interface CheckRecognizer {
    /**
     * Only the two NV21 variants take withCroppedImage; the BGR, Bitmap and JPEG ones do not.
     */
    fun recognize(nv21: ByteArray, width: Int, height: Int, imageOrientation: Int, withCroppedImage: Boolean): CheckRecognizerResult?
    fun recognizeWithFinderOverlay(nv21: ByteArray, width: Int, height: Int, imageOrientation: Int, finderRect: Rect, withCroppedImage: Boolean): CheckRecognizerResult?
    fun recognizeBgr(bgr: ByteArray, width: Int, height: Int, imageOrientation: Int): CheckRecognizerResult?
    fun recognizeBitmap(image: Bitmap, imageOrientation: Int): CheckRecognizerResult?
    fun recognizeJpeg(image: ByteArray, imageOrientation: Int): CheckRecognizerResult?
    fun setAcceptedCheckStandards(acceptedCheckStandards: ArrayList<RootDocumentType>)
}
