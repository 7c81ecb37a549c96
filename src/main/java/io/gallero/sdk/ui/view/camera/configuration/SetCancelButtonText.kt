/*
 * Sets the cancel button's label from the String stored in the configuration under params.key,
 * ignoring the invoke argument.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

internal class SetCancelButtonText(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // The cast throws if the value is null or not a String.
        binding.cancelBtn.text = helper.configuration.get(params.key) as String
    }
}
