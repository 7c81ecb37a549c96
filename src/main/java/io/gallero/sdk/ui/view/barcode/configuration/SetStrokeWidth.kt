/*
 * Sets the stroke width of the finder view controller inside the barcode scanner view from the Int
 * stored under this parameter's key in the helper's configuration.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraView

/** The stroke width of the finder view. */
internal class SetStrokeWidth constructor(
    private val barcodeCameraView: BarcodeCameraView,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
): Function1<Any, Unit> {

    override operator fun invoke(checkIfValuePresented: Any) {
        // The entry must be a boxed Int. A Float or null entry fails the cast instead of being
        // converted.
        barcodeCameraView.cameraBinding.barcodeScannerView.finderViewController.setStrokeWidth(helper.barcodeCameraConfiguration[value.key] as Int)
    }
}
