/*
 * Applies the zoom factor stored under this parameter's key in the helper's configuration to the
 * camera view on each invocation.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraView

/** The zoom factor applied to the camera preview. */
internal class SetCameraZoomFactor constructor(
    private val barcodeCameraView: BarcodeCameraView,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
): Function1<Any, Unit> {

    override operator fun invoke(checkIfValuePresented: Any) {
        // The entry must be a boxed Float. An Int or Double entry fails the cast instead of being
        // converted.
        barcodeCameraView.setCameraZoomFactor(helper.barcodeCameraConfiguration[value.key] as Float)
    }
}
