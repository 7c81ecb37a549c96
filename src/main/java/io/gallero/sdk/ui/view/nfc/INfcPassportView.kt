package io.gallero.sdk.ui.view.nfc

import android.graphics.Bitmap
import io.gallero.sdk.nfcscanner.passport.PassportNfcKey
import io.gallero.sdk.ui.view.nfc.interactor.NfcState
import kotlinx.coroutines.flow.Flow

/** The chip-reading step of the NFC passport screen. */
interface INfcPassportView {
    fun attachViewModel(viewModel: ViewModel)

    enum class NfcScanStep { MRZ, NFC_READY, LOADING_DATA, ERROR, AUTH_ERROR }

    interface ViewModel {
        val step: Flow<NfcScanStep>
        val nfcState: Flow<NfcState>
        val nfcKey: Flow<PassportNfcKey>
        fun backPressed(): Boolean
        fun retryClicked()
    }
}

/** Receives the face photo read from the chip (null when the chip has none). */
fun interface PassportPhotoSaveCallback {
    fun onImageRetrieved(bitmap: Bitmap?)
}
