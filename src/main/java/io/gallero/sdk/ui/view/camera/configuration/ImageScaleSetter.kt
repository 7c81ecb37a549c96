package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 *  Passes the configured scale factor of the document image to the camera view model.
 */
internal class ImageScaleSetter(
    private val model: DocumentScannerCameraViewModel,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // Needs a Float; a Double such as 0.5 stored under this key makes the cast throw.
        model.setImageScale(helper.configuration[value.key] as Float)
    }
}
