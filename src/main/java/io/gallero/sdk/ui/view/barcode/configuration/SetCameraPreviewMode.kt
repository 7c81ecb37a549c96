/*
 * Reads the preview mode stored under this parameter's key in the helper's configuration and
 * applies it to the camera view when invoked.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView

/** The camera preview mode. **/
internal class SetCameraPreviewMode constructor(
    private val barcodeCameraView: BarcodeCameraView,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
): Function1<Any, Unit> {

    override operator fun invoke(checkIfValuePresented: Any) {
        // A null or non-CameraPreviewMode entry makes the cast throw instead of leaving the
        // current mode in place.
        barcodeCameraView.setCameraPreviewMode(helper.barcodeCameraConfiguration[value.key] as CameraPreviewMode)
    }
}
