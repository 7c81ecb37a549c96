/*
 * Copies the boolean stored under the parameter's key into the view model's strip-check-digits
 * flag on each invoke.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel

/**
 * Setter for strip check digits.
 */

internal class StripCheckDigitsSetter(
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
) : Function1<Any, Unit> {

    override fun invoke(checkIfValuePresented: Any) {
        // A null value throws instead of defaulting to false.
        barcodeCameraViewModel.stripCheckDigits =
            (helper.barcodeCameraConfiguration[value.key]) as Boolean
    }

}
