/*
 * Hides the multi-page button when the configuration holds true under params.key, and shows it
 * when false; the invoke argument is ignored.
 */
package io.gallero.sdk.ui.view.camera.configuration

import androidx.core.view.isGone
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

internal class SetMultiPageButtonVisibility(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // A missing or non-Boolean value makes the cast throw instead of leaving the button as it
        // was.
        binding.multiPageBtn.isGone = helper.configuration.get(params.key) as Boolean
    }
}
