package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.barcode.entity.BarcodeItem
import java.io.Serializable

/** Which images go with a scanned barcode: none, the preview frame it was found in, or a captured picture. */
enum class BarcodeImageGenerationType : Serializable { NONE, VIDEO_FRAME, CAPTURED_IMAGE }

/** A caller's filter of scanned barcodes (travels in the configuration, so it is Serializable). */
interface IBarcodeFilter : Serializable {
    fun acceptsBarcode(barcode: BarcodeItem): Boolean
}
