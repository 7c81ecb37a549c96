package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 *  Passes the configured accepted size score to the camera view model.
 */
internal class AcceptedSizeScoreSetter(
    private val model: DocumentScannerCameraViewModel,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
): (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // Needs a Double, not a Float or Int, because this cast does not convert numeric types.
        model.setAcceptedSizeScore(helper.configuration[value.key] as Double)
    }
}
