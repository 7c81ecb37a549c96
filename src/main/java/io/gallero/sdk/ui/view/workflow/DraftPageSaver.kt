/*
 * Puts the current step's result into the step cache, keeping pages already held for that step. It
 * then returns the flow that saves the taken image through the view model's use case. That save
 * uses the step's required aspect ratios, the frame's region of interest, and the view model's
 * scale and size limit.
 */
package io.gallero.sdk.ui.view.workflow

import android.graphics.RectF
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import kotlinx.coroutines.flow.Flow

/**
 * Callback results for draft pages.
 */
internal class DraftPageSaver(
    private val viewModel: WorkflowCameraViewModel,
    private val image: ByteArray,
    private val captureInfo: CaptureInfo
) {

    suspend operator fun invoke(result: WorkflowStepResult?): Flow<Page> {
        //keep pages already stored for the current step if exists
        if(result != null) {
            // Copying the earlier captured and video-frame pages into the new result keeps them
            // when it replaces the old entry.
            viewModel.stepsCache.currentStepResult()?.let { previousStepData ->
                result.capturedPage = previousStepData.capturedPage
                result.videoFramePage = previousStepData.videoFramePage
                viewModel.stepsCache.stepResults[viewModel.stepsCache.currentStep!!] = result
            } ?: run {
                viewModel.stepsCache.stepResults[viewModel.stepsCache.currentStep!!] =  result
            }
        }
        // Without frame data for the step, the region falls back to the rect from (0,0) to (1,1).
        // currentStep must be non-null.
        return viewModel.saveTakenPictureUseCase.saveTakenPicture(
            image, captureInfo, viewModel.imageScale,
            viewModel.stepsCache.currentStep!!.requiredAspectRatios,
            viewModel.stepsCache.currentStepFrameData()?.rectOfInterest ?: RectF(0f, 0f, 1f, 1f),
            viewModel.documentImageSizeLimit
        )
    }
}
