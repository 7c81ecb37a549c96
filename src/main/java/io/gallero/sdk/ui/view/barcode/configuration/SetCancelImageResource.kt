/*
 * Sets the cancel button's image from a drawable resource id stored under this parameter's key in
 * the helper's configuration, working on the view binding instead of the camera view.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding

/** The resource of the cancel image button. */
internal class SetCancelImageResource constructor(
    private val binding: GalleroSdkBarcodeCameraViewBinding,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
): Function1<Any, Unit> {

    override operator fun invoke(checkIfValuePresented: Any) {
        // The entry must be a non-null Int resource id, or the cast throws.
        binding.cancelView.setImageDrawableResource(helper.barcodeCameraConfiguration[value.key] as Int)
    }
}
