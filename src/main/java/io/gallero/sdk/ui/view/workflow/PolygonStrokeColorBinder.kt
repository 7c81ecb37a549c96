/*
 * Assigns the polygon view's stroke color from an Int stored under params.key in the fragment's
 * camera configuration.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class PolygonStrokeColorBinder(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val fragment: WorkflowCameraFragment,
    private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {

    /**
     * Receiver is unused; because the value is read on every call, the current configuration value
     * is the one applied.
     */
    override fun invoke(receiver: Any) {
        with(binding.polygonView) {
            strokeColor = fragment.cameraConfiguration.get(params.key) as Int
        }
    }

}
