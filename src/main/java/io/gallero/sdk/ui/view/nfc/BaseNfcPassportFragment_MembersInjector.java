/*
 * Fills the CameraUiSettings and ViewModelProvider.Factory fields of a BaseNfcPassportFragment.
 * The providers handed to the constructor or to create are kept as they are. injectMembers reads
 * one value from each: it passes the settings to the static setter of BaseFragment_MembersInjector
 * and then assigns the factory field through injectFactory.
 */
package io.gallero.sdk.ui.view.nfc;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import io.gallero.sdk.ui.camera.CameraUiSettings;
import io.gallero.sdk.ui.view.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class BaseNfcPassportFragment_MembersInjector implements MembersInjector<BaseNfcPassportFragment> {
  private final Provider<CameraUiSettings> cameraUiSettingsProvider;

  private final Provider<ViewModelProvider.Factory> factoryProvider;

  public BaseNfcPassportFragment_MembersInjector(
      Provider<CameraUiSettings> cameraUiSettingsProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    this.cameraUiSettingsProvider = cameraUiSettingsProvider;
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<BaseNfcPassportFragment> create(
      Provider<CameraUiSettings> cameraUiSettingsProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    return new BaseNfcPassportFragment_MembersInjector(cameraUiSettingsProvider, factoryProvider);
  }

  @Override
  public void injectMembers(BaseNfcPassportFragment instance) {
    // The base fragment's setting is written before this fragment's own factory field.
    BaseFragment_MembersInjector.injectCameraUiSettings(instance, cameraUiSettingsProvider.get());
    injectFactory(instance, factoryProvider.get());
  }

  /**
   * Names the factory field of BaseNfcPassportFragment as the field injectFactory writes.
   */
  @InjectedFieldSignature("io.gallero.sdk.ui.view.nfc.BaseNfcPassportFragment.factory")
  public static void injectFactory(BaseNfcPassportFragment instance,
      ViewModelProvider.Factory factory) {
    // Overwrites the field directly, so the fragment must declare factory with at least package
    // visibility.
    instance.factory = factory;
  }
}
