/*
 * Takes the set of MSI Plessey checksum algorithms stored under the parameter's key and assigns it
 * to the view model on each invoke.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.barcode.entity.MSIPlesseyChecksumAlgorithm
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import java.util.EnumSet

/**
 * Setter for msi plessey checksum algorithms.
 */

internal class MsiPlesseyChecksumAlgorithmsSetter(
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
) : Function1<Any, Unit>  {

    override fun invoke(checkIfValuePresented: Any) {
        // Only the EnumSet class is checked at runtime, not its element type; any other Set
        // implementation, or null, makes the cast throw.
        barcodeCameraViewModel.msiPlesseyChecksumAlgorithms =
            (helper.barcodeCameraConfiguration[value.key]) as EnumSet<MSIPlesseyChecksumAlgorithm>
    }

}
