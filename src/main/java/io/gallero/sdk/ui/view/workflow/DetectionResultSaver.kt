/*
 * Binds one workflow step and its detected frame data, so that a page given later is passed with
 * them to the view model's save of the detection result.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler
import kotlinx.coroutines.flow.Flow

/**
 * Callback results for saving detection results to cache.
 */
internal class DetectionResultSaver(
    private val viewModel: WorkflowCameraViewModel,
    private val step: WorkflowStep,
    private val data: WorkflowFrameHandler.DetectedFrameData
) {

    /**
     * Returns the view model's flow as it is and adds no work of its own.
     */
    suspend operator fun invoke(page: Page): Flow<Unit> {
        return viewModel.saveDetectionResult(step, data, page)
    }
}
