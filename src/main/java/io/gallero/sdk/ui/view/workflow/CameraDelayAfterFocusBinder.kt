/*
 * Pushes a delay setting from the fragment's camera configuration into the camera view whenever
 * this function object is invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * Applies the configured delay after focus completion to the camera view.
 */
internal class CameraDelayAfterFocusBinder(private val binding: GalleroSdkWorkflowCameraViewBinding,
                                           private val fragment: WorkflowCameraFragment,
                                           private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {
    /**
     * The entry under params.key must be a non-null Long, otherwise the cast throws before the
     * camera view is touched.
     */
    override fun invoke(checkIfValuePresented: Any) {
        binding.run {
            galleroCameraView.setDelayAfterFocusCompleteMs(fragment.cameraConfiguration[params.key] as Long)
        }
    }
}
