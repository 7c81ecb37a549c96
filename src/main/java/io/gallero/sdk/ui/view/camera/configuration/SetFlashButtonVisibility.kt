/*
 * Shows or hides the flash button based on the configured Boolean under params.key and whether the
 * device reports a camera flash; the invoke argument is ignored.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.content.pm.PackageManager
import androidx.core.view.isGone
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

internal class SetFlashButtonVisibility(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // The button is also hidden on devices without a camera flash
        val hidden = (helper.configuration.get(params.key) as Boolean)
                || !binding.flashBtn.context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

        // For example, false on a device with a flash gives hidden = false, so the button shows,
        // while true hides it whatever the hardware.
        binding.flashBtn.isGone = hidden
    }
}
