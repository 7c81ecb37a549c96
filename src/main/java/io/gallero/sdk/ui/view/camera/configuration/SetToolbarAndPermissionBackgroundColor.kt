/*
 * Paints the bottom toolbar and the camera permission view with the colour Int read from the
 * configuration under params.key; the invoke argument is ignored.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

internal class SetToolbarAndPermissionBackgroundColor(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams,
    private val cameraBinding: GalleroSdkActivityCameraBinding
) : (Any) -> Unit {

    override fun invoke(it: Any) {
        binding.cameraBottomToolbar.setBackgroundColor(helper.configuration.get(params.key) as Int)
        // The permission view is reached through the activity binding's cameraView, which is why
        // this action takes both bindings; the value is read and cast a second time here.
        cameraBinding.cameraView.permissionBinding.cameraPermissionView.setBackgroundColor(helper.configuration.get(params.key) as Int)
    }
}
