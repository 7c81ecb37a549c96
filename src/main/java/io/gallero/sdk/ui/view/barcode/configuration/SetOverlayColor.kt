/*
 * Sets the overlay color of the finder view controller inside the barcode scanner view from the
 * Int stored under this parameter's key in the helper's configuration.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraView

/** The overlay color of the finder view. */
internal class SetOverlayColor constructor(
    private val barcodeCameraView: BarcodeCameraView,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
): Function1<Any, Unit> {

    override operator fun invoke(checkIfValuePresented: Any) {
        // The entry must be a non-null Int, or the cast throws.
        barcodeCameraView.cameraBinding.barcodeScannerView.finderViewController.setOverlayColor(helper.barcodeCameraConfiguration[value.key] as Int)
    }
}
