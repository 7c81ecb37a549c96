package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 *  Passes the configured auto snapping flag to the camera view model.
 */
internal class AutoSnappingEnabledSetter(
    private val model: DocumentScannerCameraViewModel,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // The stored value must be a Boolean; a null or any other type makes the cast throw.
        model.setAutoSnappingEnabled(helper.configuration[value.key] as Boolean)
    }
}
