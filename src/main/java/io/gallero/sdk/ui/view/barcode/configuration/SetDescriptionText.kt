/*
 * Copies the description string stored under this parameter's key in the helper's configuration
 * into the finder description view when invoked.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraView

/** The description text of this scanner. */
internal class SetDescriptionText constructor(
    private val barcodeCameraView: BarcodeCameraView,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
): Function1<Any, Unit> {

    override operator fun invoke(checkIfValuePresented: Any) {
        // The cast is to a non-null String, so a null or non-String entry throws instead of
        // clearing the text.
        barcodeCameraView.descriptionBinding.finderDescription.setText(helper.barcodeCameraConfiguration[value.key] as String)
    }
}
