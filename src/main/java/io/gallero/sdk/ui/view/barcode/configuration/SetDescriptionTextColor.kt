/*
 * Applies the color Int stored under this parameter's key in the helper's configuration to the
 * finder description text when invoked.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraView

/** The text color of the description text */
internal class SetDescriptionTextColor constructor(
    private val barcodeCameraView: BarcodeCameraView,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
): Function1<Any, Unit>  {

    override operator fun invoke(checkIfValuePresented: Any) {
        // A null or non-Int entry throws on the cast.
        barcodeCameraView.descriptionBinding.finderDescription.setTextColor(helper.barcodeCameraConfiguration[value.key] as Int)
    }
}
