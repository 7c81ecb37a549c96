/*
 * Applies the configured value under the parameter's key as the stroke width in the scanner view's
 * polygon configuration.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 *  The stroke width of a detected polygon.
 */
internal class PolygonStrokeWidthSetter(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // The value must be a non-null Int, or the cast throws; the receiver argument is ignored.
        binding.documentScannerView.getPolygonConfiguration()
            .setPolygonStrokeWidth(helper.configuration[value.key] as Int)
    }
}
