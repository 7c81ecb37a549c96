/*
 * Applies the CameraModule stored under this parameter's key in the helper's configuration to the
 * camera view each time the object is invoked as a function.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView

/** Applies the configured [CameraModule] to the camera view. */
internal class SetCameraModule constructor(
    private val barcodeCameraView: BarcodeCameraView,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
): Function1<Any, Unit> {

    override operator fun invoke(checkIfValuePresented: Any) {
        // The entry must be a non-null CameraModule, or the cast throws.
        barcodeCameraView.setCameraModule(helper.barcodeCameraConfiguration[value.key] as CameraModule)
    }
}
