/*
 * Copies the configured Boolean under params.key into the camera view model's flashEnabled
 * property; the invoke argument is ignored.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class SetFlashEnabled(
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // The cast throws on a null or non-Boolean value.
        cameraViewModel.flashEnabled = helper.configuration.get(params.key) as Boolean
    }
}
