/*
 * Exposes DispatchersModule's IDispatchersProvider method as a Factory. Each get() calls the
 * module, which constructs a new DispatchersProvider, and checks that the result is not null.
 */
package io.gallero.sdk.ui.di.modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;

/** Provides the dispatchers (the name is the module method's, as Dagger forms it). */
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DispatchersModule_ProvideBarcodeCameraViewModelFactory implements Factory<IDispatchersProvider> {
  private final DispatchersModule module;

  public DispatchersModule_ProvideBarcodeCameraViewModelFactory(DispatchersModule module) {
    this.module = module;
  }

  @Override
  public IDispatchersProvider get() {
    // No dependencies are needed, so only the module is stored. A null return would raise
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideBarcodeCameraViewModel());
  }

  public static DispatchersModule_ProvideBarcodeCameraViewModelFactory create(DispatchersModule module) {
    return new DispatchersModule_ProvideBarcodeCameraViewModelFactory(module);
  }
}
