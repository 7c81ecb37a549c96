/*
 * Stores the configured shutter-sound flag on the camera view model, not on a view, when invoked.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 * <p>Used to update configuration in [DocumentScannerCameraViewModel]</p>
 */
internal class ApplyShutterSoundEnabled(
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    /**
     * Requires a Boolean under params.key; a missing entry throws on the cast.
     */
    override fun invoke(value: Any) {
        cameraViewModel.isShutterSoundEnabled = helper.configuration[params.key] as Boolean
    }
}
