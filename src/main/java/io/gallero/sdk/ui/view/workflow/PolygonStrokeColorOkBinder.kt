/*
 * Applies one color to two views: it tints the progress view's indeterminate drawable and passes
 * the same value to the polygon view's setStrokeColorOK.
 */
package io.gallero.sdk.ui.view.workflow

import android.graphics.PorterDuff
import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class PolygonStrokeColorOkBinder(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val fragment: WorkflowCameraFragment,
    private val params: WorkflowScannerConfigurationParams) : (Any) -> Unit {

    override fun invoke(receiver: Any) {
        // SRC_IN keeps the drawable's shape and alpha but replaces its colors; the key is read
        // twice, once for each view.
        binding.progressView.indeterminateDrawable.setColorFilter(fragment.cameraConfiguration.get(params.key) as Int, PorterDuff.Mode.SRC_IN)
        with(binding.polygonView) {
            setStrokeColorOK(fragment.cameraConfiguration.get(params.key) as Int)
        }
    }

}
