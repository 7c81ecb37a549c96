package io.gallero.sdk.barcode.entity

import java.util.EnumSet

/** Defaults of the additional detection parameters. */
object BarcodeScannerAdditionalConfig {
    @JvmField
    val DEFAULT_MSI_PLESSEY_CHECKSUM_ALGORITHMS: EnumSet<MSIPlesseyChecksumAlgorithm> = EnumSet.of(MSIPlesseyChecksumAlgorithm.Mod10)
}

/** Maps a barcode's text to a caller's own formatted data (a host class handed to the batch screen). */
interface FormattedBarcodeDataMapper
