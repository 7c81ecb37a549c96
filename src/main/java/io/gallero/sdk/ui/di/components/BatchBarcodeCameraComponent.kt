/*
 * Wires the batch barcode screen by hand. inject builds one scanning session, a camera view model
 * and a view-model factory keyed by class. It then sets the activity's camera UI settings and that
 * factory. The camera and list view models both receive the same session, so they work on one
 * session's state.
 */
package io.gallero.sdk.ui.di.components

import androidx.lifecycle.ViewModel
import io.gallero.sdk.ui.di.modules.BarcodeModule
import io.gallero.sdk.ui.di.modules.DispatchersModule
import io.gallero.sdk.ui.di.modules.PermissionsModule
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import io.gallero.sdk.ui.view.barcode.BaseBarcodeScannerActivity_MembersInjector
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeListViewModel
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeScannerActivity
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase
import javax.inject.Provider

/**
 * Injects the batch barcode screen, as [DaggerBarcodeCameraComponent] does the single one, with the batch list's
 * view model added to the factory; the camera and list view models share one scanning session.
 */
class BatchBarcodeCameraComponent(private val sdkUIComponent: SDKUIComponent, private val barcodeModule: BarcodeModule = BarcodeModule()) {

    fun inject(activity: BatchBarcodeScannerActivity) {
        // A new session is made for each inject call and shared by every view model that this
        // activity's factory creates.
        val session = barcodeModule.provideBarcodeScanningSession()
        val storage = sdkUIComponent.barcodeFileStorage()
        val fileIO = sdkUIComponent.imageFileIOProcessor()
        // lazy makes the camera view model once, on the first Provider.get, and returns that
        // instance afterwards. Kotlin's default lazy is synchronized, so concurrent first calls
        // still get one instance. The permission and list providers build a new instance on every
        // get.
        val cameraViewModel by lazy {
            barcodeModule.provideBarcodeCameraViewModel(sdkUIComponent.barcodeDetector(), SaveBarcodeTakenPictureUseCase(storage, fileIO),
                SaveBarcodePreviewFrameUseCase(storage, fileIO), session, DispatchersModule().provideBarcodeCameraViewModel())
        }
        val providers = mapOf<Class<out ViewModel>, Provider<ViewModel>>(
            BarcodeCameraViewModel::class.java to Provider { cameraViewModel },
            PermissionViewModel::class.java to Provider {
                PermissionsModule().provideBarcodeCameraViewModel(CheckCameraPermissionUseCase(sdkUIComponent.provideContext()))
            },
            BatchBarcodeListViewModel::class.java to Provider { BatchBarcodeListViewModel(session) }
        )
        // The settings come straight from the SDK component, so this screen follows the same
        // CameraX choice as the other screens built from it.
        NFBaseActivity_MembersInjector.injectCameraUiSettings(activity, sdkUIComponent.cameraUiSettings())
        BaseBarcodeScannerActivity_MembersInjector.injectFactory(activity, ViewModelFactoryModule().bindViewModelFactory(providers))
    }
}
