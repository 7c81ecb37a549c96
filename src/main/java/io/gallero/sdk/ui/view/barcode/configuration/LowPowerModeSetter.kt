/*
 * Copies the boolean stored under the parameter's key in the helper's configuration into the view
 * model's low power mode flag on each invoke.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel

internal class LowPowerModeSetter(
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
) : Function1<Any, Unit>  {

    override fun invoke(checkIfValuePresented: Any) {
        // A null or non-Boolean value makes the cast throw.
        barcodeCameraViewModel.lowPowerMode =
            (helper.barcodeCameraConfiguration[value.key]) as Boolean
    }

}
