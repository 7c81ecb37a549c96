/*
 * Wraps PermissionsModule.provideBarcodeCameraViewModel as a Factory of ViewModel. Each get()
 * takes a CheckCameraPermissionUseCase from its Provider and lets the module construct a new
 * PermissionViewModel with it.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import javax.inject.Provider;

/** Provides the PermissionViewModel (the name is the module method's, as Dagger forms it). */
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class PermissionsModule_ProvideBarcodeCameraViewModelFactory implements Factory<ViewModel> {
  private final PermissionsModule module;

  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  public PermissionsModule_ProvideBarcodeCameraViewModelFactory(PermissionsModule module,
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider) {
    this.module = module;
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
  }

  @Override
  public ViewModel get() {
    // The use case is fetched on every call, not at construction. The result passes
    // checkNotNullFromProvides, which throws NullPointerException if the module returned null.
    return Preconditions.checkNotNullFromProvides(
        module.provideBarcodeCameraViewModel(checkCameraPermissionUseCaseProvider.get()));
  }

  // Static equivalent of the constructor, with the module first and then the use-case Provider.
  public static PermissionsModule_ProvideBarcodeCameraViewModelFactory create(PermissionsModule module,
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider) {
    return new PermissionsModule_ProvideBarcodeCameraViewModelFactory(module, checkCameraPermissionUseCaseProvider);
  }
}
