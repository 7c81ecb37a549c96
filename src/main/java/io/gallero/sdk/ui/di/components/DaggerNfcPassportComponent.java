/*
 * Wires the objects for the NFC passport scanning screen. The builder collects the modules and a
 * parent SDKUIComponent. The constructor keeps the parent and passes everything to initialize,
 * which links the providers in dependency order. inject then fills a NfcPassportScannerFragment.
 * The context, passport NFC scanner, file storage, image IO processor and MRZ scanner are fetched
 * from the parent on each request through small nested provider classes, and the use cases are
 * built from them through their factories. The two view models go into a map keyed by view model
 * class, and that map feeds the ViewModelProvider.Factory the fragment receives. The photo save
 * callback, both view models and the factory are memoized, so one component instance hands out one
 * object of each.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import io.gallero.sdk.mrzscanner.MRZScanner;
import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner;
import io.gallero.sdk.persistence.NfcPassportFileStorage;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.di.modules.DispatchersModule;
import io.gallero.sdk.ui.di.modules.DispatchersModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.NfcPassportModule;
import io.gallero.sdk.ui.di.modules.NfcPassportModule_ProvideNfcPassportViewModelFactory;
import io.gallero.sdk.ui.di.modules.NfcPassportModule_ProvidePassportPhotoSaveCallback$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.view.base.BaseFragment_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase_Factory;
import io.gallero.sdk.ui.view.nfc.BaseNfcPassportFragment_MembersInjector;
import io.gallero.sdk.ui.view.nfc.NfcPassportScannerFragment;
import io.gallero.sdk.ui.view.nfc.NfcPassportViewModel;
import io.gallero.sdk.ui.view.nfc.PassportPhotoSaveCallback;
import io.gallero.sdk.ui.view.nfc.interactor.CheckNfcStateUseCase;
import io.gallero.sdk.ui.view.nfc.interactor.CheckNfcStateUseCase_Factory;
import io.gallero.sdk.ui.view.nfc.interactor.ProcessNfcTagUseCase;
import io.gallero.sdk.ui.view.nfc.interactor.ProcessNfcTagUseCase_Factory;
import io.gallero.sdk.ui.view.nfc.interactor.SaveNfcPassportImageUseCase;
import io.gallero.sdk.ui.view.nfc.interactor.SaveNfcPassportImageUseCase_Factory;

import java.util.Map;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerNfcPassportComponent implements NfcPassportComponent {
  // Parent component. Besides feeding the nested providers, it is read again at injection time for
  // the camera UI settings.
  private final SDKUIComponent sDKUIComponent;

  private final DaggerNfcPassportComponent nfcPassportComponent = this;

  private Provider<Context> provideContextProvider;

  // Not wrapped in DoubleCheck, so nothing in this class caches the use case between get calls.
  private Provider<CheckNfcStateUseCase> checkNfcStateUseCaseProvider;

  private Provider<PassportNfcScanner> passportNfcScannerProvider;

  private Provider<ProcessNfcTagUseCase> processNfcTagUseCaseProvider;

  private Provider<NfcPassportFileStorage> nfcPassportFileStorageProvider;

  private Provider<ImageFileIOProcessor> imageFileIOProcessorProvider;

  private Provider<SaveNfcPassportImageUseCase> saveNfcPassportImageUseCaseProvider;

  private Provider<PassportPhotoSaveCallback> providePassportPhotoSaveCallback$rtu_ui_bundle_releaseProvider;

  private Provider<MRZScanner> mrzScannerProvider;

  // Supplies the IDispatchersProvider from DispatchersModule. It is not wrapped in DoubleCheck
  // here, unlike the view model that consumes it.
  private Provider<IDispatchersProvider> provideBarcodeCameraViewModelProvider;

  private Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private Provider<ViewModel> provideNfcPassportViewModelProvider;

  private Provider<ViewModel> providePermissionViewModelProvider;

  // Maps NfcPassportViewModel.class and PermissionViewModel.class to their memoized providers. Any
  // other view model class has no entry.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  // Memoized, so every fragment injected by this component receives the same factory object.
  private Provider<ViewModelProvider.Factory> bindViewModelFactoryProvider;

  // Private, so the Builder is the only way in, and the Builder has already null-checked or
  // defaulted every argument.
  private DaggerNfcPassportComponent(NfcPassportModule nfcPassportModuleParam,
      ViewModelFactoryModule viewModelFactoryModuleParam,
      PermissionsModule permissionsModuleParam, DispatchersModule dispatchersModuleParam,
      SDKUIComponent sDKUIComponentParam) {
    this.sDKUIComponent = sDKUIComponentParam;
    // initialize receives the parameter rather than the field. The field is kept for inject, which
    // asks the parent for camera UI settings.
    initialize(nfcPassportModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, dispatchersModuleParam, sDKUIComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  // Links the providers in dependency order. Each factory's create call receives provider objects
  // assigned on earlier lines, so moving a line above the one that assigns its input would pass
  // null into that factory. No scanner, use case or view model is created here; they appear only
  // when get is called, starting from inject.
  @SuppressWarnings("unchecked")
  private void initialize(final NfcPassportModule nfcPassportModuleParam,
      final ViewModelFactoryModule viewModelFactoryModuleParam,
      final PermissionsModule permissionsModuleParam,
      final DispatchersModule dispatchersModuleParam,
      final SDKUIComponent sDKUIComponentParam) {
    this.provideContextProvider = new ProvideContextProvider(sDKUIComponentParam);
    this.checkNfcStateUseCaseProvider = CheckNfcStateUseCase_Factory.create(provideContextProvider);
    this.passportNfcScannerProvider = new PassportNfcScannerProvider(sDKUIComponentParam);
    this.processNfcTagUseCaseProvider = ProcessNfcTagUseCase_Factory.create(passportNfcScannerProvider);
    this.nfcPassportFileStorageProvider = new NfcPassportFileStorageProvider(sDKUIComponentParam);
    this.imageFileIOProcessorProvider = new ImageFileIOProcessorProvider(sDKUIComponentParam);
    this.saveNfcPassportImageUseCaseProvider = SaveNfcPassportImageUseCase_Factory.create(nfcPassportFileStorageProvider, imageFileIOProcessorProvider);
    // DoubleCheck memoizes the callback from NfcPassportModule. The first get calls the module and
    // later gets return the same object, with locking so that concurrent first calls still yield
    // one instance.
    this.providePassportPhotoSaveCallback$rtu_ui_bundle_releaseProvider = DoubleCheck.provider((Provider) NfcPassportModule_ProvidePassportPhotoSaveCallback$rtu_ui_bundle_releaseFactory.create(nfcPassportModuleParam));
    this.mrzScannerProvider = new MrzScannerProvider(sDKUIComponentParam);
    this.provideBarcodeCameraViewModelProvider = (Provider) DispatchersModule_ProvideBarcodeCameraViewModelFactory.create(dispatchersModuleParam);
    // The view model factory takes seven inputs: the module, the three use cases, the memoized
    // photo callback, the MRZ scanner and the dispatchers provider. Wrapping it in DoubleCheck
    // yields one NfcPassportViewModel per component instance, so repeated requests share its
    // state.
    this.provideNfcPassportViewModelProvider = DoubleCheck.provider((Provider) NfcPassportModule_ProvideNfcPassportViewModelFactory.create(nfcPassportModuleParam, checkNfcStateUseCaseProvider, processNfcTagUseCaseProvider, saveNfcPassportImageUseCaseProvider, providePassportPhotoSaveCallback$rtu_ui_bundle_releaseProvider, mrzScannerProvider, provideBarcodeCameraViewModelProvider));
    // Reuses the same context provider as the NFC state check, so each get still asks the parent
    // for the context.
    this.checkCameraPermissionUseCaseProvider = CheckCameraPermissionUseCase_Factory.create(provideContextProvider);
    this.providePermissionViewModelProvider = DoubleCheck.provider((Provider) PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCaseProvider));
    // builder(2) sizes the map for the two entries put here, each keyed by the view model class it
    // produces.
    this.mapOfClassOfAndProviderOfViewModelProvider = (Provider) MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(NfcPassportViewModel.class, provideNfcPassportViewModelProvider).put(PermissionViewModel.class, providePermissionViewModelProvider).build();
    // Assigned last because it depends on the map, which in turn depends on both view model
    // providers assigned above.
    this.bindViewModelFactoryProvider = DoubleCheck.provider((Provider) ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, mapOfClassOfAndProviderOfViewModelProvider));

  }

  @Override
  public void inject(NfcPassportScannerFragment fragment) {
    injectNfcPassportScannerFragment(fragment);
  }

  private NfcPassportScannerFragment injectNfcPassportScannerFragment(
      NfcPassportScannerFragment instance) {
    // The base-class member is set first. Camera UI settings come straight from the parent on
    // every injection rather than from a cached provider, and a null result throws
    // NullPointerException before the factory is set.
    BaseFragment_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(sDKUIComponent.cameraUiSettings()));
    // The first injection triggers creation of the memoized factory, and later injections reuse
    // it.
    BaseNfcPassportFragment_MembersInjector.injectFactory(instance, bindViewModelFactoryProvider.get());
    return instance;
  }

  // Collects the inputs for build. Each setter rejects null at once with NullPointerException and
  // replaces any earlier value.
  public static final class Builder {
    private NfcPassportModule nfcPassportModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private DispatchersModule dispatchersModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    public Builder nfcPassportModule(NfcPassportModule nfcPassportModule) {
      this.nfcPassportModule = Preconditions.checkNotNull(nfcPassportModule);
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
     * nfcPassportModule and sDKUIComponent have no default, and build throws IllegalStateException
     * when either is unset. The other three modules fall back to fresh no-argument instances.
     * Example: builder().nfcPassportModule(m).sDKUIComponent(ui).build() succeeds with three
     * default modules.
     */
    public NfcPassportComponent build() {
      Preconditions.checkBuilderRequirement(nfcPassportModule, NfcPassportModule.class);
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
      return new DaggerNfcPassportComponent(nfcPassportModule, viewModelFactoryModule, permissionsModule, dispatchersModule, sDKUIComponent);
    }
  }

  // Each nested provider keeps the parent and forwards every get to one of its accessors without
  // caching, so the parent decides whether repeated calls return the same object. A null answer
  // becomes a NullPointerException through checkNotNullFromComponent.
  private static final class ProvideContextProvider implements Provider<Context> {
    private final SDKUIComponent sDKUIComponent;

    ProvideContextProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNullFromComponent(sDKUIComponent.provideContext());
    }
  }

  // Forwards to passportNfcScanner on the parent each time and feeds ProcessNfcTagUseCase.
  private static final class PassportNfcScannerProvider implements Provider<PassportNfcScanner> {
    private final SDKUIComponent sDKUIComponent;

    PassportNfcScannerProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public PassportNfcScanner get() {
      return Preconditions.checkNotNullFromComponent(sDKUIComponent.passportNfcScanner());
    }
  }

  // Feeds SaveNfcPassportImageUseCase together with ImageFileIOProcessorProvider.
  private static final class NfcPassportFileStorageProvider implements Provider<NfcPassportFileStorage> {
    private final SDKUIComponent sDKUIComponent;

    NfcPassportFileStorageProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public NfcPassportFileStorage get() {
      return Preconditions.checkNotNullFromComponent(sDKUIComponent.nfcPassportFileStorage());
    }
  }

  private static final class ImageFileIOProcessorProvider implements Provider<ImageFileIOProcessor> {
    private final SDKUIComponent sDKUIComponent;

    ImageFileIOProcessorProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public ImageFileIOProcessor get() {
      return Preconditions.checkNotNullFromComponent(sDKUIComponent.imageFileIOProcessor());
    }
  }

  // Forwards to mrzScanner and, in this class, is consumed only by the NFC passport view model.
  private static final class MrzScannerProvider implements Provider<MRZScanner> {
    private final SDKUIComponent sDKUIComponent;

    MrzScannerProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public MRZScanner get() {
      return Preconditions.checkNotNullFromComponent(sDKUIComponent.mrzScanner());
    }
  }
}
