/*
 * Sets the shutter button's auto inner color from the configured value when invoked.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 * <p>Used to update configuration in [ShutterButton]</p>
 */
internal class ApplyShutterButtonAutoInnerColor(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    /**
     * Assigns through the button's property; the entry must be an Int or the cast throws.
     */
    override fun invoke(value: Any) {
        binding.shutterBtn.shutterButtonAutoInnerColor =
            helper.configuration[params.key] as Int
    }
}
