package io.gallero.sdk.nfcscanner.passport

import java.util.Date

/** The chip's access key, from the MRZ: the document number and the dates of birth and expiry. */
data class PassportNfcKey(val documentCode: String, val birthDate: Date, val expiryDate: Date)
