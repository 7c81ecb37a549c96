package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.barcode.BarcodeScannerActivity

/** Injects the single-barcode screen (built as [DaggerBarcodeCameraComponent]). */
interface BarcodeCameraComponent {
    fun inject(barcodeScannerActivity: BarcodeScannerActivity)
}
