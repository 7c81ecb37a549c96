package io.gallero.sdk.contourdetector

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.autosnapping.IAutoSnappingController
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.ui.camera.IGalleroCameraView
import kotlin.math.abs

/**
 * Takes a picture by itself when the detected document stays good and still: on the first good,
 * stable frame it schedules a snap after a delay that the sensitivity sets (told to the state
 * listener), snaps when that time has passed with the document still good, and calls the snap off
 * when the detection is lost or moves.
 */
class DocumentAutoSnappingController(
    private val cameraView: IGalleroCameraView,
    private val clock: () -> Long = System::currentTimeMillis
) : IAutoSnappingController, ContourDetectorFrameHandler.ResultHandler {

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var enabled = true

    @Volatile
    private var ignoreBadAspectRatio = false

    @Volatile
    private var sensitivity = DEFAULT_SENSITIVITY

    private var listener: IAutoSnappingController.AutoSnappingStateListener? = null
    private var previousPolygon: List<PointF> = emptyList()
    private var snapAt = NOT_SCHEDULED

    override fun setEnabled(enabled: Boolean) {
        if (!enabled) cancel()
        this.enabled = enabled
    }

    override fun isEnabled(): Boolean = enabled

    /** 0..1: the higher, the sooner a good document is snapped. */
    override fun setSensitivity(sensitivity: Float) {
        this.sensitivity = sensitivity.coerceIn(0f, 1f)
    }

    override fun setStateListener(listener: IAutoSnappingController.AutoSnappingStateListener?) {
        this.listener = listener
    }

    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        this.ignoreBadAspectRatio = ignoreBadAspectRatio
    }

    /** The wait between a good, stable detection and the snap. */
    fun snapDelayMs(): Long = (MIN_DELAY_MS + (1f - sensitivity) * (MAX_DELAY_MS - MIN_DELAY_MS)).toLong()

    @Synchronized
    override fun handle(result: FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, io.gallero.sdk.SdkLicenseError>): Boolean {
        if (!enabled || result !is FrameHandlerResult.Success) return false
        val frame = result.value
        val good = frame.polygon.size == 4 && (frame.detectionStatus == DetectionStatus.OK ||
                (ignoreBadAspectRatio && frame.detectionStatus == DetectionStatus.OK_BUT_BAD_ASPECT_RATIO))
        val stable = good && isStable(previousPolygon, frame.polygon)
        previousPolygon = frame.polygon
        if (!stable) {
            cancel()
            return false
        }
        val now = clock()
        if (snapAt == NOT_SCHEDULED) {
            val delay = snapDelayMs()
            snapAt = now + delay
            listener?.onAutoSnappingIn(delay)
        } else if (now >= snapAt) {
            snapAt = NOT_SCHEDULED
            previousPolygon = emptyList()
            mainHandler.post { if (enabled) cameraView.takePicture(false) }
            return true
        }
        return false
    }

    @Synchronized
    private fun cancel() {
        if (snapAt != NOT_SCHEDULED) {
            snapAt = NOT_SCHEDULED
            listener?.onAutoSnappingCanceled()
        }
    }

    private fun isStable(previous: List<PointF>, current: List<PointF>): Boolean =
        previous.size == current.size && previous.indices.all {
            abs(previous[it].x - current[it].x) <= MAX_MOVE && abs(previous[it].y - current[it].y) <= MAX_MOVE
        }

    companion object {
        const val DEFAULT_SENSITIVITY = 0.66f
        private const val MIN_DELAY_MS = 500L
        private const val MAX_DELAY_MS = 3000L
        private const val MAX_MOVE = 0.05f
        private const val NOT_SCHEDULED = -1L

        /** A controller that watches the results of the contour detector handler of [cameraView]. */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, detector: io.gallero.sdk.core.contourdetector.ContourDetector): DocumentAutoSnappingController =
            DocumentAutoSnappingController(cameraView).also {
                ContourDetectorFrameHandler.attach(cameraView, detector).addResultHandler(it)
            }
    }
}
