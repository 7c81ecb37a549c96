/*
 * Turns each camera frame into a page-outline result using the factory's shared contour detector.
 * Before detection, the step's aspect ratios and the frame's visible rect are rotated into frame
 * orientation. A captured image is not analysed here.
 */
package io.gallero.sdk.ui.entity.workflow

import android.content.Context
import android.graphics.RectF

import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.core.contourdetector.DetectionStatus

internal class DocumentWorkflowScanner(
    private val step: ScanDocumentPageWorkflowStep,
    private val factory: WorkflowScannersFactory,
    context: Context
) : WorkflowScanner(context, step) {

    /**
     * Never returns null. With nothing detected, the result carries an empty polygon, a score of
     * 0.0 and ERROR_NOTHING_DETECTED.
     */
    override fun scanOnCameraFrame(previewFrame: FrameHandler.Frame): WorkflowStepResult {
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
        // Depending on where the polygon sits against the finder rect, the status may become
        // OK_OFF_CENTER or OK_BUT_TOO_SMALL.
        val detectStatus = factory.detectOffCenter(step.requiredAspectRatios, previewFrame, result)
        val originPolygon = result?.polygonF ?: listOf()
        val detectionScore = result?.detectionScore ?: 0.0
        return ContourDetectorWorkflowStepResult(
            step,
            originPolygon,
            detectStatus,
            detectionScore
        )
    }

    override fun scanOnCapturedImage(
        image: ByteArray,
        orientation: Int,
        rectOfInterest: RectF?
    ): WorkflowStepResult {
        // The image bytes, orientation and rect of interest are ignored; only the step is wrapped
        // in the result.
        return ContourDetectorWorkflowStepResult(step)
    }
}
