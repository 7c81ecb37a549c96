package io.gallero.sdk.ui.view.camera.configuration

import android.graphics.PorterDuff

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

// Tints the progress indicator and sets the polygon's OK stroke color with the same value
internal class ProgressColorSetter(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // SRC_IN keeps the drawable's shape and alpha but replaces its color with this value.
        binding.progressView.indeterminateDrawable.setColorFilter(helper.configuration[value.key] as Int, PorterDuff.Mode.SRC_IN)
        // Uses the same entry, so the OK polygon stroke always matches the progress tint.
        binding.documentScannerView.getPolygonConfiguration().setPolygonStrokeColorOK(helper.configuration[value.key] as Int)
    }
}
