/*
 * Applies the configured value under the parameter's key as the fill color in the scanner view's
 * polygon configuration.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 *  The fill color to render the detected polygon.
 */
internal class PolygonFillColorSetter(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // The stored value must be a non-null Int color, or the cast throws; the receiver is
        // unused.
        binding.documentScannerView.getPolygonConfiguration()
            .setPolygonFillColor(helper.configuration[value.key] as Int)
    }
}
