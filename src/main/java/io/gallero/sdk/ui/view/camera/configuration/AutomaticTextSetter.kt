/*
 * Reads the String stored under value.key in the helper's configuration and shows it on the
 * automatic-mode label each time it is invoked, ignoring the argument.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 * AutomaticMode-Button text
 */
internal class AutomaticTextSetter(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {

    /**
     * The cast throws if the stored entry is null or not a String, so the label is only updated
     * when the key holds text.
     */
    override fun invoke(checkIfValuePresented: Any) {
        binding.automaticText.text = helper.configuration[value.key] as String
    }
}
