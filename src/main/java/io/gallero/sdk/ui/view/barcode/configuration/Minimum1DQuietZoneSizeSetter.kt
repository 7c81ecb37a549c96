/*
 * Assigns the integer found under the parameter's key in the helper's configuration to the view
 * model's minimum 1D quiet zone size on each invoke.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel

/**
 * Setter for minimum 1d quiet zone size.
 */

internal class Minimum1DQuietZoneSizeSetter(
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
) : Function1<Any, Unit>  {

    override fun invoke(checkIfValuePresented: Any) {
        // A null, Long or other non-Int value makes the cast throw.
        barcodeCameraViewModel.minimum1DQuietZoneSize =
            (helper.barcodeCameraConfiguration[value.key]) as Int
    }

}
