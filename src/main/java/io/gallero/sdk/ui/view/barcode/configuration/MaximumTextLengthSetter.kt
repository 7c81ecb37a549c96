/*
 * Copies the integer stored under the parameter's key into the view model's maximum text length on
 * each invoke.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel

/**
 * Setter for maximum text length.
 */

internal class MaximumTextLengthSetter(
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
) : Function1<Any, Unit>  {

    override fun invoke(checkIfValuePresented: Any) {
        // The value must be boxed as Int; a Long such as 20L fails the cast.
        barcodeCameraViewModel.maximumTextLength =
            (helper.barcodeCameraConfiguration[value.key]) as Int
    }

}
