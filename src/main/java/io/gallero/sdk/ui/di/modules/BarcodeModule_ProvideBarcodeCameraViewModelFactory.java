/*
 * Adapts BarcodeModule.provideBarcodeCameraViewModel to the Factory interface. The constructor
 * stores the module and one Provider per dependency, and every get() asks each Provider for its
 * value at that moment and then calls the module, which constructs a new BarcodeCameraViewModel.
 * Nothing is cached here, so repeated get() calls give distinct view models. create takes the same
 * arguments in the same order as the constructor.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase;
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import javax.inject.Provider;

@DaggerGenerated
public final class BarcodeModule_ProvideBarcodeCameraViewModelFactory implements Factory<ViewModel> {
  private final BarcodeModule module;
  private final Provider<GalleroBarcodeDetector> detectorProvider;
  private final Provider<SaveBarcodeTakenPictureUseCase> takenPictureProvider;
  private final Provider<SaveBarcodePreviewFrameUseCase> previewFrameProvider;
  private final Provider<BarcodeScanningSession> sessionProvider;
  private final Provider<IDispatchersProvider> dispatchersProvider;
  /**
   * Stores the Providers themselves, so no dependency is resolved until get() runs.
   */
  public BarcodeModule_ProvideBarcodeCameraViewModelFactory(BarcodeModule module, Provider<GalleroBarcodeDetector> detectorProvider, Provider<SaveBarcodeTakenPictureUseCase> takenPictureProvider, Provider<SaveBarcodePreviewFrameUseCase> previewFrameProvider, Provider<BarcodeScanningSession> sessionProvider, Provider<IDispatchersProvider> dispatchersProvider) {
    this.module = module;
    this.detectorProvider = detectorProvider;
    this.takenPictureProvider = takenPictureProvider;
    this.previewFrameProvider = previewFrameProvider;
    this.sessionProvider = sessionProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public ViewModel get() {
    // Values are fetched in the module's parameter order: detector, taken-picture use case,
    // preview-frame use case, session, dispatchers. The module's result is returned as is.
    return module.provideBarcodeCameraViewModel(detectorProvider.get(), takenPictureProvider.get(), previewFrameProvider.get(), sessionProvider.get(), dispatchersProvider.get());
  }

  /**
   * Same as calling the constructor, so the six arguments must follow its order with the module
   * first.
   */
  public static BarcodeModule_ProvideBarcodeCameraViewModelFactory create(BarcodeModule module, Provider<GalleroBarcodeDetector> detectorProvider, Provider<SaveBarcodeTakenPictureUseCase> takenPictureProvider, Provider<SaveBarcodePreviewFrameUseCase> previewFrameProvider, Provider<BarcodeScanningSession> sessionProvider, Provider<IDispatchersProvider> dispatchersProvider) {
    return new BarcodeModule_ProvideBarcodeCameraViewModelFactory(module, detectorProvider, takenPictureProvider, previewFrameProvider, sessionProvider, dispatchersProvider);
  }
}
