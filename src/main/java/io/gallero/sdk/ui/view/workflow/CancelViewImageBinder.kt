/*
 * Sets the cancel view's image from a drawable resource id held in the fragment's camera
 * configuration.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * Applies the configured drawable resource to the cancel view.
 */
internal class CancelViewImageBinder(private val binding: GalleroSdkWorkflowCameraViewBinding,
                                     private val fragment: WorkflowCameraFragment,
                                     private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {
    /**
     * Looks up the configuration at call time; the entry must be a non-null Int or the cast
     * throws.
     */
    override fun invoke(checkIfValuePresented: Any) {
        binding.run {
            cancelView.setImageDrawableResource(fragment.cameraConfiguration[params.key] as Int)
        }
    }
}
