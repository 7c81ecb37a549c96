/*
 * Reads medical certificates for a workflow step, from live frames or from a captured JPEG, with
 * engines from the shared WorkflowScannersFactory. A step that wants a captured page sends each
 * frame through contour detection instead, which reports the page outline. For a captured image
 * the page is first cropped, either to the given rect of interest or to the detected contour. Only
 * the cropped bitmap is passed to the recognizer.
 */
package io.gallero.sdk.ui.entity.workflow

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF

import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.process.CropOperation

internal class McWorkflowScanner(
    private val step: WorkflowStep,
    private val factory: WorkflowScannersFactory,
    context: Context
) : WorkflowScanner(context, step) {

    /**
     * On the recognition path only a successful recognition produces a result. A null or
     * unsuccessful recognition returns null, so the frame yields nothing.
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
            val recognitionResult =
                factory.medicalCertificateRecognizer.recognizeMc(
                    previewFrame.frame,
                    previewFrame.width,
                    previewFrame.height,
                    previewFrame.frameOrientation
                )

            // A non-null result may still be unsuccessful, so both checks are needed before
            // wrapping it.
            if (recognitionResult != null && recognitionResult.recognitionSuccessful) {
                return DisabilityCertificateWorkflowStepResult(
                    step,
                    null,
                    null,
                    recognitionResult
                )
            }
            return null
        }
    }

    override fun scanOnCapturedImage(
        image: ByteArray,
        orientation: Int,
        rectOfInterest: RectF?
    ): WorkflowStepResult {
        // The crop polygon comes from the rect of interest when one is given, else from the
        // contour detected on the JPEG. If neither is available it is an empty list.
        val result = rectOfInterest?.let {
            val rectF = RectF(it)
            val matrix = Matrix()
            // The rect is upright; turning it back by the orientation about the image center gives
            // it in the picture as taken. Example: (0.2, 0.3, 0.6, 0.5) at 90 becomes (0.3, 0.4, 0.5, 0.8).
            matrix.setRotate(-orientation.toFloat(), 0.5f, 0.5f)
            matrix.mapRect(rectF)
            // Corners go clockwise from the top-left: top-left, top-right, bottom-right,
            // bottom-left.
            ArrayList<PointF>().apply {
                add(PointF(rectF.left, rectF.top))
                add(PointF(rectF.right, rectF.top))
                add(PointF(rectF.right, rectF.bottom))
                add(PointF(rectF.left, rectF.bottom))
            }
        } ?: run {
            // On this path only the aspect ratios are turned into the image orientation and
            // applied; no rect of interest is set.
            val fixedAspectRatios = factory.fixRequiredAspectRatios(
                orientation,
                step.requiredAspectRatios
            )
            if (fixedAspectRatios != null) {
                factory.contourDetector.setRequiredAspectRatios(fixedAspectRatios)
            }
            factory.contourDetector.detect(image)?.polygonF
        } ?: listOf()

        // The full JPEG is decoded, then cropped to the polygon by the shared image processor.
        val processedBitmap = BitmapFactory.decodeByteArray(image, 0, image.size).let {
            factory.imageProcessor.processBitmap(it, listOf(CropOperation(result)), false)
        }

        val recognitionResult: MedicalCertificateRecognizerResult? = processedBitmap?.let { bitmap ->
            factory.medicalCertificateRecognizer.recognizeMcBitmap(
                bitmap,
                orientation,
                false,
                true,
                true
            )
        }
        // The processed bitmap is recycled only after the recognizer has used it; recycling
        // earlier would hand it a freed bitmap. If processing gave null, nothing is recognized and
        // the result carries null.
        processedBitmap?.recycle()

        // Unlike the frame path, a result is always returned, even when recognition is null or
        // unsuccessful.
        return DisabilityCertificateWorkflowStepResult(step, null, null, recognitionResult)
    }
}
