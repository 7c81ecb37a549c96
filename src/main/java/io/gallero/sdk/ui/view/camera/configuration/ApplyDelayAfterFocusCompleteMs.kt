/*
 * Copies the configured focus delay into the scanner view's camera configuration when invoked.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 * <p>Used to update configuration in [DocumentScannerView]</p>
 */
internal class ApplyDelayAfterFocusCompleteMs(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    /**
     * The stored entry must be a Long; an Int such as 500 fails the cast and throws.
     */
    override fun invoke(value: Any) {
        binding.documentScannerView.getCameraConfiguration().setDelayAfterFocusCompleteMs(helper.configuration[params.key] as Long)
    }
}
