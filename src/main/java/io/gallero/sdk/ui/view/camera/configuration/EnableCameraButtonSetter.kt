/*
 * Writes the String stored under value.key onto the enable-camera button in the camera view's
 * permission layout; invoke ignores its argument.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding

/**
 * Permission page button text.
 */
internal class EnableCameraButtonSetter(
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {

    /**
     * The cast throws if the entry is null or not a String, leaving the button text unchanged.
     */
    override fun invoke(checkIfValuePresented: Any) {
        cameraBinding.cameraView.permissionBinding.enableCameraBtn.text =
            helper.configuration[value.key] as String
    }
}
