/*
 * Counts consecutive frame-handler results that found barcodes and takes a picture when the count
 * reaches a threshold set by the sensitivity; attach registers its resultHandler with a
 * BarcodeDetectorFrameHandler. A Failure result, such as a refused licence, counts as not found
 * and ends the run. Snapping is off until setEnabled(true).
 */
package io.gallero.sdk.barcode

import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.autosnapping.IAutoSnappingController
import io.gallero.sdk.ui.camera.IGalleroCameraView
import kotlin.math.roundToInt

/**
 * Takes a picture by itself once barcodes have been found in enough frames in a row while enabled:
 * sensitivity 1 snaps at the first such frame, 0 after [MAX_FRAMES].
 */
class BarcodeAutoSnappingController(private val cameraView: IGalleroCameraView) : IAutoSnappingController {
    @Volatile
    private var enabled = false
    private var sensitivity = 0.66f
    private var framesInRow = 0
    private var listener: IAutoSnappingController.AutoSnappingStateListener? = null

    /**
     * The handler returns onResult's value, which is true only for the frame that took the
     * picture, and the frame handler reports it as handled.
     */
    internal val resultHandler = BarcodeDetectorFrameHandler.ResultHandler { result -> onResult(result is FrameHandlerResult.Success) }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // The run restarts whenever the enabled state is set, so an earlier count does not carry
        // over.
        framesInRow = 0
    }

    override fun isEnabled(): Boolean = enabled

    override fun setSensitivity(sensitivity: Float) {
        this.sensitivity = sensitivity.coerceIn(0f, 1f)
    }

    override fun setStateListener(listener: IAutoSnappingController.AutoSnappingStateListener?) {
        this.listener = listener
    }

    @Synchronized
    private fun onResult(found: Boolean): Boolean {
        if (!enabled) return false
        if (!found) {
            // The listener hears a cancel only when a run had started.
            if (framesInRow > 0) listener?.onAutoSnappingCanceled()
            framesInRow = 0
            return false
        }
        framesInRow++
        if (framesInRow < 1 + ((1f - sensitivity) * (MAX_FRAMES - 1)).roundToInt()) return false
        // Reset before snapping, so the next picture needs a full new run.
        framesInRow = 0
        listener?.onAutoSnappingIn(0)
        cameraView.takePicture(false)
        return true
    }

    companion object {
        private const val MAX_FRAMES = 4

        /** Creates a controller that snaps on the results of [frameHandler]. */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, frameHandler: BarcodeDetectorFrameHandler): BarcodeAutoSnappingController =
            BarcodeAutoSnappingController(cameraView).also { frameHandler.addResultHandler(it.resultHandler) }
    }
}
