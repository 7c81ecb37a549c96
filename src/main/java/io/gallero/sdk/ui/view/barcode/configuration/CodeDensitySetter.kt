/*
 * Looks up the code density stored under the parameter's key in the helper's configuration and
 * assigns it to the view model on each invoke.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.barcode.entity.BarcodeDensity
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel

/**
 * Setter for code density.
 */

internal class CodeDensitySetter(
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
) : Function1<Any, Unit> {

    override fun invoke(checkIfValuePresented: Any) {
        // Throws if the stored value is null or not a BarcodeDensity.
        barcodeCameraViewModel.codeDensity =
            (helper.barcodeCameraConfiguration[value.key]) as BarcodeDensity
    }

}
