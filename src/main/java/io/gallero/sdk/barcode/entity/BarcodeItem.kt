package io.gallero.sdk.barcode.entity

import android.graphics.PointF
import android.os.Parcelable
import io.gallero.barcodescanner.model.BarCodeFormattedResult
import kotlinx.parcelize.Parcelize

/** One decoded barcode: its text, raw bytes, symbology, corner points in the frame, and a parsed document if any. */
@Parcelize
data class BarcodeItem(
    val text: String,
    val rawBytes: ByteArray?,
    val barcodeFormat: BarcodeFormat,
    val points: List<PointF> = emptyList(),
    val formattedResult: BarCodeFormattedResult? = null
) : Parcelable
