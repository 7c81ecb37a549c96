/*
 * Sets the enable-camera button label on the permission binding from the string stored under the
 * parameter's key, on each invoke.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraView

/**
 * Setter for enable camera button text.
 */

internal class EnableCameraButtonTextSetter(
    private val barcodeCameraView: BarcodeCameraView,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
) : Function1<Any, Unit>  {

    override fun invoke(checkIfValuePresented: Any) {
        // Throws if that value is null or not a String.
        barcodeCameraView.permissionBinding.enableCameraBtn.text =
            (helper.barcodeCameraConfiguration[value.key]) as String
    }

}
