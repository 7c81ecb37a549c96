/*
 * When completion is emitted, navigates to the finish event with the workflow and the cached
 * results of its steps.
 */
package io.gallero.sdk.ui.view.workflow

import kotlinx.coroutines.flow.FlowCollector

/**
 * Process captured and stored steps in the result.
 */
internal class FinishWorkflowCollector(
    private val viewModel: WorkflowCameraViewModel
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        viewModel.navigate(
            WorkflowScannerNavigationEvent.FinishWorkflow(
                viewModel.workflow,
                viewModel.workflow.steps.filter {
                    // Steps without a cached result are dropped and workflow order is kept, so the
                    // list can be shorter than steps.
                    viewModel.stepsCache.stepResults[it] != null
                }.map {
                    viewModel.stepsCache.stepResults[it]!!
                }
            )
        )
    }
}
