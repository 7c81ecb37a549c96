/*
 * Builds the medical certificate camera view model through a Factory. The module and three
 * Providers are kept, and each get() reads the recognizer, dispatchers and result repository at
 * that moment. It hands them to the module, which constructs a new
 * MedicalCertificateCameraViewModel.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.result.ResultRepository;
import javax.inject.Provider;

@DaggerGenerated
public final class MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory implements Factory<ViewModel> {
  private final MedicalCertificateCameraViewModule module;
  private final Provider<MedicalCertificateRecognizer> recognizerProvider;
  private final Provider<IDispatchersProvider> dispatchersProvider;
  private final Provider<ResultRepository<Object>> resultRepositoryProvider;

  /**
   * Stores the Providers, not their values, so nothing is resolved until get() runs.
   */
  public MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory(
      MedicalCertificateCameraViewModule module, Provider<MedicalCertificateRecognizer> recognizerProvider,
      Provider<IDispatchersProvider> dispatchersProvider, Provider<ResultRepository<Object>> resultRepositoryProvider) {
    this.module = module;
    this.recognizerProvider = recognizerProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.resultRepositoryProvider = resultRepositoryProvider;
  }

  @Override
  public ViewModel get() {
    // Providers are read in the module's parameter order (recognizer, dispatchers, repository). A
    // null result from the module would throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideMedicalCertificateRecognizerViewModel(
        recognizerProvider.get(), dispatchersProvider.get(), resultRepositoryProvider.get()));
  }

  /**
   * Static form of the constructor, with arguments in the same order: module, recognizer,
   * dispatchers, repository.
   */
  public static MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory create(
      MedicalCertificateCameraViewModule module, Provider<MedicalCertificateRecognizer> recognizerProvider,
      Provider<IDispatchersProvider> dispatchersProvider, Provider<ResultRepository<Object>> resultRepositoryProvider) {
    return new MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory(module,
        recognizerProvider, dispatchersProvider, resultRepositoryProvider);
  }
}
