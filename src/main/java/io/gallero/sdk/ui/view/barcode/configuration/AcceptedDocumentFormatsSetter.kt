/*
 * Copies the list of accepted document formats stored under the parameter's key in the helper's
 * configuration into the view model on each invoke.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.barcode.entity.BarcodeDocumentFormat
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import java.util.ArrayList

/**
 * Setter for accepted document formats.
 */

internal class AcceptedDocumentFormatsSetter(
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
) : Function1<Any, Unit>  {

    override fun invoke(checkIfValuePresented: Any) {
        // Only the ArrayList class is checked at runtime, not the element type, so wrong elements
        // pass here; a null value makes the cast throw.
        barcodeCameraViewModel.acceptedDocumentFormats =
            (helper.barcodeCameraConfiguration[value.key]) as ArrayList<BarcodeDocumentFormat>
    }

}
