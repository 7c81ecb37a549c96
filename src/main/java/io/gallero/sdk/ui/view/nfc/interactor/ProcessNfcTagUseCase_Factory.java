/*
 * Builds ProcessNfcTagUseCase objects. get() draws a PassportNfcScanner from the stored provider
 * and passes it to newInstance. Callers that already hold a scanner can call newInstance directly
 * and skip the provider.
 */
package io.gallero.sdk.ui.view.nfc.interactor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ProcessNfcTagUseCase_Factory implements Factory<ProcessNfcTagUseCase> {
  private final Provider<PassportNfcScanner> passportNfcScannerProvider;

  public ProcessNfcTagUseCase_Factory(Provider<PassportNfcScanner> passportNfcScannerProvider) {
    this.passportNfcScannerProvider = passportNfcScannerProvider;
  }

  @Override
  public ProcessNfcTagUseCase get() {
    // The scanner is requested again on every get(), and a new use case object wraps it each time.
    return newInstance(passportNfcScannerProvider.get());
  }

  public static ProcessNfcTagUseCase_Factory create(
      Provider<PassportNfcScanner> passportNfcScannerProvider) {
    return new ProcessNfcTagUseCase_Factory(passportNfcScannerProvider);
  }

  /**
   * Does the construction for get(), and can also be called directly with a scanner built
   * elsewhere.
   */
  public static ProcessNfcTagUseCase newInstance(PassportNfcScanner passportNfcScanner) {
    return new ProcessNfcTagUseCase(passportNfcScanner);
  }
}
