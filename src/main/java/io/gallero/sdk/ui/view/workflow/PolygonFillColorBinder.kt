/*
 * Applies an Int color as the polygon view's fill color, read from the fragment's camera
 * configuration on each invocation.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class PolygonFillColorBinder(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val fragment: WorkflowCameraFragment,
    private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {

    /**
     * Receiver is unused; a non-Int value under params.key makes the cast throw.
     */
    override fun invoke(receiver: Any) {
        with(binding.polygonView) {
            fillColor = fragment.cameraConfiguration.get(params.key) as Int
        }
    }

}
