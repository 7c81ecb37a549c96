/*
 * Passes an Int color from the fragment's camera configuration to the polygon view's
 * setFillColorOK on each invocation.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class PolygonFillColorOkBinder(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val fragment: WorkflowCameraFragment,
    private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {

    /**
     * Receiver is unused; the value must be an Int or the cast throws.
     */
    override fun invoke(receiver: Any) {
        with(binding.polygonView) {
            setFillColorOK(fragment.cameraConfiguration.get(params.key) as Int)
        }
    }

}
