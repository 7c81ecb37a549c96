/*
 * Reports once, as a one-item flow, whether the device has NFC hardware and whether it is switched
 * on, as NO_HARDWARE, DISABLED or READY.
 */
package io.gallero.sdk.ui.view.nfc.interactor

import android.content.Context
import android.nfc.NfcAdapter
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

/**
 * Use case for checking the enable state of the Nfc reader
 */
class CheckNfcStateUseCase @Inject constructor(
    private val context: Context
) {

    fun checkNfcState(): Flow<NfcState> = flow {
        val adapter = NfcAdapter.getDefaultAdapter(context)
        val nfcState = when (adapter) {
            // A null default adapter means the device has no NFC hardware.
            null -> NfcState.NO_HARDWARE
            else -> if (adapter.isEnabled) NfcState.READY else NfcState.DISABLED
        }
        emit(nfcState)
    }.take(1)
}
