/*
 * Sets the shutter button's manual inner color from a color int held in the fragment's camera
 * configuration.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * Applies the configured manual inner color to the shutter button.
 */
internal class ShutterButtonInnerColorBinder(private val binding: GalleroSdkWorkflowCameraViewBinding,
                                             private val fragment: WorkflowCameraFragment,
                                             private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {
    /**
     * The value is looked up on every call; a null or non-Int entry makes the cast throw.
     */
    override fun invoke(checkIfValuePresented: Any) {
        binding.run {
            shutterBtn.setShutterButtonManualInnerColor(fragment.cameraConfiguration[params.key] as Int)
        }
    }
}
