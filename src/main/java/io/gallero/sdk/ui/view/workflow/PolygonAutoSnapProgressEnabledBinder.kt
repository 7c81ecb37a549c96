/*
 * Turns the polygon view's auto-snap progress display on or off from a Boolean read out of the
 * fragment's camera configuration on each invocation.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class PolygonAutoSnapProgressEnabledBinder(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val fragment: WorkflowCameraFragment,
    private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {

    /**
     * Receiver is unused; any value other than a Boolean under params.key makes the cast throw.
     */
    override fun invoke(receiver: Any) {
        with(binding.polygonView) {
            setAutoSnapProgressEnabled(fragment.cameraConfiguration.get(params.key) as Boolean)
        }
    }

}
