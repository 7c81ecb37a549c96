/*
 * Shows the String stored under value.key in the helper's configuration on the multi-page label of
 * the camera view binding; the invoke argument is unused.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 * MultiPage-Button text
 */
internal class MultiPageTextSetter(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {

    /**
     * The cast throws if the entry is null or not a String, leaving the label unchanged.
     */
    override fun invoke(checkIfValuePresented: Any) {
        binding.multiPageText.text = helper.configuration[value.key] as String
    }
}
