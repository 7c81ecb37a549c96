/*
 * Turns BusinessCardsScannerViewModule.provideBusinessCardsScannerViewModel into a Factory. The
 * module and the two dependency Providers are stored once. Each get() reads both Providers and
 * then calls the module, so every call yields a new view model. create builds the same object as
 * the constructor.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sdk.ui.view.interactor.DetectSaveMultipleObjectsUseCase;
import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class BusinessCardsScannerViewModule_ProvideBusinessCardsScannerViewModelFactory implements Factory<ViewModel> {
  private final BusinessCardsScannerViewModule module;

  private final Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider;

  private final Provider<DetectSaveMultipleObjectsUseCase> detectSaveMultipleObjectsUseCaseProvider;

  public BusinessCardsScannerViewModule_ProvideBusinessCardsScannerViewModelFactory(
      BusinessCardsScannerViewModule module, Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider,
      Provider<DetectSaveMultipleObjectsUseCase> detectSaveMultipleObjectsUseCaseProvider) {
    this.module = module;
    this.multipleObjectsDetectorProvider = multipleObjectsDetectorProvider;
    this.detectSaveMultipleObjectsUseCaseProvider = detectSaveMultipleObjectsUseCaseProvider;
  }

  @Override
  public ViewModel get() {
    // checkNotNullFromProvides throws NullPointerException if the module returns null. The
    // detector is fetched before the use case, which matches the module's parameter order.
    return Preconditions.checkNotNullFromProvides(module.provideBusinessCardsScannerViewModel(
        multipleObjectsDetectorProvider.get(), detectSaveMultipleObjectsUseCaseProvider.get()));
  }

  // Static equivalent of the constructor. It takes the module, the detector Provider and the
  // use-case Provider, in that order.
  public static BusinessCardsScannerViewModule_ProvideBusinessCardsScannerViewModelFactory create(
      BusinessCardsScannerViewModule module, Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider,
      Provider<DetectSaveMultipleObjectsUseCase> detectSaveMultipleObjectsUseCaseProvider) {
    return new BusinessCardsScannerViewModule_ProvideBusinessCardsScannerViewModelFactory(module,
        multipleObjectsDetectorProvider, detectSaveMultipleObjectsUseCaseProvider);
  }
}
