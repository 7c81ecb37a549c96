/*
 * Puts the string stored under the parameter's key in the helper's configuration into the view's
 * camera permission description text on each invoke.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraView

/**
 * Setter for camera permission description.
 */

internal class CameraPermissionDescriptionSetter(
    private val barcodeCameraView: BarcodeCameraView,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
) : Function1<Any, Unit>  {

    override fun invoke(checkIfValuePresented: Any) {
        // A null or non-String value makes the cast throw.
        barcodeCameraView.permissionBinding.cameraPermissionDescription.text =
            (helper.barcodeCameraConfiguration[value.key]) as String
    }

}
