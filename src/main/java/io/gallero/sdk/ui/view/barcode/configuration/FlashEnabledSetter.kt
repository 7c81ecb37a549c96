/*
 * Acts as a function that copies the stored flash setting into the view model, ignoring its
 * receiver argument.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel

/**
 * Internal use only
 */
internal class FlashEnabledSetter(
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams,
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // The entry under value.key must be a Boolean; a missing or differently typed entry makes
        // the cast throw.
        barcodeCameraViewModel.flashEnabled =
            helper.barcodeCameraConfiguration[value.key] as Boolean
    }

}
