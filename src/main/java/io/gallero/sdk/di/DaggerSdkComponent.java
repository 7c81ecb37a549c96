/*
 * Builds the SDK's object graph from two modules that the builder requires. The constructor keeps
 * the SdkModule and wires lazily created, once-only providers in initialize. Accessors then either
 * return a shared instance from those providers or build a fresh engine on each call. Storage
 * settings, the file I/O processor, the image processor and the contour detector are shared by the
 * page and draft storage processors and everything built on them. No scoped object is built until
 * a get() first reaches it.
 */
package io.gallero.sdk.di;

import android.app.Application;
import android.content.Context;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.check.CheckRecognizer;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.docprocessing.DraftPageProcessor;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.docprocessing.compose.ComposerFactory;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.genericdocument.GenericDocumentRecognizer;
import io.gallero.sdk.generictext.GenericTextRecognizer;
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner;
import io.gallero.sdk.licenseplate.LicensePlateScanner;
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer;
import io.gallero.sdk.mrzscanner.MRZScanner;
import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner;
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer;
import io.gallero.sdk.ocr.intelligence.OcrSettings;
import io.gallero.sdk.ocr.process.compose.OcrComposer;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.DraftPageFileStorage;
import io.gallero.sdk.persistence.DraftPageStorage;
import io.gallero.sdk.persistence.DraftPageStorageProcessor;
import io.gallero.sdk.persistence.NfcPassportFileStorage;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.persistence.cleanup.Cleaner;
import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.ui.camera.CameraUiSettings;
import io.gallero.sdk.ui.result.MemoryResultRepository;
import io.gallero.sdk.ui.result.ResultRepository;
import java.util.Collections;
import java.util.Set;

