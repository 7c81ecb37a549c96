/*
 * Colors the hint text with a color int from the fragment's camera configuration.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * Applies the configured text color to the hint.
 */
internal class HintTextColorBinder(private val binding: GalleroSdkWorkflowCameraViewBinding,
                                   private val fragment: WorkflowCameraFragment,
                                   private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {

    /**
     * Reads the entry under params.key at call time; it must be a non-null Int or the cast throws.
     */
    override fun invoke(checkIfValuePresented: Any) {
        binding.run {
            hint.setTextColor(fragment.cameraConfiguration[params.key] as Int)
        }
    }
}
