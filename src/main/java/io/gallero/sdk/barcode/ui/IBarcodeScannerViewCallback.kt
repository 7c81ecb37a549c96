/*
 * Implementers receive the camera opening and each captured picture's bytes with its CaptureInfo.
 */
package io.gallero.sdk.barcode.ui

import io.gallero.sdk.camera.CaptureInfo

/** Camera events of [BarcodeScannerView]. */
interface IBarcodeScannerViewCallback {
    fun onCameraOpen()
    fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo)
}
