package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class ShutterButtonAutoInnerColorBinder(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val fragment: WorkflowCameraFragment,
    private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {

    override fun invoke(receiver: Any) {
        with(binding.shutterBtn) {
            // Only the inner color changes here; the auto-mode outer color is set separately by
            // ShutterButtonAutoOuterColorBinder.
            setShutterButtonAutoInnerColor(fragment.cameraConfiguration.get(params.key) as Int)
        }
    }

}
