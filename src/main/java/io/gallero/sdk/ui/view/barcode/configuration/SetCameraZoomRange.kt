/*
 * Reads the ZoomRange held under this parameter's key in the helper's configuration and passes it
 * to the camera view when invoked.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.camera.ZoomRange
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView

/** The min/max zoom range of the camera. */
internal class SetCameraZoomRange constructor(
    private val barcodeCameraView: BarcodeCameraView,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
): Function1<Any, Unit> {

    override operator fun invoke(checkIfValuePresented: Any) {
        // A missing or differently typed entry makes the cast throw.
        barcodeCameraView.setCameraZoomRange(helper.barcodeCameraConfiguration[value.key] as ZoomRange)
    }
}
