package io.gallero.barcodescanner.model

import android.os.Parcelable

/** A document parsed from a barcode's text; [documentFormat] equals the string id of its BarcodeDocumentFormat. */
abstract class BarCodeFormattedResult(val documentFormat: String) : Parcelable
