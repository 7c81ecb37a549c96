/*
 * Switches shadow drawing on the polygon view according to a Boolean held in the fragment's camera
 * configuration under params.key.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class PolygonDrawShadowsBinder(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val fragment: WorkflowCameraFragment,
    private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {

    /**
     * Receiver is unused; any value other than a Boolean makes the cast throw.
     */
    override fun invoke(receiver: Any) {
        with(binding.polygonView) {
            drawShadows = fragment.cameraConfiguration.get(params.key) as Boolean
        }
    }

}
