package io.gallero.sdk.ui.view.workflow

import android.graphics.drawable.GradientDrawable
import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * Applies the configured color as a solid gradient to the hint background.
 */
internal class HintBackgroundColorBinder(private val binding: GalleroSdkWorkflowCameraViewBinding,
                                         private val fragment: WorkflowCameraFragment,
                                         private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {
    /**
     * The hint's background must be a GradientDrawable, or the cast below throws before any color
     * is applied.
     */
    override fun invoke(checkIfValuePresented: Any) {
        binding.run {
            (hint.background as GradientDrawable).apply {
                fragment.cameraConfiguration[params.key].let {
                    // Both gradient stops get the same color, so 0xFF2196F3 at both ends fills the
                    // hint as one solid color.
                    val color = it as Int
                    // Mutate so the shared drawable state of other views stays untouched
                    (mutate() as GradientDrawable).colors = intArrayOf(color, color)
                }
            }
        }
    }
}
