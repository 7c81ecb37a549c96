/*
 * Sets the finder's required aspect ratios from the single FinderAspectRatio stored under the
 * fixed FINDER_ASPECT_RATIO key, so unlike the other setters it takes no parameter of its own.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView

/** The required aspect ratios of the finder view. */
internal class SetRequiredAspectRatios constructor(
    private val barcodeCameraView: BarcodeCameraView,
    private val helper: BarcodeCameraConfigurationHelper
): Function1<Any, Unit>  {

    override operator fun invoke(checkIfValuePresented: Any) {
        // The one configured ratio is wrapped in a one-element list for the controller. A null or
        // non-FinderAspectRatio entry throws on the cast.
        barcodeCameraView.cameraBinding.barcodeScannerView.finderViewController.setRequiredAspectRatios(
            listOf(helper.barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_ASPECT_RATIO.key] as FinderAspectRatio)
        )
    }
}
