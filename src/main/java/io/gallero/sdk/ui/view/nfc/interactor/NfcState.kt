package io.gallero.sdk.ui.view.nfc.interactor

import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType

/** The device's NFC reader. */
enum class NfcState { UNKNOWN, READY, NO_HARDWARE, DISABLED }

/** Reading the chip failed with [type]. */
class NfcPassportException(val type: PassportNfcLoadErrorType) : Exception("NFC passport reading failed: $type")
