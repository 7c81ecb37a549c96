/*
 * Recolors the hint's gradient background with the single configured color when invoked.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.graphics.drawable.GradientDrawable
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding

/**
 * <p>Used to update configuration in [TextView]</p>
 */
internal class ApplyHintBackgroundColors(
    private val binding: GalleroSdkCameraViewBinding,
    private val helper: DocumentScannerConfigurationHelper,
    private val params: DocumentScannerConfigurationParams
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        // The hint background must be a GradientDrawable or this cast throws; mutate() below keeps
        // the change from reaching other drawables that share its state.
        val drawable = binding.hint.background as GradientDrawable
        // Repeating the one color for both gradient stops gives a uniform fill.
        val colors = (helper.configuration[params.key] as Int).let {
            intArrayOf(it, it)
        }
        (drawable.mutate() as GradientDrawable).setColors(colors)
    }
}
