/*
 * Holds optional barcode scanner tuning values in an immutable data class, so any parameter a
 * caller leaves out takes the default shown.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.barcode.entity.BarcodeDensity
import io.gallero.sdk.barcode.entity.BarcodeScannerAdditionalConfig
import io.gallero.sdk.barcode.entity.MSIPlesseyChecksumAlgorithm

import java.util.EnumSet

/**
 * Both text length bounds default to 0 and the quiet zone to 10; because every property is a val,
 * copy() is the way to make changed variants.
 */
data class BarcodeScannerAdditionalConfiguration (
        val minimumTextLength : Int = 0,
        val maximumTextLength : Int = 0,
        val minimum1DQuietZoneSize : Int = 10,
        val gs1DecodingEnabled : Boolean = true,
        val msiPlesseyChecksumAlgorithms : EnumSet<MSIPlesseyChecksumAlgorithm> = BarcodeScannerAdditionalConfig.DEFAULT_MSI_PLESSEY_CHECKSUM_ALGORITHMS,
        val stripCheckDigits : Boolean = false,
        val lowPowerMode : Boolean = false,
        val codeDensity : BarcodeDensity = BarcodeDensity.LOW
)
