package io.gallero.sdk.camera.autosnapping

/** An auto-snapping controller: it takes a picture by itself when the detection has been good long enough. */
interface IAutoSnappingController {
    fun setEnabled(enabled: Boolean)
    fun isEnabled(): Boolean
    fun setSensitivity(sensitivity: Float)
    fun setStateListener(listener: AutoSnappingStateListener?)

    /** Told when a snap is scheduled ([onAutoSnappingIn], milliseconds until the snap) or called off. */
    interface AutoSnappingStateListener {
        fun onAutoSnappingCanceled()
        fun onAutoSnappingIn(timeUntilSnapMs: Long)
    }
}
