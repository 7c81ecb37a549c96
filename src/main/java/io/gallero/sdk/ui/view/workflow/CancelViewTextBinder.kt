/*
 * Sets the cancel view's text from a string held in the fragment's camera configuration.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * Applies the configured text to the cancel view.
 */
internal class CancelViewTextBinder(private val binding: GalleroSdkWorkflowCameraViewBinding,
                                    private val fragment: WorkflowCameraFragment,
                                    private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {
    /**
     * Reads the entry under params.key at call time; a missing entry or one that is not a String
     * makes the cast throw.
     */
    override fun invoke(checkIfValuePresented: Any) {
        binding.run {
            cancelView.setText(fragment.cameraConfiguration[params.key] as String)
        }
    }
}
