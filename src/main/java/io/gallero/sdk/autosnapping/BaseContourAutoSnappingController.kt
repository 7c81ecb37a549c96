/*
 * Decides when a stream of contour detections should trigger a photo. Each trySnap call checks
 * whether the detection is good (four corners, with status OK, or a bad aspect ratio when that is
 * allowed) and stable (each corner within MAX_MOVE of the previous good detection). The first
 * stable frame starts a countdown, and takePicture is posted to the main thread once it has
 * passed. An unstable frame or disabling cancels a running countdown and tells the listener;
 * isResumed follows the camera through a callback registered at construction.
 */
package io.gallero.sdk.autosnapping

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import io.gallero.sdk.camera.CameraStateCallback
import io.gallero.sdk.camera.autosnapping.IAutoSnappingController
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.ui.camera.IGalleroCameraView
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * Auto-snapping on contour detections that subclasses hand in with [trySnap]: a good detection that stays still
 * for a delay (set by the sensitivity) takes a picture; a bad or moving one calls the snap off. Works only while
 * the camera is resumed.
 */
open class BaseContourAutoSnappingController(private val cameraView: IGalleroCameraView) : IAutoSnappingController {

    data class Param(val detectionStatus: DetectionStatus, val polygon: List<PointF>)

    val isResumed = AtomicBoolean(false)
    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile private var enabled = true
    @Volatile private var ignoreBadAspectRatio = false
    @Volatile private var sensitivity = 0.66f
    private var listener: IAutoSnappingController.AutoSnappingStateListener? = null
    private var previousPolygon: List<PointF> = emptyList()
    /**
     * Time in ms when the picture is due, or -1 while no countdown runs.
     */
    private var snapAt = -1L

    init {
        cameraView.addCameraStateCallback(object : CameraStateCallback {
            override fun onResume() = isResumed.set(true)
            override fun onPause() = isResumed.set(false)
        })
    }

    override fun setEnabled(enabled: Boolean) {
        // Cancelling before the flag changes lets the listener hear about a running countdown.
        if (!enabled) cancel()
        this.enabled = enabled
    }

    override fun isEnabled(): Boolean = enabled

    override fun setSensitivity(sensitivity: Float) {
        // Clamped to 0..1, so the delay in trySnap stays between MIN_DELAY_MS and MAX_DELAY_MS.
        this.sensitivity = sensitivity.coerceIn(0f, 1f)
    }

    override fun setStateListener(listener: IAutoSnappingController.AutoSnappingStateListener?) {
        this.listener = listener
    }

    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        this.ignoreBadAspectRatio = ignoreBadAspectRatio
    }

    /** Takes one detection; true when it made the picture be taken. */
    @Synchronized
    fun trySnap(param: Param): Boolean {
        if (!enabled) return false
        val good = param.polygon.size == 4 && (param.detectionStatus == DetectionStatus.OK ||
                (ignoreBadAspectRatio && param.detectionStatus == DetectionStatus.OK_BUT_BAD_ASPECT_RATIO))
        // previousPolygon is emptied after any bad frame, so the first good frame of a run is
        // never stable. Corners are compared by index, so the same quad listed from another
        // starting corner counts as moved.
        val stable = good && previousPolygon.size == param.polygon.size && previousPolygon.indices.all {
            abs(previousPolygon[it].x - param.polygon[it].x) <= MAX_MOVE && abs(previousPolygon[it].y - param.polygon[it].y) <= MAX_MOVE
        }
        previousPolygon = if (good) param.polygon else emptyList()
        if (!stable) {
            cancel()
            return false
        }
        val now = System.currentTimeMillis()
        if (snapAt < 0) {
            // Example: at the default sensitivity 0.66, the delay is 500 + 0.34 × 2500 = 1350 ms;
            // sensitivity 1 gives 500 ms and 0 gives 3000 ms.
            val delay = (MIN_DELAY_MS + (1f - sensitivity) * (MAX_DELAY_MS - MIN_DELAY_MS)).toLong()
            snapAt = now + delay
            listener?.onAutoSnappingIn(delay)
            return false
        }
        // Stable frames before the due time keep the countdown running without restarting it.
        if (now < snapAt) return false
        snapAt = -1L
        // Clearing the polygon means the next snap needs a fresh good frame, then a stable one,
        // then a new delay.
        previousPolygon = emptyList()
        // enabled is checked again on the main thread, so disabling between the post and its run
        // stops the picture.
        mainHandler.post { if (enabled) cameraView.takePicture(false) }
        return true
    }

    /** Stops taking detections. */
    open fun detach() {}

    @Synchronized
    private fun cancel() {
        if (snapAt >= 0) {
            snapAt = -1L
            listener?.onAutoSnappingCanceled()
        }
    }

    private companion object {
        const val MIN_DELAY_MS = 500L
        const val MAX_DELAY_MS = 3000L
        const val MAX_MOVE = 0.05f
    }
}
