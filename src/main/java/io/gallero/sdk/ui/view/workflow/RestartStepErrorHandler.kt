/*
 * Logs an exception from restarting the current step and does nothing else, so the failure is not
 * rethrown here.
 */
package io.gallero.sdk.ui.view.workflow

import kotlinx.coroutines.flow.FlowCollector

/**
 * Handle errors for the method restartCurrentStep().
 */
internal class RestartStepErrorHandler(
    private val viewModel: WorkflowCameraViewModel
) {

    suspend operator fun invoke(
        collector: FlowCollector<Unit>,
        e: Throwable
    ) {
        viewModel.logger.logException(e)
    }
}
