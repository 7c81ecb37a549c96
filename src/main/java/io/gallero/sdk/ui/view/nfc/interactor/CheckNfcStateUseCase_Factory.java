/*
 * Builds CheckNfcStateUseCase objects from a Context provider. get() asks the provider for a
 * Context and passes it to newInstance, which constructs the use case.
 */
package io.gallero.sdk.ui.view.nfc.interactor;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CheckNfcStateUseCase_Factory implements Factory<CheckNfcStateUseCase> {
  private final Provider<Context> contextProvider;

  public CheckNfcStateUseCase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CheckNfcStateUseCase get() {
    // Every get() call constructs a new CheckNfcStateUseCase, so repeated calls return different
    // objects.
    return newInstance(contextProvider.get());
  }

  public static CheckNfcStateUseCase_Factory create(Provider<Context> contextProvider) {
    return new CheckNfcStateUseCase_Factory(contextProvider);
  }

  public static CheckNfcStateUseCase newInstance(Context context) {
    return new CheckNfcStateUseCase(context);
  }
}
