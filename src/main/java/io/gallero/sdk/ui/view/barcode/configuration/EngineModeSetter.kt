/*
 * Assigns the engine mode stored under the parameter's key in the helper's configuration to the
 * view model each time the function runs.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.barcode.entity.EngineMode
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel

/**
 * Setter for engine mode.
 */

internal class EngineModeSetter(
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
) : Function1<Any, Unit>  {

    override fun invoke(checkIfValuePresented: Any) {
        // A null or non-EngineMode value makes the cast throw.
        barcodeCameraViewModel.engineMode =
            (helper.barcodeCameraConfiguration[value.key]) as EngineMode
    }

}
