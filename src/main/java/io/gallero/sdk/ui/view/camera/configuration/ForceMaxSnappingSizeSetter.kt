/*
 * Passes the Boolean stored under value.key to the camera configuration of the document scanner
 * view through setForceMaxSnappingSize; the argument is unused.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 * Whether snapping is forced to the maximum size.
 */
internal class ForceMaxSnappingSizeSetter(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val value: DocumentScannerConfigurationParams
) : (Any) -> Unit {

    /**
     * getCameraConfiguration() is called on every invoke, and a null or non-Boolean entry makes
     * the cast throw before setForceMaxSnappingSize runs.
     */
    override fun invoke(checkIfValuePresented: Any) {
        binding.documentScannerView.getCameraConfiguration().setForceMaxSnappingSize(helper.configuration[value.key] as Boolean)
    }
}
