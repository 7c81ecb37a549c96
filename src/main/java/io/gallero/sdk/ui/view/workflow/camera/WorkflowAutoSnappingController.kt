/*
 * Drives contour auto-snapping from workflow frame analysis: construction adds the workflow frame
 * handler to the camera view and listens for its results. Each successful result whose step wants
 * a captured page passes its detection status and polygon to trySnap.
 */
package io.gallero.sdk.ui.view.workflow.camera

import io.gallero.sdk.autosnapping.BaseContourAutoSnappingController
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.camera.IGalleroCameraView

internal class WorkflowAutoSnappingController(cameraView: IGalleroCameraView, private val workflowFrameHandler: WorkflowFrameHandler) : BaseContourAutoSnappingController(cameraView) {

    // Snaps only for steps that want a captured page; never consumes the frame result
    private val resultHandler = WorkflowFrameHandler.ResultHandler { result ->
        if (result is FrameHandlerResult.Success) {
            with(result.value) {
                // Results arriving while not resumed are skipped.
                if (isResumed.get()) {
                    // A missing step result returns false early, the same value the handler
                    // returns otherwise.
                    workflowStepResult?.let { stepResult ->
                        if (stepResult.step.wantsCapturedPage) {
                            trySnap(BaseContourAutoSnappingController.Param(detectionStatus, polygon))
                        }
                    } ?: return@ResultHandler false
                }
            }
        }
        false
    }

    init {
        cameraView.addFrameHandler(workflowFrameHandler)
        workflowFrameHandler.addResultHandler(resultHandler)
    }

    /**
     * Removes only the result listener; the frame handler stays on the camera view.
     */
    override fun detach() {
        workflowFrameHandler.removeResultHandler(resultHandler)
    }

    companion object {
        fun attach(cameraView: IGalleroCameraView, workflowFrameHandler: WorkflowFrameHandler) =
            WorkflowAutoSnappingController(cameraView, workflowFrameHandler)
    }
}
