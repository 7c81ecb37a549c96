/*
 * Logs any exception raised while removing cached pages and does nothing else, so the failure is
 * not rethrown.
 */
package io.gallero.sdk.ui.view.workflow

import kotlinx.coroutines.flow.FlowCollector

/**
 * Handle any errors while removeCachedPages method executed.
 */
internal class RemoveCachedPagesErrorHandler(
    private val viewModel: WorkflowCameraViewModel
) {

    suspend operator fun invoke(
        collector: FlowCollector<Unit>,
        e: Throwable
    ) {
        viewModel.logger.logException(e)
    }
}
