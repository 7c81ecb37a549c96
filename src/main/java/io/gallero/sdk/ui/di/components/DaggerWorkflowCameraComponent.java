/*
 * Builds the workflow camera screen's object graph. The builder collects the modules and the SDK
 * component, and initialize wires them into a class-keyed map of view-model providers. inject
 * hands the fragment its camera UI settings and the view-model factory built from that map.
 * Providers wrapped in DoubleCheck create their object once and return it afterwards. Within one
 * component, the scanners factory, both view models and the factory are therefore single
 * instances. The other providers ask the SDK component or module again on every get.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import io.gallero.sdk.persistence.DraftPageFileStorage;
import io.gallero.sdk.persistence.DraftPageStorageProcessor;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.di.modules.DispatchersModule;
import io.gallero.sdk.ui.di.modules.DispatchersModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.di.modules.WorkflowModule;
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory;
import io.gallero.sdk.ui.view.base.BaseFragment_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase_Factory;
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase;
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase;
import io.gallero.sdk.ui.view.interactor.SaveCameraFrameUseCase;
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase;
import io.gallero.sdk.ui.view.interactor.WorkflowDetectionUseCase;
import io.gallero.sdk.ui.view.workflow.WorkflowCameraFragment;
import io.gallero.sdk.ui.view.workflow.WorkflowCameraViewModel;
import java.util.Map;
import javax.inject.Provider;

/** The workflow camera screen's graph, in the form of the other generated components. */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerWorkflowCameraComponent implements WorkflowCameraComponent {
  // Kept after initialize because inject reads cameraUiSettings from it on each call.
  private final SDKUIComponent sDKUIComponent;

  private Provider<Context> provideContextProvider;

  private Provider<WorkflowScannersFactory> provideWorkflowScannersFactoryProvider;

  private Provider<DraftPageStorageProcessor> draftPageStorageProcessorProvider;

  private Provider<DraftPageFileStorage> draftPageFileStorageProvider;

  private Provider<IDispatchersProvider> dispatchersProvider;

  private Provider<ViewModel> provideWorkflowCameraViewModelProvider;

  private Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  private Provider<ViewModel> permissionViewModelProvider;

  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<ViewModelProvider.Factory> bindViewModelFactoryProvider;

  private DaggerWorkflowCameraComponent(WorkflowModule workflowModuleParam,
      ViewModelFactoryModule viewModelFactoryModuleParam, PermissionsModule permissionsModuleParam,
      DispatchersModule dispatchersModuleParam, SDKUIComponent sDKUIComponentParam) {
    this.sDKUIComponent = sDKUIComponentParam;
    initialize(workflowModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, dispatchersModuleParam, sDKUIComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final WorkflowModule workflowModuleParam,
      final ViewModelFactoryModule viewModelFactoryModuleParam,
      final PermissionsModule permissionsModuleParam, final DispatchersModule dispatchersModuleParam,
      final SDKUIComponent sDKUIComponentParam) {
    // Not cached: each get calls provideContext again, and checkNotNullFromComponent throws a
    // NullPointerException if the component returns null.
    this.provideContextProvider = () -> Preconditions.checkNotNullFromComponent(sDKUIComponentParam.provideContext());
    // Cached, so the view model and its WorkflowDetectionUseCase, which both call get below,
    // receive the same scanners factory.
    this.provideWorkflowScannersFactoryProvider = DoubleCheck.provider(() -> workflowModuleParam.provideWorkflowScannersFactory(provideContextProvider.get()));
    this.draftPageStorageProcessorProvider = () -> Preconditions.checkNotNullFromComponent(sDKUIComponentParam.draftPageStorageProcessor());
    this.draftPageFileStorageProvider = () -> Preconditions.checkNotNullFromComponent(sDKUIComponentParam.draftPageFileStorage());
    this.dispatchersProvider = DispatchersModule_ProvideBarcodeCameraViewModelFactory.create(dispatchersModuleParam);
    // The use cases are built inside the lambda, so they are made only when the view model is
    // first requested. The draft page storage processor is fetched afresh for each of the three
    // use cases that take it.
    this.provideWorkflowCameraViewModelProvider = DoubleCheck.provider(() -> workflowModuleParam.provideWorkflowCameraViewModel(
        provideWorkflowScannersFactoryProvider.get(),
        new SaveTakenPictureUseCase(draftPageStorageProcessorProvider.get()),
        new SaveCameraFrameUseCase(draftPageStorageProcessorProvider.get()),
        new WorkflowDetectionUseCase(provideWorkflowScannersFactoryProvider.get()),
        new RemoveDraftPageUseCase(draftPageFileStorageProvider.get()),
        new FinalizePagesUseCase(draftPageStorageProcessorProvider.get()),
        dispatchersProvider.get()));
    // Order matters from here on. create receives the current value of provideContextProvider, and
    // the map takes both view-model providers as they stand, so those fields must be set first.
    // The lambdas above read fields only when called, so they have no such need.
    this.checkCameraPermissionUseCaseProvider = CheckCameraPermissionUseCase_Factory.create(provideContextProvider);
    this.permissionViewModelProvider = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCaseProvider));
    // builder(2) sizes the map for its two entries, each keyed by the view-model class that the
    // factory looks up.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(WorkflowCameraViewModel.class, (Provider) provideWorkflowCameraViewModelProvider).put(PermissionViewModel.class, (Provider) permissionViewModelProvider).build();
    // Cached, so every inject call on this component gets the same factory and, through the cached
    // providers, the same view models.
    this.bindViewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, mapOfClassOfAndProviderOfViewModelProvider));
  }

  @Override
  public void inject(WorkflowCameraFragment workflowCameraFragment) {
    BaseFragment_MembersInjector.injectCameraUiSettings(workflowCameraFragment, Preconditions.checkNotNullFromComponent(sDKUIComponent.cameraUiSettings()));
    // The field is assigned directly, so it must stay public, since the fragment lives in another
    // package.
    workflowCameraFragment.factory = bindViewModelFactoryProvider.get();
  }

  public static final class Builder {
    private WorkflowModule workflowModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private DispatchersModule dispatchersModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    public Builder workflowModule(WorkflowModule workflowModule) {
      // The builder setters reject null with a NullPointerException, so a module left unset is
      // caught only by the checks in build.
      this.workflowModule = Preconditions.checkNotNull(workflowModule);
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
     * workflowModule and sDKUIComponent are required, and checkBuilderRequirement throws
     * IllegalStateException when either was never set. The other three modules default to new
     * instances.
     */
    public WorkflowCameraComponent build() {
      Preconditions.checkBuilderRequirement(workflowModule, WorkflowModule.class);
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
      return new DaggerWorkflowCameraComponent(workflowModule, viewModelFactoryModule, permissionsModule, dispatchersModule, sDKUIComponent);
    }
  }
}
