/*
 * Sets the shutter button's manual inner color from the configured value when invoked.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 * <p>Used to update configuration in [ShutterButton]</p>
 */
internal class ApplyShutterButtonManualInnerColor(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    /**
     * Reads the map at call time, so each call applies its current Int entry.
     */
    override fun invoke(value: Any) {
        binding.shutterBtn.shutterButtonManualInnerColor =
            helper.configuration[params.key] as Int
    }
}
