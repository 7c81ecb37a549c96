/*
 * Switches polygon shadow drawing in the scanner view on or off from the configured flag when
 * invoked.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 * <p>Used to update configuration in [DocumentScannerView]</p>
 */
internal class ApplyPolygonDrawShadows(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    /**
     * Needs a Boolean entry under params.key; a missing entry throws on the cast.
     */
    override fun invoke(value: Any) {
        binding.documentScannerView.getPolygonConfiguration().setPolygonDrawShadows(helper.configuration[params.key] as Boolean)
    }
}
