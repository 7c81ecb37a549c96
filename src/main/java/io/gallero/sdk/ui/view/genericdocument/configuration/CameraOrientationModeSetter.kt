/*
 * On each call, sets the camera view's orientation mode from the helper's configuration entry
 * under the params key.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView

internal class CameraOrientationModeSetter(
    private val cameraView: GenericDocumentCameraView,
    private val helper: GenericDocumentConfigurationHelper,
    private val params: GenericDocumentRecognizerConfigurationParams
) : (Any) -> Unit {

    override fun invoke(it: Any) {
        // The cast throws if the stored entry is null or is not a CameraOrientationMode.
        cameraView.setCameraOrientationMode(helper.configuration[params.key] as CameraOrientationMode)
    }
}
