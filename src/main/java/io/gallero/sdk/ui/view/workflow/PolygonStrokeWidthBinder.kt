/*
 * Sets the polygon view's stroke width from an Int read under params.key in the fragment's camera
 * configuration.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class PolygonStrokeWidthBinder(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val fragment: WorkflowCameraFragment,
    private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {

    /**
     * Receiver is unused; any non-Int value makes the cast throw.
     */
    override fun invoke(receiver: Any) {
        with(binding.polygonView) {
            strokeWidth = fragment.cameraConfiguration.get(params.key) as Int
        }
    }

}
