/*
 * Copies an integer from the fragment's camera configuration onto the polygon view's auto-snap
 * progress stroke width each time the binder is invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class PolygonAutoSnapProgressWidthBinder(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val fragment: WorkflowCameraFragment,
    private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {

    /**
     * Receiver is unused; the stored value must be an Int or the cast throws.
     */
    override fun invoke(receiver: Any) {
        with(binding.polygonView) {
            setAutoSnappingProgressStrokeWidth(fragment.cameraConfiguration.get(params.key) as Int)
        }
    }

}
