/*
 * Implements the check recognizer interface without doing any recognition. Every method first
 * calls checkLicenseStatus for the Check feature. The recognition methods then return null, and
 * setAcceptedCheckStandards keeps nothing, so that license call is the only effect these methods
 * have.
 */
package io.gallero.sdk.check

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.check.entity.RootDocumentType
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.check.entity.CheckRecognizerResult

internal class StubCheckRecognizer(private var sapManager: SapManager) : CheckRecognizer {
    override fun recognize(
            nv21: ByteArray,
            width: Int,
            height: Int,
            imageOrientation: Int,
            withCroppedImage: Boolean
    ): CheckRecognizerResult? {
        sapManager.checkLicenseStatus(SdkFeature.Check)
        // Callers get the same null they receive from the default recognizer when it produces no
        // native result.
        return null
    }

    override fun recognizeBgr(bgr: ByteArray, width: Int, height: Int, imageOrientation: Int): CheckRecognizerResult? {
        sapManager.checkLicenseStatus(SdkFeature.Check)
        return null
    }

    override fun recognizeBitmap(image: Bitmap, imageOrientation: Int): CheckRecognizerResult? {
        sapManager.checkLicenseStatus(SdkFeature.Check)
        return null
    }

    override fun recognizeJpeg(image: ByteArray, imageOrientation: Int): CheckRecognizerResult? {
        sapManager.checkLicenseStatus(SdkFeature.Check)
        return null
    }

    override fun recognizeWithFinderOverlay(
            nv21: ByteArray,
            width: Int,
            height: Int,
            imageOrientation: Int,
            finderRect: Rect,
            withCroppedImage: Boolean
    ): CheckRecognizerResult? {
        sapManager.checkLicenseStatus(SdkFeature.Check)
        return null
    }

    override fun setAcceptedCheckStandards(acceptedCheckStandards: ArrayList<RootDocumentType>) {
        // The given list is discarded, so no filter is ever stored.
        sapManager.checkLicenseStatus(SdkFeature.Check)
    }
}
