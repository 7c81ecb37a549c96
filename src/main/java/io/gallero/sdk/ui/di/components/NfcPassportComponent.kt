package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.nfc.NfcPassportScannerFragment

/** Injects the NFC passport screen's fragment (built as [DaggerNfcPassportComponent]). */
interface NfcPassportComponent {
    fun inject(fragment: NfcPassportScannerFragment)
}
