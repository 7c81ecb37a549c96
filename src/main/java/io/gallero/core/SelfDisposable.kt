package io.gallero.core

import android.os.Handler
import android.os.Looper

/**
 * Base class for classes that manage the lifetime of their own native implementation.
 */
@Suppress("unused")
public abstract class SelfDisposable {
    /**
     * Zero means no native instance exists, and runDisposing creates one on demand.
     */
    private var nativeImplPtr: Long = 0

    protected abstract fun ctor(): Long
    protected abstract fun dtor(nativePtr: Long)

    /**
     * Releases the native implementation on garbage collection.
     */
    protected fun finalize() {
        finalizeNative()
    }

    private fun finalizeNative() {
        dtor(nativeImplPtr)
        nativeImplPtr = 0
    }

    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * A single lazy instance, so removeCallbacks matches the runnable posted earlier.
     */
    private val disposeRunnable by lazy { Runnable { finalizeNative() } }

    /**
     * All classes extending this should wrap any usage of their native implementation into this
     * manager. The native implementation is created on demand and released DISPOSE_TIMEOUT_MS
     * after the last call.
     */
    protected fun <T> runDisposing(recognizeFunc: (Long) -> T): T {
        // Cancels a pending release so the instance is not freed mid-call. Each call restarts the
        // countdown. If recognizeFunc throws, no release is rescheduled.
        handler.removeCallbacks(disposeRunnable)
        if (nativeImplPtr == 0L) {
            nativeImplPtr = ctor()
        }
        val resultBitmap: T = recognizeFunc(nativeImplPtr)
        handler.postDelayed(disposeRunnable, DISPOSE_TIMEOUT_MS)
        return resultBitmap
    }

    public companion object {
        private const val DISPOSE_TIMEOUT_MS = 5_000L
    }

}
