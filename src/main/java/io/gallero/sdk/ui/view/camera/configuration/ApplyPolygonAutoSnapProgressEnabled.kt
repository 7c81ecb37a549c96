/*
 * Turns the polygon's auto-snap progress on or off in the scanner view from the configured flag
 * when invoked.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 * <p>Used to update configuration in [DocumentScannerView]</p>
 */
internal class ApplyPolygonAutoSnapProgressEnabled(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    /**
     * A missing key or an entry that is not a Boolean makes the cast throw.
     */
    override fun invoke(value: Any) {
        binding.documentScannerView.getPolygonConfiguration().setPolygonAutoSnapProgressEnabled(helper.configuration[params.key] as Boolean)
    }
}
