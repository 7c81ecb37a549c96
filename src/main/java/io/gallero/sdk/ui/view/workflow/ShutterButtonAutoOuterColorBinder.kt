/*
 * Passes an Int color from the fragment's camera configuration to the shutter button's
 * setShutterButtonAutoOuterColor whenever invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class ShutterButtonAutoOuterColorBinder(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val fragment: WorkflowCameraFragment,
    private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {

    /**
     * Receiver is unused; the auto-mode inner color is set by a separate binder, and a non-Int
     * value makes the cast throw.
     */
    override fun invoke(receiver: Any) {
        with(binding.shutterBtn) {
            setShutterButtonAutoOuterColor(fragment.cameraConfiguration.get(params.key) as Int)
        }
    }

}
