/*
 * Adapts the native check recognizer to the public CheckRecognizer interface. Each entry point
 * forwards the frame to the wrapped recognizer and converts any non-null result with
 * toPublicResult, which applies the stored accepted standards. Only the two NV21 entry points can
 * attach a cropped image, which the image processor builds from the same frame after a successful
 * recognition.
 */
package io.gallero.sdk.check

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

import io.gallero.check.entity.RootDocumentType
import io.gallero.check.model.CheckRecognizerStatus
import io.gallero.sdk.check.entity.CheckRecognizerResult
import io.gallero.sdk.check.entity.toPublicResult
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.RotateOperation

internal class DefaultCheckRecognizer(private val imageProcessor: ImageProcessor) : CheckRecognizer {
    private val checkRecognizer = io.gallero.check.CheckRecognizer()
    /**
     * Empty by default, in which case toPublicResult keeps the native status.
     */
    private var acceptedCheckStandards = ArrayList<RootDocumentType>()

    /**
     * Converts finderRect to fractions of the rotated frame, ordered top-left, top-right,
     * bottom-left, bottom-right. At 90 or 270 degrees the sides swap, so for a 1920x1080 frame at
     * 90 the x values are divided by 1080, and a left edge of 108 becomes 0.1.
     */
    private fun computeCropPoints(width: Int, height: Int, rotation: Int, rect: Rect): ArrayList<PointF> {
        val (w, h) = if (rotation == 90 || rotation == 270)
            height.toFloat() to width.toFloat()
        else
            width.toFloat() to height.toFloat()
        val relativeCropRect = RectF(rect.left / w, rect.top / h, rect.right / w, rect.bottom / h)
        return arrayListOf(
                PointF(relativeCropRect.left, relativeCropRect.top),
                PointF(relativeCropRect.right, relativeCropRect.top),
                PointF(relativeCropRect.left, relativeCropRect.bottom),
                PointF(relativeCropRect.right, relativeCropRect.bottom)
        )
    }

    override fun recognize(
            nv21: ByteArray,
            width: Int,
            height: Int,
            imageOrientation: Int,
            withCroppedImage: Boolean
    ): CheckRecognizerResult? {
        val result = checkRecognizer.recognizeCheck(nv21, width, height, imageOrientation)
        // The image is built only when recognition succeeded and the caller asked for it; a null
        // native result also makes the method return null.
        val croppedImage = if (result?.status == CheckRecognizerStatus.SUCCESS && withCroppedImage) {
            imageProcessor.processNv21(nv21, width, height, RotateOperation(imageOrientation))
        } else null
        return result?.toPublicResult(acceptedCheckStandards, croppedImage)
    }

    override fun recognizeWithFinderOverlay(
            nv21: ByteArray,
            width: Int,
            height: Int,
            imageOrientation: Int,
            finderRect: Rect,
            withCroppedImage: Boolean
    ): CheckRecognizerResult? {
        val result = checkRecognizer.recognizeCheckWithFinderOverlay(nv21, width, height, imageOrientation, finderRect)
        val croppedImage = if (result?.status == CheckRecognizerStatus.SUCCESS && withCroppedImage) {
            // The crop corners are measured against the rotated frame, matching the rotation
            // listed ahead of the crop.
            val relativeCropRectPts = computeCropPoints(width, height, imageOrientation, finderRect)
            imageProcessor.processNv21(
                    nv21,
                    width,
                    height,
                    listOf(
                            RotateOperation(imageOrientation),
                            CropOperation(relativeCropRectPts)
                    )
            )
        } else null
        return result?.toPublicResult(acceptedCheckStandards, croppedImage)
    }

    /**
     * The BGR, bitmap and JPEG paths never attach a cropped image and only apply the
     * accepted-standard filter.
     */
    override fun recognizeBgr(bgr: ByteArray, width: Int, height: Int, imageOrientation: Int): CheckRecognizerResult? =
        checkRecognizer.recognizeCheckBGR(bgr, width, height, imageOrientation)?.toPublicResult(acceptedCheckStandards)

    override fun recognizeBitmap(image: Bitmap, imageOrientation: Int): CheckRecognizerResult? =
        checkRecognizer.recognizeCheckBitmap(image, imageOrientation)?.toPublicResult(acceptedCheckStandards)

    override fun recognizeJpeg(image: ByteArray, imageOrientation: Int): CheckRecognizerResult? =
        checkRecognizer.recognizeCheckJPEG(image, imageOrientation)?.toPublicResult(acceptedCheckStandards)

    override fun setAcceptedCheckStandards(acceptedCheckStandards: ArrayList<RootDocumentType>) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list affect
        // later results.
        this.acceptedCheckStandards = acceptedCheckStandards
    }
}
