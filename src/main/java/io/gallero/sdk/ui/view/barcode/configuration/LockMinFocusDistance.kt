package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.view.barcode.BarcodeCameraView

/** Whether the camera autofocus is locked to the min focus distance. */
internal class LockMinFocusDistance constructor(
    private val barcodeCameraView: BarcodeCameraView,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams
): Function1<Any, Unit> {

    /**
     * Entry under value.key must hold a Boolean; a missing entry throws rather than defaulting to
     * false.
     */
    override operator fun invoke(checkIfValuePresented: Any) {
        barcodeCameraView.lockMinFocusDistance(helper.barcodeCameraConfiguration[value.key] as Boolean)
    }
}
