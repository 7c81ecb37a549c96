/*
 * Copies the boolean stored under the parameter's key into the view model's GS1 decoding flag on
 * each invoke.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel

/**
 * Setter for GS1 decoding enabled.
 */

internal class Gs1DecodingEnabledSetter(
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
) : Function1<Any, Unit> {

    override fun invoke(checkIfValuePresented: Any) {
        // A null value throws rather than reading as false.
        barcodeCameraViewModel.gs1DecodingEnabled =
            (helper.barcodeCameraConfiguration[value.key]) as Boolean
    }

}
