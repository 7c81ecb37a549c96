package io.gallero.sdk.barcode.entity

/**
 * Barcode symbologies. [zxing] is the decoder's format; MSI_PLESSEY has no decoder (ZXing reads none) and UNKNOWN
 * names a code of no known symbology, so neither is ever decoded.
 */
enum class BarcodeFormat(internal val zxing: com.google.zxing.BarcodeFormat?) {
    AZTEC(com.google.zxing.BarcodeFormat.AZTEC),
    CODABAR(com.google.zxing.BarcodeFormat.CODABAR),
    CODE_39(com.google.zxing.BarcodeFormat.CODE_39),
    CODE_93(com.google.zxing.BarcodeFormat.CODE_93),
    CODE_128(com.google.zxing.BarcodeFormat.CODE_128),
    DATA_MATRIX(com.google.zxing.BarcodeFormat.DATA_MATRIX),
    EAN_8(com.google.zxing.BarcodeFormat.EAN_8),
    EAN_13(com.google.zxing.BarcodeFormat.EAN_13),
    ITF(com.google.zxing.BarcodeFormat.ITF),
    PDF_417(com.google.zxing.BarcodeFormat.PDF_417),
    QR_CODE(com.google.zxing.BarcodeFormat.QR_CODE),
    RSS_14(com.google.zxing.BarcodeFormat.RSS_14),
    RSS_EXPANDED(com.google.zxing.BarcodeFormat.RSS_EXPANDED),
    UPC_A(com.google.zxing.BarcodeFormat.UPC_A),
    UPC_E(com.google.zxing.BarcodeFormat.UPC_E),
    UNKNOWN(null),
    MSI_PLESSEY(null);

    companion object {
        /** Every symbology, the default filter. */
        @JvmField
        val ALL_CODES: List<BarcodeFormat> = values().toList()

        internal fun of(format: com.google.zxing.BarcodeFormat): BarcodeFormat = values().firstOrNull { it.zxing == format } ?: UNKNOWN
    }
}
