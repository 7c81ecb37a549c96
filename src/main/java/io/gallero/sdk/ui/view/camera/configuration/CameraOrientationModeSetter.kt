/*
 * Applies the CameraOrientationMode stored under value.key in the helper's configuration to the
 * camera view through setCameraOrientationMode; the callback argument is unused.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

/**
 *  Camera orientation mode
 */
internal class CameraOrientationModeSetter(
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {

    /**
     * The entry must already be a CameraOrientationMode: a null or any other type makes the cast
     * throw before setCameraOrientationMode is called.
     */
    override fun invoke(checkIfValuePresented: Any) {
        cameraBinding.cameraView.setCameraOrientationMode(helper.configuration[value.key] as CameraOrientationMode)
    }
}
