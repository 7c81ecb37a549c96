package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 *  Passes the configured accepted angle score to the camera view model.
 */
internal class AcceptedAngleScoreSetter(
    private val model: DocumentScannerCameraViewModel,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
): (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // Must be stored as a Double; a Float or Int under this key fails the cast.
        model.setAcceptedAngleScore(helper.configuration[value.key] as Double)
    }
}
