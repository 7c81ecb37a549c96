/*
 * Scans payment forms for a workflow step, from live frames or from a captured JPEG. It uses the
 * pay-form scanner and contour detector shared through WorkflowScannersFactory. When the step
 * wants a captured page, frames go through contour detection and yield a page-outline result.
 * Otherwise each frame is pre-verified first, and full recognition runs only when pre-verification
 * finds a valid form.
 */
package io.gallero.sdk.ui.entity.workflow

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.RectF

import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.core.contourdetector.DetectionStatus

internal class PayFormWorkflowScanner(
    private val step: WorkflowStep,
    private val factory: WorkflowScannersFactory,
    context: Context
) : WorkflowScanner(context, step) {

    override fun scanOnCameraFrame(previewFrame: FrameHandler.Frame): WorkflowStepResult? {

        return when {
            step.wantsCapturedPage -> {

                // Ratios and the visible rect are turned into frame orientation; a null from
                // either helper skips the matching setter.
                val fixedAspectRatios = factory.fixRequiredAspectRatios(
                    previewFrame.frameOrientation,
                    step.requiredAspectRatios,
                )
                if (fixedAspectRatios != null) {
                    factory.contourDetector.setRequiredAspectRatios(fixedAspectRatios)
                }
                val fixedRectOfInterest =
                    factory.fixRectOfInterest(
                        previewFrame.frameOrientation,
                        previewFrame.visibleRect,
                    )
                if (fixedRectOfInterest != null) {
                    factory.contourDetector.setRectOfInterest(fixedRectOfInterest)
                }

                val result = factory.contourDetector.detect(
                    previewFrame.frame,
                    previewFrame.width,
                    previewFrame.height,
                )

                val status = result?.status ?: DetectionStatus.ERROR_NOTHING_DETECTED
                // With nothing detected, the result carries an empty polygon, a score of 0.0 and
                // ERROR_NOTHING_DETECTED.
                val detectStatus = factory.detectOffCenter(
                    step.requiredAspectRatios,
                    previewFrame,
                    result,
                )
                val originPolygon = result?.polygonF ?: listOf()
                val detectionScore = result?.detectionScore ?: 0.0
                ContourDetectorWorkflowStepResult(
                    step,
                    originPolygon,
                    detectStatus,
                    detectionScore,
                )
            }

            else -> {
                val detectionResult =
                    factory.payFormScanner
                        .preVerifyForm(
                            previewFrame.frame,
                            previewFrame.width,
                            previewFrame.height,
                            previewFrame.frameOrientation,
                        )

                // Recognition runs only when pre-verification returned a form marked valid. A null
                // detection, a null form or an invalid form leaves recognitionResult null.
                val recognitionResult = detectionResult
                    ?.takeIf { it.form?.isValid == true }
                    ?.let {
                        factory.payFormScanner
                            .recognizeForm(
                                previewFrame.frame,
                                previewFrame.width,
                                previewFrame.height,
                                previewFrame.frameOrientation,
                            )
                    }

                // The pre-verified form's polygon is taken even when no recognition ran.
                val polygon = detectionResult?.form?.polygon

                when {
                    // Null only when there are no recognised fields and no polygon. For example,
                    // an invalid form that still has a polygon skips recognition but yields a
                    // result carrying just the polygon.
                    recognitionResult?.payformFields.isNullOrEmpty() && polygon.isNullOrEmpty() ->
                        null
                    else ->
                        PayFormWorkflowStepResult(
                            step,
                            null,
                            null,
                            recognitionResult,
                            polygon,
                        )
                }
            }
        }
    }

    override fun scanOnCapturedImage(
        image: ByteArray,
        orientation: Int,
        rectOfInterest: RectF?,
    ): WorkflowStepResult {
        // Decodes only the bounds to get the JPEG size; each value is -1 if the bytes cannot be
        // decoded.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(image, 0, image.size, options)

        // The rect of interest is not used here; the whole JPEG is recognised, and a result is
        // always returned.
        val payFormRecognitionResult =
            factory.payFormScanner.recognizeFormJPEG(
                image,
                options.outWidth,
                options.outHeight,
                orientation,
            )

        return PayFormWorkflowStepResult(
            step,
            null,
            null,
            payFormRecognitionResult,
        )
    }
}
