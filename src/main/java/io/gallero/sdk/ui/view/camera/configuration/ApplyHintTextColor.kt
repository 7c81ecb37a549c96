/*
 * Sets the hint text color from the configured value when invoked.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.widget.TextView
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 * <p>Used to update configuration in [TextView]</p>
 */
internal class ApplyHintTextColor(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    /**
     * The entry under params.key must be an Int color; a missing or differently typed value throws
     * on the cast.
     */
    override fun invoke(value: Any) {
        binding.hint.setTextColor(helper.configuration[params.key] as Int)
    }
}
