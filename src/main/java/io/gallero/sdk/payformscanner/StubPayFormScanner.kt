/*
 * Fills the PayFormScanner contract without doing any detection: every method returns null, so
 * callers such as PayFormScannerFrameHandler read each call as nothing found. Before returning,
 * each method asks the license manager about PayformDetection, and skips that step when no manager
 * was supplied.
 */
package io.gallero.sdk.payformscanner

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult

/**
 * Stub which simulates behavior in case of invalid license
 */
internal class StubPayFormScanner(
    private val sapManager: SapManager?
) : PayFormScanner {

    override fun preVerifyForm(
        image: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): DetectionResult? {
        // The Boolean result is dropped; only the call itself happens, and a null sapManager skips
        // it.
        sapManager?.checkLicenseStatus(SdkFeature.PayformDetection)
        // PayFormScannerFrameHandler returns false for a null result without notifying its
        // handlers.
        return null
    }

    override fun preVerifyFormBGR(
        image: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): DetectionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.PayformDetection)
        return null
    }

    override fun recognizeForm(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): PayFormRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.PayformDetection)
        return null
    }

    override fun recognizeFormBGR(
        bgr: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): PayFormRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.PayformDetection)
        return null
    }

    override fun recognizeFormJPEG(
        jpeg: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int
    ): PayFormRecognitionResult? {
        // Same pattern as the other four methods: license query, then null.
        sapManager?.checkLicenseStatus(SdkFeature.PayformDetection)
        return null
    }
}
