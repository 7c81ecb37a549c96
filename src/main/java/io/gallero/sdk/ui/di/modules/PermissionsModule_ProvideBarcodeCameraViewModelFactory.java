package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import javax.inject.Provider;

@DaggerGenerated
public final class PermissionsModule_ProvideBarcodeCameraViewModelFactory implements Factory<ViewModel> {
  private final PermissionsModule module;
  private final Provider<CheckCameraPermissionUseCase> useCaseProvider;
  public PermissionsModule_ProvideBarcodeCameraViewModelFactory(PermissionsModule module, Provider<CheckCameraPermissionUseCase> useCaseProvider) {
    this.module = module;
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public ViewModel get() {
    return module.provideBarcodeCameraViewModel(useCaseProvider.get());
  }

  public static PermissionsModule_ProvideBarcodeCameraViewModelFactory create(PermissionsModule module, Provider<CheckCameraPermissionUseCase> useCaseProvider) {
    return new PermissionsModule_ProvideBarcodeCameraViewModelFactory(module, useCaseProvider);
  }
}
