/*
 * Scans a barcode workflow step, either from live camera frames or from a captured JPEG, using
 * engines held by the shared WorkflowScannersFactory. When the step wants a captured page, each
 * frame goes through contour detection instead, so the page outline and its status are reported.
 * Otherwise the factory's barcode detector reads the codes. Both paths first push step settings
 * (aspect ratios, rect of interest, accepted formats) into the shared engines, so those setters
 * must run before each detection call.
 */
package io.gallero.sdk.ui.entity.workflow

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF

import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.core.contourdetector.DetectionStatus

internal class BarcodeWorkflowScanner(
    private val step: ScanBarCodeWorkflowStep,
    private val factory: WorkflowScannersFactory,
    context: Context
) : WorkflowScanner(context, step) {

    /**
     * On the barcode path a frame with no detected code yields null and no step result. The
     * contour path always returns a result.
     */
    override fun scanOnCameraFrame(previewFrame: FrameHandler.Frame): WorkflowStepResult? {
        return if (step.wantsCapturedPage) {
            // Ratios and the visible rect are given upright, so they are turned into the frame's
            // orientation first. A null from either helper means the setter is skipped.
            val fixedAspectRatios = factory.fixRequiredAspectRatios(
                previewFrame.frameOrientation,
                step.requiredAspectRatios
            )
            if (fixedAspectRatios != null) {
                factory.contourDetector.setRequiredAspectRatios(fixedAspectRatios)
            }
            val fixedRectOfInterest =
                factory.fixRectOfInterest(previewFrame.frameOrientation, previewFrame.visibleRect)
            if (fixedRectOfInterest != null) {
                factory.contourDetector.setRectOfInterest(fixedRectOfInterest)
            }

            val result = factory.contourDetector.detect(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height
            )

            val status = result?.status ?: DetectionStatus.ERROR_NOTHING_DETECTED
            // When nothing is detected, the result gets an empty polygon, a score of 0.0 and
            // ERROR_NOTHING_DETECTED from detectOffCenter.
            val detectStatus = factory.detectOffCenter(
                step.requiredAspectRatios,
                previewFrame,
                result
            )
            val originPolygon = result?.polygonF ?: listOf()
            val detectionScore = result?.detectionScore ?: 0.0
            ContourDetectorWorkflowStepResult(
                step,
                originPolygon,
                detectStatus,
                detectionScore
            )
        } else {
            // Formats are reapplied on every call because the barcode detector is shared with
            // other scanners of this factory. A step that names no types (the default) takes all.
            factory.barcodeDetector.modifyConfig {
                this.barcodeFormats = step.acceptedCodeTypes.ifEmpty { BarcodeFormat.ALL_CODES }
            }
            // When a finder rect exists, the scan is first limited to it. Because of the elvis, a
            // null from that pass also triggers a second scan of the whole frame.
            val barcodeResult = previewFrame.finderRect?.let { finderRect ->
                factory.barcodeDetector.detectFromNv21(
                    previewFrame.frame,
                    previewFrame.width,
                    previewFrame.height,
                    previewFrame.frameOrientation,
                    finderRect
                )
            } ?: factory.barcodeDetector.detectFromNv21(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation
            )
            barcodeResult?.let {
                BarCodeWorkflowStepResult(step, null, null, it)
            }
        }
    }

    override fun scanOnCapturedImage(
        image: ByteArray,
        orientation: Int,
        rectOfInterest: RectF?
    ): WorkflowStepResult {
        // Only the bounds are decoded, so no pixels are allocated. outWidth and outHeight then
        // hold the JPEG size, or -1 each if the bytes cannot be decoded.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(image, 0, image.size, options)

        factory.barcodeDetector.modifyConfig {
            this.barcodeFormats = step.acceptedCodeTypes.ifEmpty { BarcodeFormat.ALL_CODES }
        }
        val detectionResult =
            if (rectOfInterest == null) {
                factory.barcodeDetector.detectFromJpeg(
                    image,
                    options.outWidth,
                    options.outHeight,
                    orientation
                )
            } else {
                // The fractional rect of interest is scaled to pixels of the image as oriented.
                val imageFinderRect: Rect =
                    factory.calculateImageFinderRect(orientation, options, rectOfInterest)
                factory.barcodeDetector.detectFromJpeg(
                    image,
                    options.outWidth,
                    options.outHeight,
                    orientation,
                    imageFinderRect
                )
            }
        // A result is returned even when detectionResult is null.
        return BarCodeWorkflowStepResult(step, null, null, detectionResult)
    }
}
