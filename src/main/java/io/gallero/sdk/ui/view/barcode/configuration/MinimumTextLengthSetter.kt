/*
 * Copies the integer stored under the parameter's key into the view model's minimum text length on
 * each invoke.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel

/**
 * Setter for minimum text length.
 */

internal class MinimumTextLengthSetter(
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
) : Function1<Any, Unit>  {

    override fun invoke(checkIfValuePresented: Any) {
        // Needs a boxed Int; a Long such as 4L or a null value throws.
        barcodeCameraViewModel.minimumTextLength =
            (helper.barcodeCameraConfiguration[value.key]) as Int
    }

}
