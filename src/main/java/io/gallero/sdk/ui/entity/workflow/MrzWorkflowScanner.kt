/*
 * Reads machine-readable zones for a workflow step from live frames or from a captured JPEG. It
 * uses the MRZ scanner and contour detector shared through WorkflowScannersFactory. A step that
 * wants a captured page routes frames through contour detection instead, producing a page-outline
 * result. Frames are limited to the finder rect, and captures to the rect of interest, when one is
 * given.
 */
package io.gallero.sdk.ui.entity.workflow

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF

import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.core.contourdetector.DetectionStatus

internal class MrzWorkflowScanner(
    private val step: ScanMachineReadableZoneWorkflowStep,
    private val factory: WorkflowScannersFactory,
    context: Context
) : WorkflowScanner(context, step) {

    /**
     * Returns null for a frame unless the recognizer reports a successful read. The contour path
     * always returns a result.
     */
    override fun scanOnCameraFrame(previewFrame: FrameHandler.Frame): WorkflowStepResult? {
        return if (step.wantsCapturedPage) {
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
                previewFrame.frame, previewFrame.width,
                previewFrame.height
            )
            val status = result?.status ?: DetectionStatus.ERROR_NOTHING_DETECTED
            val detectStatus =
                factory.detectOffCenter(step.requiredAspectRatios, previewFrame, result)
            val originPolygon = result?.polygonF ?: listOf()
            val detectionScore = result?.detectionScore ?: 0.0
            ContourDetectorWorkflowStepResult(
                step,
                originPolygon,
                detectStatus,
                detectionScore
            )
        } else {
            // With a finder rect the overlay call is used first. Since the elvis also catches a
            // null from that call, a null there leads to a second scan of the whole frame.
            val recognitionResult = previewFrame.finderRect?.let { finderRect ->
                factory.mrzRecognizer.recognizeMRZWithFinderOverlay(
                    previewFrame.frame,
                    previewFrame.width,
                    previewFrame.height,
                    previewFrame.frameOrientation,
                    finderRect,
                    true
                )
            } ?: factory.mrzRecognizer.recognizeMRZ(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation
            )
            // A non-null recognition result can still be unsuccessful; such frames yield null,
            // just like frames with nothing found.
            if (recognitionResult != null && recognitionResult.recognitionSuccessful) {
                MachineReadableZoneWorkflowStepResult(step, null, null, recognitionResult)
            } else null
        }
    }

    override fun scanOnCapturedImage(
        image: ByteArray,
        orientation: Int,
        rectOfInterest: RectF?
    ): WorkflowStepResult {
        // Decodes only the bounds, which gives the JPEG size without allocating pixels. Each value
        // is -1 if the bytes cannot be decoded.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(image, 0, image.size, options)

        val mrzRecognitionResult =
            if (rectOfInterest == null) {
                factory.mrzRecognizer.recognizeMRZJPEG(
                    image, options.outWidth,
                    options.outHeight, orientation
                )
            } else {
                // The fractional rect of interest becomes pixels of the image as oriented. At 90
                // or 270 degrees, width and height are swapped before scaling.
                val imageFinderRect: Rect =
                    factory.calculateImageFinderRect(orientation, options, rectOfInterest)
                factory.mrzRecognizer.recognizeMRZJPEGWithFinderOverlay(
                    image,
                    options.outWidth,
                    options.outHeight,
                    orientation,
                    imageFinderRect,
                    true
                )
            }
        // Returned even if the read failed or is null, so callers must check the recognition
        // result themselves.
        return MachineReadableZoneWorkflowStepResult(step, null, null, mrzRecognitionResult)
    }
}
