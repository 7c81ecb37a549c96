/*
 * Sets the finder overlay's stroke color from a color int held in the fragment's camera
 * configuration.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * Applies the configured stroke color to the finder overlay.
 */
internal class FinderStrokeColorBinder(private val binding: GalleroSdkWorkflowCameraViewBinding,
                                       private val fragment: WorkflowCameraFragment,
                                       private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {
    /**
     * Leaves the overlay fill alone, which FinderOverlayColorBinder sets; the entry must be a
     * non-null Int or the cast throws.
     */
    override fun invoke(checkIfValuePresented: Any) {
        binding.run {
            finderOverlay.setStrokeColor(fragment.cameraConfiguration[params.key] as Int)
        }
    }
}
