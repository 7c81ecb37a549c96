/*
 * Supplies the ViewModelProvider.Factory through a Factory. Each get() takes the class-to-Provider
 * map from its Provider and hands it to ViewModelFactoryModule.bindViewModelFactory, which wraps
 * it in a new ViewModelFactory.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.Map;
import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ViewModelFactoryModule_BindViewModelFactoryFactory implements Factory<ViewModelProvider.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

  public ViewModelFactoryModule_BindViewModelFactoryFactory(ViewModelFactoryModule module,
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    this.module = module;
    this.creatorsProvider = creatorsProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    // The map is read on each call, so a new factory is made every time. A null return from the
    // module would throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.bindViewModelFactory(creatorsProvider.get()));
  }

  // Static equivalent of the constructor, with the module first and then the map Provider.
  public static ViewModelFactoryModule_BindViewModelFactoryFactory create(ViewModelFactoryModule module,
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    return new ViewModelFactoryModule_BindViewModelFactoryFactory(module, creatorsProvider);
  }
}
