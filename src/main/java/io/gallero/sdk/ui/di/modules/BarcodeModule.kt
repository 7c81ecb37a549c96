/*
 * Builds the barcode camera screen's objects: a new scanning session per call, and a
 * BarcodeCameraViewModel assembled from the detector, the two save use cases, a session and the
 * dispatchers, returned typed only as ViewModel.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase

/** The barcode screens' objects: one scanning session per component, shared by its view models. */
class BarcodeModule {
    /**
     * Makes a new session on every call and keeps no state in the module.
     */
    fun provideBarcodeScanningSession(): BarcodeScanningSession = BarcodeScanningSession()

    /**
     * Hands its five arguments to the BarcodeCameraViewModel constructor in the same order and
     * constructs a new instance per call.
     */
    fun provideBarcodeCameraViewModel(
        barcodeDetector: GalleroBarcodeDetector,
        saveBarcodeTakenPictureUseCase: SaveBarcodeTakenPictureUseCase,
        saveBarcodePreviewFrameUseCase: SaveBarcodePreviewFrameUseCase,
        barcodeScanningSession: BarcodeScanningSession,
        dispatchersProvider: IDispatchersProvider
    ): ViewModel = BarcodeCameraViewModel(barcodeDetector, saveBarcodeTakenPictureUseCase, saveBarcodePreviewFrameUseCase,
        barcodeScanningSession, dispatchersProvider)
}
