package io.gallero.sdk.camera

import io.gallero.sap.SapSingleton
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError

/**
 * A frame handler that checks [feature]'s licence on each frame and hands its result handlers what [detect] finds in
 * the frame or, while the licence is refused, a [FrameHandlerResult.Failure]; a null from [detect] hands on nothing.
 */
abstract class LicensedFrameHandler<T : Any, H : BaseResultHandler<T, SdkLicenseError>>(private val feature: SdkFeature) :
    FrameHandler {
    private val resultHandlers = LinkedHashSet<H>()

    /** Frames are handled only while this is true. */
    @Volatile
    protected var active = true

    fun addResultHandler(handler: H) = synchronized(resultHandlers) { resultHandlers.add(handler) }

    fun removeResultHandler(handler: H) = synchronized(resultHandlers) { resultHandlers.remove(handler) }

    fun clearResultHandlers() = synchronized(resultHandlers) { resultHandlers.clear() }

    protected abstract fun detect(frame: FrameHandler.Frame): T?

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        if (!active) return false
        val sap = SapSingleton.getInstance()
        val result: FrameHandlerResult<T, SdkLicenseError> =
            if (!sap.checkLicenseStatus(feature)) FrameHandlerResult.Failure(SdkLicenseError(sap.licenseStatus.licenseStatusMessage))
            else FrameHandlerResult.Success(detect(previewFrame) ?: return false)
        return synchronized(resultHandlers) { resultHandlers.toList() }.fold(false) { handled, h -> h.handle(result) || handled }
    }
}
