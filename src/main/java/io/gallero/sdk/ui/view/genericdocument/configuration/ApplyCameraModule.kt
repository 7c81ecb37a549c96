/*
 * Sets the camera view's camera module from the helper's configuration entry under this
 * parameter's key, wrapped as a function object that can be run later.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView

internal class ApplyCameraModule(
    private val cameraView: GenericDocumentCameraView,
    private val helper: GenericDocumentConfigurationHelper,
    private val value: GenericDocumentRecognizerConfigurationParams,
) : (Any) -> Unit {
    /**
     * The receiver is ignored; a null or non-CameraModule entry makes the cast throw before the
     * view is touched.
     */
    override fun invoke(receiver: Any) {
        cameraView.setCameraModule(helper.configuration[value.key] as CameraModule)
    }
}
