package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 * Key code of the hardware button handled by the camera screen.
 */
internal class HardwareButtonKeyCodeSetter(
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {

    override fun invoke(checkIfValuePresented: Any) {
        // The entry must be a boxed Int; a Long or Short value throws rather than being converted.
        cameraViewModel.hardwareButtonKeyCode = helper.configuration[value.key] as Int
    }
}
