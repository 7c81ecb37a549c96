/*
 * Creates the SDK's engines from the component that GalleroSDKInitializer built and stored, and
 * each create method throws IllegalStateException before that. The MRZ scanner, barcode detector,
 * medical certificate recogniser and image processor come straight from the component. The contour
 * detector is built fresh with the ML-based type, and the pay form scanner is chosen by the
 * licence.
 */
package io.gallero.sdk

import android.app.Application
import android.content.Context
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.di.SdkComponent
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.payformscanner.DefaultPayFormScanner
import io.gallero.sdk.payformscanner.PayFormScanner
import io.gallero.sdk.payformscanner.StubPayFormScanner
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sap.SdkFeature

/** Entry point of the SDK's engines; [sdkComponent] is null until [GalleroSDKInitializer.initialize] has run. */
class GalleroSDK(context: Context) {
    @Suppress("unused")
    private val application: Application = context.applicationContext as Application

    /**
     * This is read from the initializer's companion on every access, so a later initialize is seen
     * by instances that already exist.
     */
    val sdkComponent: SdkComponent?
        get() = GalleroSDKInitializer.sdkComponent

    private fun component(): SdkComponent =
        sdkComponent ?: throw IllegalStateException("Gallero SDK is not initialized. Use GalleroSDKInitializer first.")

    /**
     * component() is called only to fail early when the SDK is uninitialized; the detector is
     * built without it.
     */
    fun createContourDetector(): ContourDetector = component().let { ContourDetector(ContourDetector.Type.ML_BASED) }

    fun createMrzScanner(): MRZScanner = component().mrzScanner()

    fun createBarcodeDetector(): GalleroBarcodeDetector = component().barcodeDetector()

    fun createMedicalCertificateRecognizer(): MedicalCertificateRecognizer = component().mcRecognizer()

    fun imageProcessor(): ImageProcessor = component().imageProcessor()

    /** The pay form scanner; a stand-in that recognises nothing when the licence does not cover pay forms. */
    fun createPayFormScanner(): PayFormScanner = component().let {
        // The licence is checked only at creation, so a scanner made while licensed stays the full
        // one.
        if (it.sapManager().checkLicenseStatus(SdkFeature.PayformDetection)) DefaultPayFormScanner(it.blobManger())
        else StubPayFormScanner(it.sapManager())
    }
}
