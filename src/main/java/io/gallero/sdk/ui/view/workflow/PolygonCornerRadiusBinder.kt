/*
 * Sets the polygon view's corner radius from an Int stored under params.key in the fragment's
 * camera configuration.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class PolygonCornerRadiusBinder(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val fragment: WorkflowCameraFragment,
    private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {

    /**
     * Receiver is unused, and the value is reread on every call, so the current configuration
     * value is the one applied.
     */
    override fun invoke(receiver: Any) {
        with(binding.polygonView) {
            cornerRadius = fragment.cameraConfiguration.get(params.key) as Int
        }
    }

}
