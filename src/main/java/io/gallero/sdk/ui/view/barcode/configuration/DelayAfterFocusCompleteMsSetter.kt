/*
 * Writes the value stored under the parameter's key into the delay-after-focus setting of the
 * scanner view's camera configuration on each invoke.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraView

/**
 * Setter for delay after focus complete ms.
 */

internal class DelayAfterFocusCompleteMsSetter(
    private val barcodeCameraView: BarcodeCameraView,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
) : Function1<Any, Unit>  {

    override fun invoke(checkIfValuePresented: Any) {
        // The value must be boxed as Long: an Int such as 500 fails the cast, while 500L passes.
        barcodeCameraView.cameraBinding.barcodeScannerView.cameraConfiguration.delayAfterFocusCompleteMs =
            (helper.barcodeCameraConfiguration[value.key]) as Long
    }

}
