/*
 * Shows the String stored under value.key in the helper's configuration on the flash label of the
 * camera view binding, ignoring the argument.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 * Flash-Button text
 */
internal class FlashTextSetter(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {

    /**
     * A null or non-String entry makes the cast throw, so the label keeps its previous text.
     */
    override fun invoke(checkIfValuePresented: Any) {
        binding.flashTextView.text = helper.configuration[value.key] as String
    }
}
