package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.ui.utils.CommonNavigationEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handle errors when the workflow caught the error and must cancel, removing cached pages if cleanupOnCancel is set.
 */
internal class FinalizeCancelHandler(
    private val viewModel: WorkflowCameraViewModel
) {

    suspend operator fun invoke(
        collector: FlowCollector<Unit>,
        e: Throwable
    ) {
        viewModel.logger.logException(e)
        // Pages are removed before the cancel navigation is sent. With cleanupOnCancel false, they
        // stay cached.
        if (viewModel.cleanupOnCancel) {
            viewModel.removeCachedPages()
        }
        viewModel.navigate(CommonNavigationEvent.Cancel)
    }
}
