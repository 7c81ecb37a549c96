/*
 * Wires the dependency graph for the barcode scanner screen and injects it into
 * BarcodeScannerActivity. The Builder collects four modules and the parent SDKUIComponent,
 * requiring BarcodeModule and the parent and creating defaults for the rest. The constructor runs
 * initialize, which chains providers so the barcode camera and permission view models are built
 * from SDK services fetched from the parent. Both view models go into a class-keyed map backing
 * one ViewModelProvider.Factory, and inject hands that factory plus the camera UI settings to the
 * activity. Memoized providers cache one instance per component object.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.di.modules.BarcodeModule;
import io.gallero.sdk.ui.di.modules.BarcodeModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.DispatchersModule;
import io.gallero.sdk.ui.di.modules.DispatchersModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel;
import io.gallero.sdk.ui.view.barcode.BarcodeScannerActivity;
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;
import io.gallero.sdk.ui.view.barcode.BaseBarcodeScannerActivity_MembersInjector;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase_Factory;
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase;
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase_Factory;
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase;
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase_Factory;

import java.util.Map;

import javax.inject.Provider;

@DaggerGenerated
public final class DaggerBarcodeCameraComponent implements BarcodeCameraComponent {
  private Provider<IDispatchersProvider> dispatchersProvider;

  private Provider<Context> provideContextProvider;

  private Provider<GalleroBarcodeDetector> barcodeDetectorProvider;

  private Provider<BarcodeFileStorage> barcodeFileStorageProvider;

  private Provider<ImageFileIOProcessor> imageFileIOProcessorProvider;

  private Provider<SaveBarcodeTakenPictureUseCase> saveBarcodeTakenPictureUseCaseProvider;

  private Provider<SaveBarcodePreviewFrameUseCase> saveBarcodePreviewFrameUseCaseProvider;

  private Provider<BarcodeScanningSession> provideBarcodeScanningSession$rtu_ui_bundle_releaseProvider;

  private Provider<ViewModel> barcodeCameraViewModelProvider;

  private Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private Provider<ViewModel> permissionViewModelProvider;

  /**
   * Holds exactly two entries, built in initialize, mapping BarcodeCameraViewModel and
   * PermissionViewModel to their providers.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<ViewModelProvider.Factory> bindViewModelFactoryProvider;

  /**
   * The parent component is kept past initialization because inject reads the camera UI settings
   * from it on each call.
   */
  private final SDKUIComponent sDKUIComponent;

  private final DaggerBarcodeCameraComponent barcodeCameraComponent = this;

  private DaggerBarcodeCameraComponent(BarcodeModule barcodeModuleParam,
      ViewModelFactoryModule viewModelFactoryModuleParam,
      PermissionsModule permissionsModuleParam, DispatchersModule dispatchersModuleParam,
      SDKUIComponent sdkuiComponentParam) {
    this.sDKUIComponent = sdkuiComponentParam;
    initialize(barcodeModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, dispatchersModuleParam, sdkuiComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order of assignments matters: each create call captures the provider fields as they are at
   * that moment, so a provider must be assigned before any line that passes it on, or a null would
   * be captured. For example, both save use cases read barcodeFileStorageProvider and
   * imageFileIOProcessorProvider, which are set just above them.
   */
  private void initialize(final BarcodeModule barcodeModuleParam,
      final ViewModelFactoryModule viewModelFactoryModuleParam,
      final PermissionsModule permissionsModuleParam,
      final DispatchersModule dispatchersModuleParam, final SDKUIComponent sdkuiComponentParam) {
    // These three adapters, and the context adapter below, ask the parent component on every get()
    // rather than caching the result.
    this.barcodeDetectorProvider = new SdkBarcodeDetectorProvider(sdkuiComponentParam);
    this.barcodeFileStorageProvider = new SdkBarcodeFileStorageProvider(sdkuiComponentParam);
    this.imageFileIOProcessorProvider = new SdkImageFileIOProcessorProvider(sdkuiComponentParam);
    // Not wrapped in DoubleCheck, unlike the view model providers, so the component itself does
    // not cache these use cases.
    this.saveBarcodeTakenPictureUseCaseProvider = SaveBarcodeTakenPictureUseCase_Factory.create(barcodeFileStorageProvider, imageFileIOProcessorProvider);
    this.saveBarcodePreviewFrameUseCaseProvider = SaveBarcodePreviewFrameUseCase_Factory.create(barcodeFileStorageProvider, imageFileIOProcessorProvider);
    // DoubleCheck memoizes with double-checked locking, so the session is created once per
    // component and that same instance is passed into the view model.
    this.provideBarcodeScanningSession$rtu_ui_bundle_releaseProvider = DoubleCheck.provider(BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory.create(barcodeModuleParam));
    this.dispatchersProvider = DispatchersModule_ProvideBarcodeCameraViewModelFactory.create(dispatchersModuleParam);
    // Also memoized, so every lookup of BarcodeCameraViewModel through this component receives one
    // shared instance, built with the detector, both save use cases, the scanning session and the
    // dispatchers.
    this.barcodeCameraViewModelProvider = DoubleCheck.provider(BarcodeModule_ProvideBarcodeCameraViewModelFactory.create(barcodeModuleParam, barcodeDetectorProvider, saveBarcodeTakenPictureUseCaseProvider, saveBarcodePreviewFrameUseCaseProvider, provideBarcodeScanningSession$rtu_ui_bundle_releaseProvider, dispatchersProvider));
    // Set before the permission use case that captures it, in line with the order rule above.
    this.provideContextProvider = new SdkContextProvider(sdkuiComponentParam);
    this.checkCameraPermissionUseCaseProvider = CheckCameraPermissionUseCase_Factory.create(provideContextProvider);
    // Memoized like the barcode view model, so the permission view model and its use case are
    // created at most once per component.
    this.permissionViewModelProvider = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCaseProvider));
    // builder(2) sizes the map for its two entries; the raw Provider casts let the view model
    // providers go in as map values of the declared type.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(BarcodeCameraViewModel.class, (Provider) barcodeCameraViewModelProvider).put(PermissionViewModel.class, (Provider) permissionViewModelProvider).build();
    // The factory is memoized as well, so repeated injections from one component hand out the same
    // factory object.
    this.bindViewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, mapOfClassOfAndProviderOfViewModelProvider));
  }

  @Override
  public void inject(BarcodeScannerActivity barcodeScannerActivity) {
    injectBarcodeScannerActivity(barcodeScannerActivity);
  }

  /**
   * checkNotNullFromComponent throws a NullPointerException if the parent returns null settings,
   * so injection fails before the activity gets a null field.
   */
  private BarcodeScannerActivity injectBarcodeScannerActivity(
      BarcodeScannerActivity barcodeScannerActivity) {
    NFBaseActivity_MembersInjector.injectCameraUiSettings(barcodeScannerActivity, Preconditions.checkNotNullFromComponent(sDKUIComponent.cameraUiSettings()));
    // get() on the memoized provider builds the factory on first use only; the view models in its
    // map stay unbuilt until their own providers are asked.
    BaseBarcodeScannerActivity_MembersInjector.injectFactory(barcodeScannerActivity, bindViewModelFactoryProvider.get());
    return barcodeScannerActivity;
  }

  public static final class Builder {
    private BarcodeModule barcodeModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private DispatchersModule dispatchersModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    /**
     * Setters reject null with a NullPointerException, so an unset field in build can only mean
     * the setter was never called.
     */
    public Builder barcodeModule(BarcodeModule barcodeModule) {
      this.barcodeModule = Preconditions.checkNotNull(barcodeModule);
      return this;
    }

    public Builder viewModelFactoryModule(ViewModelFactoryModule viewModelFactoryModule) {
      this.viewModelFactoryModule = Preconditions.checkNotNull(viewModelFactoryModule);
      return this;
    }

    public Builder permissionsModule(PermissionsModule permissionsModule) {
      this.permissionsModule = Preconditions.checkNotNull(permissionsModule);
      return this;
    }

    public Builder dispatchersModule(DispatchersModule dispatchersModule) {
      this.dispatchersModule = Preconditions.checkNotNull(dispatchersModule);
      return this;
    }

    public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
      return this;
    }

    /**
     * A missing BarcodeModule or SDKUIComponent makes checkBuilderRequirement throw
     * IllegalStateException; the other three modules fall back to newly created instances when not
     * set.
     */
    public BarcodeCameraComponent build() {
      Preconditions.checkBuilderRequirement(barcodeModule, BarcodeModule.class);
      if (viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      if (permissionsModule == null) {
        this.permissionsModule = new PermissionsModule();
      }
      if (dispatchersModule == null) {
        this.dispatchersModule = new DispatchersModule();
      }
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new DaggerBarcodeCameraComponent(barcodeModule, viewModelFactoryModule, permissionsModule, dispatchersModule, sDKUIComponent);
    }
  }

  /**
   * Adapts the parent component's barcode detector to a Provider; a null result raises a
   * NullPointerException from checkNotNullFromComponent.
   */
  private static final class SdkBarcodeDetectorProvider implements Provider<GalleroBarcodeDetector> {
    private final SDKUIComponent sDKUIComponent;

    SdkBarcodeDetectorProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public GalleroBarcodeDetector get() {
      return Preconditions.checkNotNullFromComponent(sDKUIComponent.barcodeDetector());
    }
  }

  private static final class SdkBarcodeFileStorageProvider implements Provider<BarcodeFileStorage> {
    private final SDKUIComponent sDKUIComponent;

    SdkBarcodeFileStorageProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public BarcodeFileStorage get() {
      return Preconditions.checkNotNullFromComponent(sDKUIComponent.barcodeFileStorage());
    }
  }

  private static final class SdkImageFileIOProcessorProvider implements Provider<ImageFileIOProcessor> {
    private final SDKUIComponent sDKUIComponent;

    SdkImageFileIOProcessorProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public ImageFileIOProcessor get() {
      return Preconditions.checkNotNullFromComponent(sDKUIComponent.imageFileIOProcessor());
    }
  }

  /**
   * The Context for the permission check comes from the parent on each get(), with the same null
   * check as the other adapters.
   */
  private static final class SdkContextProvider implements Provider<Context> {
    private final SDKUIComponent sDKUIComponent;

    SdkContextProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNullFromComponent(sDKUIComponent.provideContext());
    }
  }
}
