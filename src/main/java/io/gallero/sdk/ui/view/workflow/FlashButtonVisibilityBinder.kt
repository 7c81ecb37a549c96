/*
 * Decides whether the flash button shows, combining a Boolean from the fragment's camera
 * configuration with the device's flash support.
 */
package io.gallero.sdk.ui.view.workflow

import android.content.pm.PackageManager
import android.view.View
import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * Shows the flash button only if the configured flag is false and the device has a camera flash.
 */
internal class FlashButtonVisibilityBinder(private val binding: GalleroSdkWorkflowCameraViewBinding,
                                           private val fragment: WorkflowCameraFragment,
                                           private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {
    /**
     * A false flag with a flash present gives VISIBLE; a true flag gives GONE without querying the
     * package manager; a non-Boolean or null entry throws.
     */
    override fun invoke(checkIfValuePresented: Any) {
        binding.run {
            flashBtn.visibility = if (!(fragment.cameraConfiguration[params.key] as Boolean) &&
                    this.flashBtn.context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) View.VISIBLE else View.GONE
        }
    }
}
