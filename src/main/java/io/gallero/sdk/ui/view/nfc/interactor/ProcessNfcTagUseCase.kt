/*
 * Reads a passport chip over IsoDep and emits the result as a one-item flow. The scanner's
 * callback is bridged into the flow with suspendCoroutine, so collection suspends until the
 * scanner reports success or error. Every failure reaches the collector as a thrown
 * NfcPassportException carrying a PassportNfcLoadErrorType.
 */
package io.gallero.sdk.ui.view.nfc.interactor

import android.nfc.Tag
import android.nfc.tech.IsoDep
import io.gallero.nfcscanner.passport.PassportNfcData
import io.gallero.nfcscanner.passport.PassportNfcLoadCallback
import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType
import io.gallero.sdk.nfcscanner.passport.PassportNfcKey
import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

/**
 * Use case for processing the Nfc tag.
 */
class ProcessNfcTagUseCase @Inject constructor(
    private val passportNfcScanner: PassportNfcScanner
) {

    fun extract(tag: Tag, key: PassportNfcKey): Flow<PassportNfcData> = flow {
        val dep = IsoDep.get(tag)
        // IsoDep.connect can throw an IOException if the tag is lost, which ends the flow before
        // the scanner is called.
        dep.connect()
        if (dep.isConnected) {
            suspendCoroutine<PassportNfcData> { continuation ->
                passportNfcScanner.extractData(dep, key, object : PassportNfcLoadCallback {
                    override fun onSuccess(data: PassportNfcData) {
                        // A success is accepted only when both DG1 and DG2 were read; otherwise it
                        // is turned into a LOAD_GROUPS_FAIL error.
                        if (data.dg1Data != null && data.dg2Data != null) {
                            continuation.resume(data)
                        } else {
                            continuation.resumeWithException(
                                NfcPassportException(
                                    PassportNfcLoadErrorType.LOAD_GROUPS_FAIL
                                )
                            )
                        }
                    }

                    override fun onError(nfcLoadErrorType: PassportNfcLoadErrorType) {
                        continuation.resumeWithException(NfcPassportException(nfcLoadErrorType))
                    }
                })
            }.let {
                emit(it)
            }
        } else {
            // A tag that connects without reporting a connection is treated as an IO_ERROR.
            throw NfcPassportException(PassportNfcLoadErrorType.IO_ERROR)
        }
    }.take(1)
}
