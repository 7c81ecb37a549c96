/*
 * Hands the CameraPreviewMode stored under value.key in the helper's configuration to the camera
 * view's setCameraPreviewMode on each call; the argument is never read.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding

/**
 * Camera preview mode
 */
internal class CameraPreviewModeSetter(
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {

    /**
     * A null or differently typed entry makes the cast throw, so no preview mode is set.
     */
    override fun invoke(checkIfValuePresented: Any) {
        cameraBinding.cameraView.setCameraPreviewMode(helper.configuration[value.key] as CameraPreviewMode)
    }
}
