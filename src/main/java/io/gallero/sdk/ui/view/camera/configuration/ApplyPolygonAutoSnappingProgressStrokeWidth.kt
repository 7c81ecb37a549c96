/*
 * Applies the configured stroke width of the auto-snapping progress to the scanner view's polygon
 * configuration when invoked.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 * <p>Used to update configuration in [DocumentScannerView]</p>
 */
internal class ApplyPolygonAutoSnappingProgressStrokeWidth(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    /**
     * The width must be stored as an Int; a Float such as 2.5f fails the cast.
     */
    override fun invoke(value: Any) {
        binding.documentScannerView.getPolygonConfiguration().setPolygonAutoSnappingProgressStrokeWidth(helper.configuration[params.key] as Int)
    }
}
