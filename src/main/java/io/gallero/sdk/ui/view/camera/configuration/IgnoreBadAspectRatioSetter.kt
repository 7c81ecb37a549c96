package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 *  Passes the configured flag for ignoring frames with a bad aspect ratio
 *  to the camera view model.
 */
internal class IgnoreBadAspectRatioSetter(
    private val model: DocumentScannerCameraViewModel,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // Requires a Boolean under this key; the receiver is unused, and only the configuration
        // map is read.
        model.setIgnoreBadAspectRatio(helper.configuration[value.key] as Boolean)
    }
}
