package io.gallero.sdk.barcode.entity

import android.graphics.Bitmap
import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Container for one or multiple barcodes extracted from a single image.
 */
@Parcelize
class BarcodeScanningResult(val barcodeItems: List<BarcodeItem>, val timestamp: Long = System.currentTimeMillis()) : Parcelable {
    // Not written to the parcel
    @IgnoredOnParcel
    var previewFrame: Bitmap? = null

    /**
     * The preview frame is not written to the parcel, so a result restored from a Parcel always
     * has previewFrame null.
     */
    constructor(
        barcodeItems: List<BarcodeItem>,
        timestamp: Long = System.currentTimeMillis(),
        previewFrame: Bitmap?
    ) : this(barcodeItems, timestamp) {
        this.previewFrame = previewFrame
    }
}
