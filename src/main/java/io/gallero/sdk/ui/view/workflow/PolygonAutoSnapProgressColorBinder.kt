/*
 * Pushes one color from the fragment's camera configuration onto the polygon view's auto-snap
 * progress stroke whenever invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class PolygonAutoSnapProgressColorBinder(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val fragment: WorkflowCameraFragment,
    private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {

    /**
     * Ignores receiver; the value under params.key must be an Int or the cast throws.
     */
    override fun invoke(receiver: Any) {
        with(binding.polygonView) {
            setAutoSnappingProgressStrokeColor(fragment.cameraConfiguration.get(params.key) as Int)
        }
    }

}
