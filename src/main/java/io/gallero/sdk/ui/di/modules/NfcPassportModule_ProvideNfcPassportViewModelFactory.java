/*
 * Adapts NfcPassportModule.provideNfcPassportViewModel to a Factory. The module and six Providers
 * are stored. Each get() resolves all six, passes them to the module in its parameter order and
 * returns the new NfcPassportViewModel after a not-null check. create is the static twin of the
 * constructor.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.gallero.sdk.mrzscanner.MRZScanner;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.view.nfc.PassportPhotoSaveCallback;
import io.gallero.sdk.ui.view.nfc.interactor.CheckNfcStateUseCase;
import io.gallero.sdk.ui.view.nfc.interactor.ProcessNfcTagUseCase;
import io.gallero.sdk.ui.view.nfc.interactor.SaveNfcPassportImageUseCase;
import javax.inject.Provider;

@DaggerGenerated
public final class NfcPassportModule_ProvideNfcPassportViewModelFactory implements Factory<ViewModel> {
  private final NfcPassportModule module;
  private final Provider<CheckNfcStateUseCase> checkNfcStateUseCaseProvider;
  private final Provider<ProcessNfcTagUseCase> processNfcTagUseCaseProvider;
  private final Provider<SaveNfcPassportImageUseCase> saveNfcPassportImageUseCaseProvider;
  /**
   * The value from this Provider is passed on without a null check. The module's matching
   * parameter is nullable, so null can reach the view model.
   */
  private final Provider<PassportPhotoSaveCallback> passportPhotoSaveCallbackProvider;
  private final Provider<MRZScanner> mrzScannerProvider;
  private final Provider<IDispatchersProvider> dispatchersProvider;

  /**
   * Keeps the Providers themselves, so values are resolved on each get() and not here.
   */
  public NfcPassportModule_ProvideNfcPassportViewModelFactory(NfcPassportModule module,
      Provider<CheckNfcStateUseCase> checkNfcStateUseCaseProvider,
      Provider<ProcessNfcTagUseCase> processNfcTagUseCaseProvider,
      Provider<SaveNfcPassportImageUseCase> saveNfcPassportImageUseCaseProvider,
      Provider<PassportPhotoSaveCallback> passportPhotoSaveCallbackProvider, Provider<MRZScanner> mrzScannerProvider,
      Provider<IDispatchersProvider> dispatchersProvider) {
    this.module = module;
    this.checkNfcStateUseCaseProvider = checkNfcStateUseCaseProvider;
    this.processNfcTagUseCaseProvider = processNfcTagUseCaseProvider;
    this.saveNfcPassportImageUseCaseProvider = saveNfcPassportImageUseCaseProvider;
    this.passportPhotoSaveCallbackProvider = passportPhotoSaveCallbackProvider;
    this.mrzScannerProvider = mrzScannerProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public ViewModel get() {
    // Resolution order is the check-NFC-state use case, the process-tag use case, the save-image
    // use case, the callback, the MRZ scanner and the dispatchers. Only the view model the module
    // returns goes through checkNotNullFromProvides, which throws NullPointerException on null.
    return Preconditions.checkNotNullFromProvides(module.provideNfcPassportViewModel(checkNfcStateUseCaseProvider.get(),
        processNfcTagUseCaseProvider.get(), saveNfcPassportImageUseCaseProvider.get(),
        passportPhotoSaveCallbackProvider.get(), mrzScannerProvider.get(), dispatchersProvider.get()));
  }

  /**
   * Takes the same arguments in the same order as the constructor. Because all seven parameter
   * types differ, passing two Providers in swapped positions fails to compile.
   */
  public static NfcPassportModule_ProvideNfcPassportViewModelFactory create(NfcPassportModule module,
      Provider<CheckNfcStateUseCase> checkNfcStateUseCaseProvider,
      Provider<ProcessNfcTagUseCase> processNfcTagUseCaseProvider,
      Provider<SaveNfcPassportImageUseCase> saveNfcPassportImageUseCaseProvider,
      Provider<PassportPhotoSaveCallback> passportPhotoSaveCallbackProvider, Provider<MRZScanner> mrzScannerProvider,
      Provider<IDispatchersProvider> dispatchersProvider) {
    return new NfcPassportModule_ProvideNfcPassportViewModelFactory(module, checkNfcStateUseCaseProvider,
        processNfcTagUseCaseProvider, saveNfcPassportImageUseCaseProvider, passportPhotoSaveCallbackProvider,
        mrzScannerProvider, dispatchersProvider);
  }
}
