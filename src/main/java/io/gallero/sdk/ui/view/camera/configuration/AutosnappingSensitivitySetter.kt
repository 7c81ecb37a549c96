/*
 * Pushes the Float stored under value.key in the helper's configuration into the view model's
 * autosnappingSensitivity whenever invoked; the argument is never read.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 * The sensitivity of auto-snapping.
 */
internal class AutosnappingSensitivitySetter(
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {

    /**
     * The cast accepts only a boxed Float, so a null entry, or a number of another type such as
     * the Int 1, throws instead of converting.
     */
    override fun invoke(checkIfValuePresented: Any) {
        cameraViewModel.autosnappingSensitivity = (helper.configuration[value.key] as Float)
    }
}
