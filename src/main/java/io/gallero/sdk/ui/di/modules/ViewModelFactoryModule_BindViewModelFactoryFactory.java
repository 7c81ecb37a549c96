package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import java.util.Map;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import javax.inject.Provider;

@DaggerGenerated
public final class ViewModelFactoryModule_BindViewModelFactoryFactory implements Factory<ViewModelProvider.Factory> {
  private final ViewModelFactoryModule module;
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider;
  public ViewModelFactoryModule_BindViewModelFactoryFactory(ViewModelFactoryModule module, Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider) {
    this.module = module;
    this.mapProvider = mapProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    return module.bindViewModelFactory(mapProvider.get());
  }

  public static ViewModelFactoryModule_BindViewModelFactoryFactory create(ViewModelFactoryModule module, Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider) {
    return new ViewModelFactoryModule_BindViewModelFactoryFactory(module, mapProvider);
  }
}
