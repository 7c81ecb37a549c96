package io.gallero.sdk.barcode.ui

/** Camera and detection controls of [BarcodeScannerView]. */
interface IBarcodeScannerViewController {
    fun setFrameProcessingEnabled(enabled: Boolean)
    fun isFrameProcessingEnabled(): Boolean
    fun setBarcodeDetectionInterval(value: Long)
    fun getBarcodeDetectionInterval(): Long
    fun setAutoSnappingEnabled(enabled: Boolean)
    fun setAutoSnappingSensitivity(sensitivity: Float)
    fun getAutoSnappingEnabled(): Boolean
    fun useFlash(useFlash: Boolean)
    fun continuousFocus()
    fun takePicture(showInterimProgress: Boolean)
    fun onPause()
    fun onResume()
    fun stopPreview()
    fun restartPreview()
    fun startPreview()
    fun closeCamera()
}

/** Finder controls of [BarcodeScannerView]: the finder controller of the SDK's camera views. */
interface IBarcodeScannerFinderViewController : io.gallero.sdk.ui.IFinderViewController
