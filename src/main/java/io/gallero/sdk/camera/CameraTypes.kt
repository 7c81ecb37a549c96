package io.gallero.sdk.camera

import android.graphics.Rect
import android.graphics.RectF
import java.io.Serializable

/** Which camera of the device to open. */
enum class CameraModule : Serializable { BACK, FRONT }

/** How the preview fills its view: the whole view (cropped), or the whole frame (letterboxed). */
enum class CameraPreviewMode : Serializable { FILL_IN, FIT_IN }

/** Orientation lock of the camera screen. */
enum class OrientationLockMode : Serializable { NONE, PORTRAIT, LANDSCAPE }

/** Optical zoom range of the camera (1.0 = no zoom). */
data class ZoomRange(val minZoom: Float = 1f, val maxZoom: Float = 1f) : Serializable

/** What the camera knows about a captured picture. */
data class CaptureInfo(val imageOrientation: Int = 0) : Serializable

/** Marker of every kind of picture callback handed to the camera. */
interface BasePictureCallback

/** Receives each captured picture as JPEG bytes. */
interface PictureCallback : BasePictureCallback {
    fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo)
}

/** Told after a picture was captured and handed to the picture callbacks. */
interface CaptureCallback {
    fun onImageCaptured()
}

/** Told when the camera opens or closes. */
interface CameraStateCallback {
    fun onResume()
    fun onPause()
}

/** Told when a picture is requested, before it is captured. */
interface CameraTakePictureCallback {
    fun onTakePictureRequested()
}

/** Receives every preview frame (on a background thread); returns true when it used the frame. */
interface FrameHandler {
    fun handleFrame(previewFrame: Frame): Boolean

    /**
     * A preview frame: NV21 bytes [frame] of [width] x [height], rotated by [frameOrientation] (0/90/180/270)
     * on screen; [finderRect] is the finder in pixels of the rotated frame, [visibleRect] the visible part (0..1).
     */
    class Frame @JvmOverloads constructor(
        @JvmField val frame: ByteArray,
        @JvmField val width: Int,
        @JvmField val height: Int,
        @JvmField val frameOrientation: Int,
        @JvmField val finderRect: Rect? = null,
        @JvmField val visibleRect: RectF? = null,
        @JvmField val finderInnerThresholdPx: Int = 0,
        @JvmField val finderOuterThresholdPx: Int = 0
    )
}

/** The outcome of handling one frame: a value, or an error (e.g. a refused licence). */
sealed class FrameHandlerResult<out T, out E> {
    data class Success<out T>(val value: T) : FrameHandlerResult<T, Nothing>()
    data class Failure<out E>(val error: E) : FrameHandlerResult<Nothing, E>()
}

/** Handles the results of a frame handler; returns true when it used the result. */
fun interface BaseResultHandler<T, E> {
    fun handle(result: FrameHandlerResult<T, E>): Boolean
}
