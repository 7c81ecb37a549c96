/*
 * Supplies the medical certificate screen's result repository through a Factory. Each get() takes
 * the set of ResultRepository bindings from its Provider and passes it to the module. The module
 * returns the set's first element or, when the set is empty, a new MemoryResultRepository.
 */
package io.gallero.sdk.ui.di.modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.gallero.sdk.ui.result.ResultRepository;
import java.util.Set;
import javax.inject.Provider;

@DaggerGenerated
public final class MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseFactory implements Factory<ResultRepository<Object>> {
  private final MedicalCertificateCameraViewModule module;
  private final Provider<Set<ResultRepository<Object>>> repositoriesProvider;

  public MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseFactory(
      MedicalCertificateCameraViewModule module, Provider<Set<ResultRepository<Object>>> repositoriesProvider) {
    this.module = module;
    this.repositoriesProvider = repositoriesProvider;
  }

  @Override
  public ResultRepository<Object> get() {
    // With two or more repositories in the set, the one returned is whichever comes first in the
    // set's iteration order. An empty set gives a fresh in-memory repository on every call.
    return Preconditions.checkNotNullFromProvides(module.provideMedicalCertificateRecognizerResultRepository(repositoriesProvider.get()));
  }

  public static MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseFactory create(
      MedicalCertificateCameraViewModule module, Provider<Set<ResultRepository<Object>>> repositoriesProvider) {
    return new MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseFactory(module, repositoriesProvider);
  }
}
