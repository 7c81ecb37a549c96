/*
 * Adapts the finder overlay to workflow scanning: its result handler receives frame-processing
 * results. On success, it passes the detected frame's aspect ratios, detection status, frame size,
 * orientation and polygon to the inherited detection-result handling.
 */
package io.gallero.sdk.ui.view.workflow

import android.content.Context
import android.util.AttributeSet
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.camera.AdaptiveFinderOverlayView
import io.gallero.sdk.ui.camera.toFinderAspectRatios
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler

open class WorkflowFinderOverlayView(
    context: Context,
    attrs: AttributeSet?
) : AdaptiveFinderOverlayView(context, attrs) {

    val workflowResultHandler = WorkflowFrameHandler.ResultHandler { result ->
        if (result is FrameHandlerResult.Success<*>) {
            val frameData = result.value as WorkflowFrameHandler.DetectedFrameData
            handleDetectionResult(
                frameData.requiredAspectRatios.toFinderAspectRatios(),
                frameData.detectionStatus,
                frameData.frameWidth,
                frameData.frameHeight,
                frameData.frameOrientation,
                frameData.polygon
            )
        }
        // Returns false for every result, success or not.
        false
    }
}
