/*
 * Sets the description text in the camera view's permission layout from the String stored under
 * value.key, ignoring the invoke argument.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding

/**
 * Permission page text.
 */
internal class CameraPermissionDescriptionSetter(
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {

    /**
     * A null or non-String entry makes the cast throw, so the description keeps whatever text it
     * had before.
     */
    override fun invoke(checkIfValuePresented: Any) {
        cameraBinding.cameraView.permissionBinding.cameraPermissionDescription.text =
            helper.configuration[value.key] as String
    }
}
