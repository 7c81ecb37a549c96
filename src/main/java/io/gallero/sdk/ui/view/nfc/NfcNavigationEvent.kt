/*
 * Defines the closed set of navigation events for the NFC passport flow: one carries an MRZ
 * recognition result and the other carries the NFC scan result.
 */
package io.gallero.sdk.ui.view.nfc

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.nfc.entity.NfcPassportScanningResult

sealed class NfcNavigationEvent : Event {
  data class MrzProcessed(val mrzRecognitionResult: MRZRecognitionResult) : NfcNavigationEvent()
  data class NfcScanned(val nfcPassportData: NfcPassportScanningResult) : NfcNavigationEvent()
}
