/*
 * Sets the injectable fields of a BaseMultipleObjectsDetectorFragment from a CameraUiSettings
 * provider and a ViewModelProvider.Factory provider. Because this target is a fragment, the camera
 * settings are written through BaseFragment_MembersInjector and not through an activity injector.
 * The injector only holds the providers until injectMembers is called, then pulls one value from
 * each and writes the two fields, camera settings first.
 */
package io.gallero.sdk.ui.view.multiple_objects;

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
public final class BaseMultipleObjectsDetectorFragment_MembersInjector implements MembersInjector<BaseMultipleObjectsDetectorFragment> {
  private final Provider<CameraUiSettings> cameraUiSettingsProvider;

  private final Provider<ViewModelProvider.Factory> factoryProvider;

  public BaseMultipleObjectsDetectorFragment_MembersInjector(
      Provider<CameraUiSettings> cameraUiSettingsProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    this.cameraUiSettingsProvider = cameraUiSettingsProvider;
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<BaseMultipleObjectsDetectorFragment> create(
      Provider<CameraUiSettings> cameraUiSettingsProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    return new BaseMultipleObjectsDetectorFragment_MembersInjector(cameraUiSettingsProvider, factoryProvider);
  }

  /**
   * Each call does a fresh get() on both providers. Whether that returns a shared or a new object
   * depends on how the providers were bound.
   */
  @Override
  public void injectMembers(BaseMultipleObjectsDetectorFragment instance) {
    BaseFragment_MembersInjector.injectCameraUiSettings(instance, cameraUiSettingsProvider.get());
    injectFactory(instance, factoryProvider.get());
  }

  /**
   * Records which field of the fragment injectFactory assigns.
   */
  @InjectedFieldSignature("io.gallero.sdk.ui.view.multiple_objects.BaseMultipleObjectsDetectorFragment.factory")
  public static void injectFactory(BaseMultipleObjectsDetectorFragment instance,
      ViewModelProvider.Factory factory) {
    // The assignment replaces any factory already on the fragment, so injecting twice keeps only
    // the second value.
    instance.factory = factory;
  }
}
