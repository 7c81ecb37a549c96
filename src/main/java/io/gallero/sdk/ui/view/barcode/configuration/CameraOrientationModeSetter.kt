/*
 * Acts as a function that applies a stored camera orientation mode to a BarcodeCameraView,
 * ignoring its receiver argument.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

/**
 * Internal use only
 */
internal class CameraOrientationModeSetter(
    private val barcodeCameraView: BarcodeCameraView,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams,
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // The entry under value.key is read at call time; if it is absent or not a
        // CameraOrientationMode, the cast throws.
        barcodeCameraView.setCameraOrientationMode(
            helper.barcodeCameraConfiguration[value.key] as CameraOrientationMode)
    }

}
