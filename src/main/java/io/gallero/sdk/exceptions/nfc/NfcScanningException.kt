package io.gallero.sdk.exceptions.nfc

/** NFC scanning could not be set up. */
class NfcScanningException(message: String?) : RuntimeException(message)
