/*
 * Wires the medical certificate recognizer screen into a dependency graph. Builder collects four
 * modules, creating a default for any left unset, plus a required SDKUIComponent. The private
 * constructor then builds every provider once in initialize. Leaf dependencies such as the
 * recognizer, the result repositories, the Context and the camera UI settings are read from
 * SDKUIComponent on demand. The two view models are cached per component and reach the screen
 * through a class-keyed map inside a ViewModelProvider.Factory. inject hands that factory and the
 * camera UI settings to MedicalCertificateRecognizerActivity, and every call on one component
 * receives the same factory instance.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.di.modules.DispatchersModule;
import io.gallero.sdk.ui.di.modules.DispatchersModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.MedicalCertificateCameraViewModule;
import io.gallero.sdk.ui.di.modules.MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory;
import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.result.ResultRepository;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase_Factory;
import io.gallero.sdk.ui.view.mc.BaseMedicalCertificateRecognizerActivity_MembersInjector;
import io.gallero.sdk.ui.view.mc.MedicalCertificateCameraViewModel;
import io.gallero.sdk.ui.view.mc.MedicalCertificateRecognizerActivity;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerMedicalCertificateRecognizerComponent implements MedicalCertificateRecognizerComponent {
  // Parent component that backs every outward dependency; it is kept after initialize because
  // injection reads cameraUiSettings from it on each inject call.
  private final SDKUIComponent sDKUIComponent;

  private final DaggerMedicalCertificateRecognizerComponent medicalCertificateRecognizerComponent = this;

  // Map from view model class to its provider, holding exactly two keys:
  // MedicalCertificateCameraViewModel and PermissionViewModel.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<MedicalCertificateRecognizer> mcScannerProvider;

  // Holds the IDispatchersProvider from DispatchersModule; it is not wrapped in DoubleCheck, so
  // each get goes back to the module factory.
  private Provider<IDispatchersProvider> provideBarcodeCameraViewModelProvider;

  private Provider<Set<ResultRepository<Object>>> resultRepositoriesProvider;

  // Cached through DoubleCheck, so the view model and any later consumer share one repository per
  // component.
  private Provider<ResultRepository<Object>> provideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseProvider;

  private Provider<ViewModel> provideMedicalCertificateRecognizerViewModelProvider;

  private Provider<Context> provideContextProvider;

  private Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private Provider<ViewModel> permissionViewModelProvider;

  private Provider<ViewModelProvider.Factory> bindViewModelFactoryProvider;

  // Reachable only from Builder.build, which has already null-checked every argument; the parent
  // is stored before initialize so both paths see the same reference.
  private DaggerMedicalCertificateRecognizerComponent(
      MedicalCertificateCameraViewModule medicalCertificateCameraViewModuleParam,
      ViewModelFactoryModule viewModelFactoryModuleParam,
      PermissionsModule permissionsModuleParam,
      DispatchersModule dispatchersModuleParam, SDKUIComponent sDKUIComponentParam) {
    this.sDKUIComponent = sDKUIComponentParam;
    initialize(medicalCertificateCameraViewModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, dispatchersModuleParam, sDKUIComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  // Order matters here: each provider is created after the fields it takes as arguments, so moving
  // a line above its inputs would hand a null provider to a factory.
  @SuppressWarnings("unchecked")
  private void initialize(final MedicalCertificateCameraViewModule medicalCertificateCameraViewModuleParam,
      final ViewModelFactoryModule viewModelFactoryModuleParam,
      final PermissionsModule permissionsModuleParam,
      final DispatchersModule dispatchersModuleParam, final SDKUIComponent sDKUIComponentParam) {
    // Plain delegating provider with no caching; every get asks SDKUIComponent for the recognizer
    // again.
    this.mcScannerProvider = new McScannerProvider(sDKUIComponentParam);
    this.provideBarcodeCameraViewModelProvider = DispatchersModule_ProvideBarcodeCameraViewModelFactory.create(dispatchersModuleParam);
    this.resultRepositoriesProvider = new ResultRepositoriesProvider(sDKUIComponentParam);
    // The repository is derived from the parent's set of result repositories, and DoubleCheck
    // keeps the first result so the set is consulted once per component.
    this.provideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseProvider = DoubleCheck.provider(MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseFactory.create(medicalCertificateCameraViewModuleParam, resultRepositoriesProvider));
    // DoubleCheck makes every lookup of MedicalCertificateCameraViewModel through this component
    // return the same instance, built from the recognizer, dispatchers and cached repository.
    this.provideMedicalCertificateRecognizerViewModelProvider = DoubleCheck.provider(MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory.create(medicalCertificateCameraViewModuleParam, mcScannerProvider, provideBarcodeCameraViewModelProvider, provideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseProvider));
    this.provideContextProvider = new ContextProvider(sDKUIComponentParam);
    // Unscoped, so each get may build a new use case around the parent's Context.
    this.checkCameraPermissionUseCaseProvider = CheckCameraPermissionUseCase_Factory.create(provideContextProvider);
    this.permissionViewModelProvider = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCaseProvider));
    // Expected size 2 matches the two puts; a view model class missing from this map has no
    // provider in this component.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(MedicalCertificateCameraViewModel.class, (Provider) provideMedicalCertificateRecognizerViewModelProvider).put(PermissionViewModel.class, (Provider) permissionViewModelProvider).build();
    // Cached so that repeated inject calls hand the activity the same factory and therefore the
    // same backing map.
    this.bindViewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, mapOfClassOfAndProviderOfViewModelProvider));
  }

  @Override
  public void inject(MedicalCertificateRecognizerActivity medicalCertificateRecognizerActivity) {
    injectMedicalCertificateRecognizerActivity(medicalCertificateRecognizerActivity);
  }

  // Camera UI settings are injected before the factory; if the parent returns null settings,
  // checkNotNullFromComponent throws and the factory is never set.
  private MedicalCertificateRecognizerActivity injectMedicalCertificateRecognizerActivity(
      MedicalCertificateRecognizerActivity instance) {
    NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(sDKUIComponent.cameraUiSettings()));
    BaseMedicalCertificateRecognizerActivity_MembersInjector.injectFactory(instance, bindViewModelFactoryProvider.get());
    return instance;
  }

  // Collects modules and the parent component; only sDKUIComponent is mandatory, and the modules
  // fall back to no-argument instances.
  public static final class Builder {
    private MedicalCertificateCameraViewModule medicalCertificateCameraViewModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private DispatchersModule dispatchersModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    /**
     * Rejects null at once with a NullPointerException rather than at build time; a second call
     * replaces the earlier module.
     */
    public Builder medicalCertificateCameraViewModule(
        MedicalCertificateCameraViewModule medicalCertificateCameraViewModule) {
      this.medicalCertificateCameraViewModule = Preconditions.checkNotNull(medicalCertificateCameraViewModule);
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
     * Missing modules are filled in and stored on the builder, so a second build reuses those same
     * module objects.
     */
    public MedicalCertificateRecognizerComponent build() {
      if (medicalCertificateCameraViewModule == null) {
        this.medicalCertificateCameraViewModule = new MedicalCertificateCameraViewModule();
      }
      if (viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      if (permissionsModule == null) {
        this.permissionsModule = new PermissionsModule();
      }
      if (dispatchersModule == null) {
        this.dispatchersModule = new DispatchersModule();
      }
      // Throws IllegalStateException when sDKUIComponent was never set, since there is no default
      // for it.
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new DaggerMedicalCertificateRecognizerComponent(medicalCertificateCameraViewModule, viewModelFactoryModule, permissionsModule, dispatchersModule, sDKUIComponent);
    }
  }

  // Delegates each get to the parent without caching; a null from mcScanner() is turned into a
  // NullPointerException here.
  private static final class McScannerProvider implements Provider<MedicalCertificateRecognizer> {
    private final SDKUIComponent sDKUIComponent;

    McScannerProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public MedicalCertificateRecognizer get() {
      return Preconditions.checkNotNullFromComponent(sDKUIComponent.mcScanner());
    }
  }

  // Returns the parent's repository set on each call, failing with a NullPointerException if the
  // parent yields null.
  private static final class ResultRepositoriesProvider implements Provider<Set<ResultRepository<Object>>> {
    private final SDKUIComponent sDKUIComponent;

    ResultRepositoriesProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public Set<ResultRepository<Object>> get() {
      return Preconditions.checkNotNullFromComponent(sDKUIComponent.resultRepositories());
    }
  }

  // Supplies the parent's Context to the camera permission use case, with the same null check as
  // the other delegating providers.
  private static final class ContextProvider implements Provider<Context> {
    private final SDKUIComponent sDKUIComponent;

    ContextProvider(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = sDKUIComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNullFromComponent(sDKUIComponent.provideContext());
    }
  }
}