/**
 * The SDK's component, in the form of Dagger's generated code: one scoped provider per binding, assigned in
 * dependency order. The engines without a native library here are the stand-ins from stubs/.
 */
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerSdkComponent implements SdkComponent {
  // Kept after construction because sapManager, checkRecognizer, provideCameraUiSettings,
  // provideContext and provideApplication call it on every request.
  private final SdkModule sdkModule;
  // Each provider field is assigned once in initialize; the lambdas read other provider fields
  // only when get() runs, so all must be set before any accessor is used.
  private Provider<PageStorageSettings> pageStorageSettingsProvider;
  private Provider<FileIOProcessor> fileIOProcessorProvider;
  private Provider<PageStorage> pageStorageProvider;
  private Provider<DraftPageStorage> draftPageStorageProvider;
  private Provider<ContourDetector> contourDetectorProvider;
  private Provider<ImageProcessor> imageProcessorProvider;
  private Provider<PageStorageProcessor> pageStorageProcessorProvider;
  private Provider<DraftPageStorageProcessor> draftPageStorageProcessorProvider;
  private Provider<PageFileStorage> pageFileStorageProvider;
  private Provider<DraftPageFileStorage> draftPageFileStorageProvider;
  private Provider<BarcodeFileStorage> barcodeFileStorageProvider;
  private Provider<NfcPassportFileStorage> nfcPassportFileStorageProvider;
  private Provider<BlobManager> blobManagerProvider;
  private Provider<Cleaner> cleanerProvider;
  private Provider<PageProcessor> pageProcessorProvider;
  private Provider<DraftPageProcessor> draftPageProcessorProvider;
  private Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider;
  // Holds a single MemoryResultRepository, which resultRepositories wraps as a one-element set.
  private Provider<ResultRepository<Object>> resultRepositoryProvider;
  private Provider<ComposerFactory> composerFactoryProvider;

  // sdkModule is assigned before initialize because initialize calls it at once for the
  // Application and binds method references to it; storage is not kept as a field, only captured
  // by the provider lambdas.
  private DaggerSdkComponent(SdkModule sdkModule, SdkStorageModule storage) {
    this.sdkModule = sdkModule;
    initialize(storage);
  }

  public static Builder builder() {
    return new Builder();
  }

  // DoubleCheck builds the value at the first get() and hands back that same instance afterwards,
  // locking so concurrent first calls still build once; for example, page storage, draft storage
  // and both storage processors all ask for settings, yet providePageStorageSettings runs once.
  private static <T> Provider<T> scoped(Provider<T> provider) {
    return DoubleCheck.provider(provider);
  }

  private void initialize(SdkStorageModule storage) {
    // Fetched once here and captured by the lambdas that build BarcodeFileStorage,
    // NfcPassportFileStorage and DocumentStoreStrategy.
    Application app = sdkModule.provideApplication();
    pageStorageSettingsProvider = scoped(storage::providePageStorageSettings);
    fileIOProcessorProvider = scoped(storage::provideFileIOProcessor);
    pageStorageProvider = scoped(() -> storage.providePageStorage(pageStorageSettingsProvider.get()));
    draftPageStorageProvider = scoped(() -> storage.provideDraftPageStorage(pageStorageSettingsProvider.get()));
    contourDetectorProvider = scoped(sdkModule::provideContourDetector);
    // One ImageProcessor serves both storage processors, both page processors and
    // DefaultCheckRecognizer.
    imageProcessorProvider = scoped(ImageProcessor::new);
    // provideImageFileIOProcessor is called inside this lambda and again in the draft one, so each
    // storage processor gets the result of a separate call that is passed the same shared
    // FileIOProcessor.
    pageStorageProcessorProvider = scoped(() -> new PageStorageProcessor(contourDetectorProvider.get(),
        pageStorageProvider.get(), pageStorageSettingsProvider.get(), imageProcessorProvider.get(),
        storage.provideImageFileIOProcessor(fileIOProcessorProvider.get())));
    // Takes both the draft and the regular PageStorage, so building it also builds the page
    // storage.
    draftPageStorageProcessorProvider = scoped(() -> new DraftPageStorageProcessor(contourDetectorProvider.get(),
        draftPageStorageProvider.get(), pageStorageProvider.get(), pageStorageSettingsProvider.get(),
        imageProcessorProvider.get(), storage.provideImageFileIOProcessor(fileIOProcessorProvider.get())));
    // Getting this first builds the page storage processor and, through it, the contour detector
    // and image processor if they do not exist yet.
    pageFileStorageProvider = scoped(() -> storage.providePageFileStorage(pageStorageProcessorProvider.get(),
        pageStorageProvider.get(), fileIOProcessorProvider.get()));
    draftPageFileStorageProvider = scoped(() -> storage.provideDraftPageFileStorage(
        draftPageStorageProcessorProvider.get(), draftPageStorageProvider.get(), fileIOProcessorProvider.get()));
    barcodeFileStorageProvider = scoped(() -> new BarcodeFileStorage(app));
    nfcPassportFileStorageProvider = scoped(() -> new NfcPassportFileStorage(app));
    blobManagerProvider = scoped(sdkModule::provideBlobManager);
    // The cleaner's first get() builds the whole page and draft storage chains, since it takes
    // both file storages and barcode storage.
    cleanerProvider = scoped(() -> new Cleaner(pageFileStorageProvider.get(), draftPageFileStorageProvider.get(),
        barcodeFileStorageProvider.get()));
    pageProcessorProvider = scoped(() -> new PageProcessor(pageFileStorageProvider.get(), imageProcessorProvider.get()));
    draftPageProcessorProvider = scoped(() -> new DraftPageProcessor(draftPageFileStorageProvider.get(),
        imageProcessorProvider.get()));
    multipleObjectsDetectorProvider = scoped(MultipleObjectsDetector::new);
    resultRepositoryProvider = scoped(MemoryResultRepository::new);
    // The one SimpleComposer built here goes to ComposerFactory, to OcrComposer directly and
    // through OcrPdfRenderer, so all share it; DocumentStoreStrategy and OcrSettings are made
    // once, and the SapManager is whatever sdkModule returns at that first get().
    composerFactoryProvider = scoped(() -> {
      SimpleComposer simpleComposer = new SimpleComposer(pageStorageProvider.get(), new DocumentStoreStrategy(app),
          fileIOProcessorProvider.get());
      return new ComposerFactory(simpleComposer, new OcrComposer(blobManagerProvider.get(),
          new OcrPdfRenderer(simpleComposer, pageStorageProvider.get(), fileIOProcessorProvider.get()), simpleComposer,
          sdkModule.provideSapManager(), new OcrSettings()));
    });
  }

  @Override public SapManager sapManager() { return sdkModule.provideSapManager(); }
  // Collections.singleton is immutable, so adding to the returned set throws
  // UnsupportedOperationException.
  @Override public Set<ResultRepository<Object>> resultRepositories() { return Collections.singleton(resultRepositoryProvider.get()); }
  @Override public PageStorage providePageStorage() { return pageStorageProvider.get(); }
  @Override public PageStorageSettings providePageStorageSettings() { return pageStorageSettingsProvider.get(); }
  @Override public PageFileStorage providePageFileStorage() { return pageFileStorageProvider.get(); }
  @Override public DraftPageFileStorage provideDraftPageFileStorage() { return draftPageFileStorageProvider.get(); }
  @Override public BarcodeFileStorage provideBarcodeFileStorage() { return barcodeFileStorageProvider.get(); }
  @Override public PageStorageProcessor providePageStorageProcessor() { return pageStorageProcessorProvider.get(); }
  @Override public DraftPageStorageProcessor provideDraftPageStorageProcessor() { return draftPageStorageProcessorProvider.get(); }
  @Override public FileIOProcessor provideFileIOProcessor() { return fileIOProcessorProvider.get(); }
  // Hands out the shared FileIOProcessor itself, which the return type requires to be an
  // ImageFileIOProcessor, without going through storage.provideImageFileIOProcessor.
  @Override public ImageFileIOProcessor provideImageFileIOProcessor() { return fileIOProcessorProvider.get(); }
  @Override public ImageProcessor imageProcessor() { return imageProcessorProvider.get(); }
  @Override public ContourDetector contourDetector() { return contourDetectorProvider.get(); }
  // From here through mcRecognizer each call returns a new engine, so a caller that needs one
  // instance must keep it.
  @Override public GalleroBarcodeDetector barcodeDetector() { return new GalleroBarcodeDetector(); }
  @Override public MRZScanner mrzScanner() { return new MRZScanner(); }
  @Override public HealthInsuranceCardScanner hicScanner() { return new HealthInsuranceCardScanner(); }
  @Override public GenericTextRecognizer genericTextRecognizer() { return new GenericTextRecognizer(); }
  @Override public LicensePlateScanner licensePlateScanner() { return new LicensePlateScanner(); }
  @Override public MedicalCertificateRecognizer mcRecognizer() { return new MedicalCertificateRecognizer(); }
  // The engine when the licence covers checks, else the stub that refuses every call.
  @Override public CheckRecognizer checkRecognizer() {
    // The licence is checked on every call rather than once, so later calls can switch between
    // engine and stub; neither result is cached.
    SapManager sap = sdkModule.provideSapManager();
    return sap.checkLicenseStatus(io.gallero.sap.SdkFeature.Check)
        ? new io.gallero.sdk.check.DefaultCheckRecognizer(imageProcessorProvider.get())
        : new io.gallero.sdk.check.StubCheckRecognizer(sap);
  }
  @Override public PageProcessor pageProcessor() { return pageProcessorProvider.get(); }
  @Override public DraftPageProcessor draftPageProcessor() { return draftPageProcessorProvider.get(); }
  @Override public Cleaner cleaner() { return cleanerProvider.get(); }
  @Override public MultipleObjectsDetector multipleObjectsDetector() { return multipleObjectsDetectorProvider.get(); }
  // Like the engines above, these two are built anew on each call.
  @Override public GenericDocumentRecognizer genericDocumentRecognizer() { return new GenericDocumentRecognizer(); }
  @Override public PassportNfcScanner passportNfcScanner() { return new PassportNfcScanner(); }
  @Override public NfcPassportFileStorage nfcPassportFileStorage() { return nfcPassportFileStorageProvider.get(); }
  @Override public BlobManager blobManger() { return blobManagerProvider.get(); }
  @Override public ComposerFactory composerFactory() { return composerFactoryProvider.get(); }
  @Override public CameraUiSettings provideCameraUiSettings() { return sdkModule.provideCameraUiSettings(); }
  // provideContext and provideApplication both return sdkModule's Application, asking the module
  // again each time.
  @Override public Context provideContext() { return sdkModule.provideApplication(); }
  @Override public Application provideApplication() { return sdkModule.provideApplication(); }

  // Collects the two required modules; each setter replaces any earlier value and returns the
  // builder for chaining.
  public static final class Builder {
    private SdkModule sdkModule;
    private SdkStorageModule sdkStorageModule;

    private Builder() {
    }

    public Builder sdkModule(SdkModule sdkModule) {
      // checkNotNull throws NullPointerException at once, so a null module is refused here rather
      // than at build.
      this.sdkModule = Preconditions.checkNotNull(sdkModule);
      return this;
    }

    public Builder sdkStorageModule(SdkStorageModule sdkStorageModule) {
      this.sdkStorageModule = Preconditions.checkNotNull(sdkStorageModule);
      return this;
    }

    public SdkComponent build() {
      // checkBuilderRequirement throws IllegalStateException naming the module class whose setter
      // was never called; only when both are set is the component created and wired.
      Preconditions.checkBuilderRequirement(sdkModule, SdkModule.class);
      Preconditions.checkBuilderRequirement(sdkStorageModule, SdkStorageModule.class);
      return new DaggerSdkComponent(sdkModule, sdkStorageModule);
    }
  }
}
