/*
 * Passes the barcode format list stored under this parameter's key in the helper's configuration
 * to the view model when invoked, so scanning is filtered to those formats.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel

/** Sets the barcode formats that will be scanned by this scanner. */
internal class SetBarcodeFormatsFilter constructor(
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
): Function1<Any, Unit>  {

    operator override fun invoke(checkIfValuePresented: Any) {
        // The entry must be an ArrayList of BarcodeFormat. A null or non-list entry makes the cast
        // throw, and the element type is not checked at runtime.
        barcodeCameraViewModel.setBarcodeFormatsFilter(helper.barcodeCameraConfiguration[value.key] as ArrayList<BarcodeFormat>)
    }
}
