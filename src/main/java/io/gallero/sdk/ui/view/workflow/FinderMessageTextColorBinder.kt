/*
 * Colors the finder message text with a color int taken from the fragment's camera configuration.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * Applies the configured text color to the finder message.
 */
internal class FinderMessageTextColorBinder(private val binding: GalleroSdkWorkflowCameraViewBinding,
                                            private val fragment: WorkflowCameraFragment,
                                            private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {
    /**
     * The entry under params.key is read on each call and must be a non-null Int, otherwise the
     * cast throws and no color is set.
     */
    override fun invoke(checkIfValuePresented: Any) {
        binding.run {
            finderMessage.setTextColor(fragment.cameraConfiguration[params.key] as Int)
        }
    }
}
