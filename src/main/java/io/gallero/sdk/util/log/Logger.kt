package io.gallero.sdk.util.log

import android.util.Log

/** The SDK's log. */
interface Logger {
    fun d(tag: String, message: String)
    fun e(tag: String, message: String)
    fun logException(e: Throwable)
    fun logMethod()
}

/** Gives the SDK's logger; [setLogger] replaces it (logging is on when the SDK is initialised with it). */
object LoggerProvider {
    private val android = object : Logger {
        override fun d(tag: String, message: String) { Log.d(tag, message) }
        override fun e(tag: String, message: String) { Log.e(tag, message) }
        override fun logException(e: Throwable) { Log.e("GalleroSDK", e.message, e) }
        override fun logMethod() {}
    }

    @Volatile
    private var logger: Logger = android

    @JvmStatic
    fun getLogger(): Logger = logger

    @JvmStatic
    fun setLogger(logger: Logger?) { this.logger = logger ?: android }
}
