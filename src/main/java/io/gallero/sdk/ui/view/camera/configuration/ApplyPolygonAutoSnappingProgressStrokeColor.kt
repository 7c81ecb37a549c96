/*
 * Applies the configured stroke color of the auto-snapping progress to the scanner view's polygon
 * configuration when invoked.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 * <p>Used to update configuration in [DocumentScannerView]</p>
 */
internal class ApplyPolygonAutoSnappingProgressStrokeColor(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    /**
     * Expects an Int color under params.key; anything else throws on the cast.
     */
    override fun invoke(value: Any) {
        binding.documentScannerView.getPolygonConfiguration().setPolygonAutoSnappingProgressStrokeColor(helper.configuration[params.key] as Int)
    }
}
