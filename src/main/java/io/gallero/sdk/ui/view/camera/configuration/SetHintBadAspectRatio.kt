/*
 * Sets the camera view's hintBadAspectRatio text from the String stored under params.key, ignoring
 * the invoke argument.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding

internal class SetHintBadAspectRatio(
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // The cast throws if the stored value is null or not a String.
        cameraBinding.cameraView.hintBadAspectRatio = helper.configuration.get(params.key) as String
    }
}
