/*
 * Receives each stored draft page and records it as the captured page of the current step's result
 * in the view model's step cache. It then turns processing off and moves the workflow forward.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.entity.workflow.BasicWorkflowStepResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collect draft pages with callback.
 */
internal class DraftPageCollector(
    private val viewModel: WorkflowCameraViewModel
) : FlowCollector<Page> {

    override suspend fun emit(value: Page) {
        // If the current step already has a result, only its captured page is replaced; otherwise
        // a new basic result is made. currentStep must be non-null here or this throws.
        viewModel.stepsCache.currentStepResult()?.let { previousStepData ->
            previousStepData.capturedPage = value
            viewModel.stepsCache.stepResults[viewModel.stepsCache.currentStep!!] = previousStepData
        } ?: run {
            viewModel.stepsCache.stepResults[viewModel.stepsCache.currentStep!!] = BasicWorkflowStepResult(
                viewModel.stepsCache.currentStep!!, value
            )
        }
        // Cleared before advancing, so the next step starts with processing off.
        viewModel.pictureProcessing.value = false
        viewModel.goToNextStepOrShowResult()
    }
}
