package io.gallero.barcodescanner

/** The barcode core: its engine modes (decoding itself is done by [io.gallero.sdk.barcode.GalleroBarcodeDetector]). */
class BarcodeScanner {
    enum class CoreEngineMode { LEGACY_FAST, NEXT_GEN }
}
