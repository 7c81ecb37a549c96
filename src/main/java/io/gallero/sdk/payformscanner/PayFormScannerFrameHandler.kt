package io.gallero.sdk.payformscanner

import android.content.Context
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sap.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import kotlin.jvm.JvmStatic

/**
 * Can be attached to a GalleroCameraView instance to perform payform pre-verification while taking pictures.
 *
 * After instantiation the frame handler has to be attached to the scanner's camera view:
 * ```
 * val payFormScanner = ...
 * val payFormScannerFrameHandler = PayFormScannerFrameHandler.attach(cameraView, payFormScanner)
 * ```
 *
 * Afterwards you can register different ResultHandler instances to process the pre-verification results:
 * ```
 * fun getResultHandler() = object : PayFormScannerFrameHandler.ResultHandler {
 *     override fun handle(result: FrameHandlerResult<DetectionResult, SdkLicenseError>): Boolean
 * }
 *
 * payFormScannerFrameHandler.addResultHandler(getResultHandler())
 * ```
 *
 * @property payFormScanner  - Describes an instance which allows to check if payform is detected
 */
class PayFormScannerFrameHandler(
    private val payFormScanner: PayFormScanner
) : FrameHandler {

    /**
     * Adapter for handling the pre-verification of the PayFormScannerFrameHandler.
     */
    abstract class PayFormScannerResultHandler : ResultHandler

    interface ResultHandler : BaseResultHandler<DetectionResult, SdkLicenseError>

    /**
     * Guarded by its own monitor because handlers may be added or removed while frames are being
     * processed.
     */
    private val resultHandlers: MutableSet<ResultHandler> = mutableSetOf()

    private val sapManager: SapManager = SapSingleton.getInstance()

    private val logger: Logger = LoggerProvider.getLogger()

    var isEnabled: Boolean = true

    private fun notifyResultHandlers(result: FrameHandlerResult<DetectionResult, SdkLicenseError>): Boolean = synchronized(resultHandlers) {
        var handled = false
        resultHandlers.forEach {
            // handle() is evaluated before ||, so every handler runs even after one has returned
            // true. The result is true if any handler returned true.
            handled = it.handle(result) || handled
        }
        handled
    }

    /**
     * Registers a result handler to receive pre-verification notifications from the underlying [PayFormScanner] instance.
     */
    fun addResultHandler(handler: ResultHandler) {
        synchronized(resultHandlers) {
            resultHandlers.add(handler)
        }
    }

    /**
     * Locks on the instance, separately from the handler set, so frames are processed one at a
     * time.
     */
    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()
        // When disabled, frames are skipped without a license check or any notification.
        if (!isEnabled) {
            return false
        }

        if (!sapManager.checkLicenseStatus(SdkFeature.PayformDetection)) {
            // Handlers learn of a license failure, but the frame is never reported as handled.
            notifyResultHandlers(FrameHandlerResult.Failure(SdkLicenseError(sapManager.licenseStatus.licenseStatusMessage)))
            return false
        }
        val result = payFormScanner.preVerifyForm(previewFrame.frame, previewFrame.width, previewFrame.height, previewFrame.frameOrientation)
        // No detection means no notification.
        return if(result != null) notifyResultHandlers(FrameHandlerResult.Success(result))
        else false
    }

    /**
     * Removes a result handler from this object.
     */
    fun removeResultHandler(handler: ResultHandler) {
        synchronized(resultHandlers) {
            resultHandlers.remove(handler)
        }
    }

    companion object {
        /**
         * Attaches a pay form scanner frame handler to a GalleroCameraView instance as a FrameHandler implementation
         * and returns a [PayFormScannerFrameHandler] instance.
         */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, payFormScanner: PayFormScanner): PayFormScannerFrameHandler =
            (cameraView.getAttachedFrameHandler(PayFormScannerFrameHandler::class.java)
                ?: PayFormScannerFrameHandler(payFormScanner)).also {
                // Runs for both a reused and a newly created handler. When one is already
                // attached, the given payFormScanner is ignored.
                cameraView.addFrameHandler(it)
            }
    }

    @Deprecated(
        message = "Context not needed anymore, use other constructor without it",
        replaceWith = ReplaceWith("PayFormScannerFrameHandler(payFormScanner)")
    )
    /**
     * The context argument is ignored.
     */
    constructor(context: Context, payFormScanner: PayFormScanner) : this(payFormScanner)
}
