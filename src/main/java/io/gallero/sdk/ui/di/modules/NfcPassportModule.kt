/*
 * Keeps an optional photo callback given at construction and offers it as a provided value. It
 * builds NfcPassportViewModel from three use cases, that callback, an MRZ scanner and the
 * dispatchers. Through @JvmOverloads, Java callers also get a no-argument constructor, which
 * leaves the callback null.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.view.nfc.NfcPassportViewModel
import io.gallero.sdk.ui.view.nfc.PassportPhotoSaveCallback
import io.gallero.sdk.ui.view.nfc.interactor.CheckNfcStateUseCase
import io.gallero.sdk.ui.view.nfc.interactor.ProcessNfcTagUseCase
import io.gallero.sdk.ui.view.nfc.interactor.SaveNfcPassportImageUseCase

/** The NFC passport screen's objects; [passportPhotoSaveCallback] receives each photo read from a chip. */
class NfcPassportModule @JvmOverloads constructor(private val passportPhotoSaveCallback: PassportPhotoSaveCallback? = null) {
    /**
     * Returns the constructor's callback, which is null when none was passed.
     */
    fun providePassportPhotoSaveCallback(): PassportPhotoSaveCallback? = passportPhotoSaveCallback

    /**
     * The callback parameter is nullable, so a module built without one still yields a view model.
     * A new view model is constructed on every call.
     */
    fun provideNfcPassportViewModel(
        checkNfcStateUseCase: CheckNfcStateUseCase,
        processNfcTagUseCase: ProcessNfcTagUseCase,
        saveNfcPassportImageUseCase: SaveNfcPassportImageUseCase,
        passportPhotoSaveCallback: PassportPhotoSaveCallback?,
        mrzScanner: MRZScanner,
        dispatchersProvider: IDispatchersProvider
    ): ViewModel = NfcPassportViewModel(checkNfcStateUseCase, processNfcTagUseCase, saveNfcPassportImageUseCase,
        passportPhotoSaveCallback, mrzScanner, dispatchersProvider)
}
