/*
 * Sets the camera view's preview mode from the helper's configuration entry under this parameter's
 * key, wrapped as a function object that can be run later.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView

internal class ApplyCameraPreviewMode(
    private val cameraView: GenericDocumentCameraView,
    private val helper: GenericDocumentConfigurationHelper,
    private val value: GenericDocumentRecognizerConfigurationParams,
) : (Any) -> Unit {
    /**
     * The receiver is ignored; the entry is read at call time, not at construction, and a null or
     * non-CameraPreviewMode entry makes the cast throw.
     */
    override fun invoke(receiver: Any) {
        cameraView.setCameraPreviewMode(
            helper.configuration[value.key] as CameraPreviewMode)
    }
}
