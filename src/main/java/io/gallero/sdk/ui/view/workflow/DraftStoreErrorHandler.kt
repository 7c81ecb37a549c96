/*
 * Handles a failure while storing a draft page. An invalid detection result sets the error flag
 * and emits its step error. In every case the current step then restarts and the exception is
 * logged.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.view.interactor.WorkflowDetectionUseCase
import kotlinx.coroutines.flow.FlowCollector

/**
 * when an error occurs in storing the draft page, we report invalid detection results and restart the current step.
 */
internal class DraftStoreErrorHandler(
    private val viewModel: WorkflowCameraViewModel
) {

    suspend operator fun invoke(
        collector: FlowCollector<Page>,
        e: Throwable
    ) {
        // Only InvalidDetectionResult gets handling the user can see; any other error goes
        // straight to restart and logging.
        when (e) {
            is WorkflowDetectionUseCase.InvalidDetectionResult -> {
                viewModel.errorProcessing.value = true
                // In toast mode the error flag is cleared after a delay; other modes leave it set.
                if (e.workflowStepError.showMode == WorkflowStepError.ShowMode.TOAST) {
                    viewModel.disableErrorProcessingWithDelay()
                }
                viewModel.workflowStepError.emit(e.workflowStepError)
            }
        }
        viewModel.restartCurrentStep()
        viewModel.logger.logException(e)
    }
}
