/*
 * Reads the value under the parameter's key in the helper's configuration and sets it as the bound
 * camera view's camera module, ignoring the receiver argument.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding

/**
 *  The camera module to be used by the camera view.
 */
internal class CameraModuleSetter(
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // The value must be a non-null CameraModule, or the cast throws.
        cameraBinding.cameraView.setCameraModule(helper.configuration[value.key] as CameraModule)
    }
}
