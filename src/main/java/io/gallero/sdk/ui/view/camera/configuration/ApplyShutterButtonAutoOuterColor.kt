/*
 * Sets the shutter button's auto outer color from the configured value when invoked.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 * <p>Used to update configuration in [ShutterButton]</p>
 */
internal class ApplyShutterButtonAutoOuterColor(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    /**
     * The entry under params.key must be an Int; null or another type throws on the cast.
     */
    override fun invoke(value: Any) {
        binding.shutterBtn.shutterButtonAutoOuterColor =
            helper.configuration[params.key] as Int
    }
}
