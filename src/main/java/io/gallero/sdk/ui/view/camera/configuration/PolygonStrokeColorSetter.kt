/*
 * Applies the configured value under the parameter's key as the polygon's stroke color in the
 * scanner view's polygon configuration.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 *  The color to render the detected polygon in.
 */
internal class PolygonStrokeColorSetter(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // This sets the plain stroke color, not the OK stroke color that ProgressColorSetter
        // writes.
        binding.documentScannerView.getPolygonConfiguration()
            .setPolygonStrokeColor(helper.configuration[value.key] as Int)
    }
}
