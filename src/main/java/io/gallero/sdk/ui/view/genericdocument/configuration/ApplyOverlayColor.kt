/*
 * Sets the finder overlay's color in the camera view binding from the helper's configuration entry
 * under this parameter's key, when invoked.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentCameraViewBinding

internal class ApplyOverlayColor(
    private val binding: GalleroSdkGenericDocumentCameraViewBinding,
    private val helper: GenericDocumentConfigurationHelper,
    private val value: GenericDocumentRecognizerConfigurationParams,
) : (Any) -> Unit {
    /**
     * The receiver is ignored; the entry must be an Int, so a Long or null value makes the cast
     * throw.
     */
    override fun invoke(receiver: Any) {
        binding.finderOverlay.overlayColor =
            helper.configuration[value.key] as Int
    }
}
