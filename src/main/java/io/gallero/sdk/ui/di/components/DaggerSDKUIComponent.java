/*
 * Implements SDKUIComponent by forwarding every accessor to a wrapped SdkComponent. The NFC
 * passport component reads its context, scanners and storage through this interface. The builder
 * takes the SdkComponent, the private constructor stores it, and each accessor then calls the
 * matching SdkComponent method on every invocation without caching, so whether a repeated call
 * returns the same object depends on SdkComponent. Each accessor passes the result through
 * checkNotNullFromComponent, so a null from SdkComponent surfaces as NullPointerException at the
 * accessor call rather than later.
 */
package io.gallero.sdk.ui.di.components;

import android.app.Application;
import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.check.CheckRecognizer;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.di.SdkComponent;
import io.gallero.sdk.docprocessing.DraftPageProcessor;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.genericdocument.GenericDocumentRecognizer;
import io.gallero.sdk.generictext.GenericTextRecognizer;
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner;
import io.gallero.sdk.licenseplate.LicensePlateScanner;
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer;
import io.gallero.sdk.mrzscanner.MRZScanner;
import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.DraftPageFileStorage;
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
import io.gallero.sdk.ui.result.ResultRepository;

import java.util.Set;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerSDKUIComponent implements SDKUIComponent {
  // Set once through the builder and read by every accessor below.
  private final SdkComponent sdkComponent;

  private final DaggerSDKUIComponent sDKUIComponent = this;

  // Only the Builder calls this, after confirming that sdkComponent is set.
  private DaggerSDKUIComponent(SdkComponent sdkComponentParam) {
    this.sdkComponent = sdkComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public SapManager sapManager() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.sapManager());
  }

  // Returns whatever set SdkComponent holds, and an empty set passes the null check.
  @Override
  public Set<ResultRepository<Object>> resultRepositories() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.resultRepositories());
  }

  // Interface names and SdkComponent names differ in places. Here pageStorage reads
  // providePageStorage, and the storage and file IO accessors below follow the same provide-prefix
  // pattern.
  @Override
  public PageStorage pageStorage() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.providePageStorage());
  }

  @Override
  public PageStorageSettings pageStorageSettings() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.providePageStorageSettings());
  }

  @Override
  public PageFileStorage pageFileStorage() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.providePageFileStorage());
  }

  @Override
  public DraftPageFileStorage draftPageFileStorage() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.provideDraftPageFileStorage());
  }

  @Override
  public BarcodeFileStorage barcodeFileStorage() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.provideBarcodeFileStorage());
  }

  @Override
  public PageStorageProcessor pageStorageProcessor() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.providePageStorageProcessor());
  }

  @Override
  public DraftPageStorageProcessor draftPageStorageProcessor() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.provideDraftPageStorageProcessor());
  }

  @Override
  public FileIOProcessor fileIOProcessor() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.provideFileIOProcessor());
  }

  @Override
  public ImageFileIOProcessor imageFileIOProcessor() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.provideImageFileIOProcessor());
  }

  @Override
  public ImageProcessor imageProcessor() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.imageProcessor());
  }

  @Override
  public ContourDetector contourDetector() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.contourDetector());
  }

  @Override
  public GalleroBarcodeDetector barcodeDetector() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.barcodeDetector());
  }

  @Override
  public MRZScanner mrzScanner() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.mrzScanner());
  }

  // ehicScanner forwards to hicScanner, so callers use the interface name and not the SdkComponent
  // one.
  @Override
  public HealthInsuranceCardScanner ehicScanner() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.hicScanner());
  }

  @Override
  public GenericTextRecognizer genericTextRecognizer() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.genericTextRecognizer());
  }

  @Override
  public LicensePlateScanner licensePlateScanner() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.licensePlateScanner());
  }

  // mcScanner forwards to mcRecognizer.
  @Override
  public MedicalCertificateRecognizer mcScanner() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.mcRecognizer());
  }

  @Override
  public CheckRecognizer checkRecognizer() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.checkRecognizer());
  }

  @Override
  public PageProcessor pageProcessor() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.pageProcessor());
  }

  @Override
  public DraftPageProcessor draftPageProcessor() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.draftPageProcessor());
  }

  // provideCleaner maps to cleaner, the reverse of the prefix pattern used by the storage
  // accessors.
  @Override
  public Cleaner provideCleaner() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.cleaner());
  }

  @Override
  public MultipleObjectsDetector multipleObjectsDetector() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.multipleObjectsDetector());
  }

  @Override
  public GenericDocumentRecognizer genericDocumentRecognizer() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.genericDocumentRecognizer());
  }

  @Override
  public PassportNfcScanner passportNfcScanner() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.passportNfcScanner());
  }

  @Override
  public NfcPassportFileStorage nfcPassportFileStorage() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.nfcPassportFileStorage());
  }

  // Forwards to blobManger on SdkComponent.
  @Override
  public BlobManager blobManager() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.blobManger());
  }

  // The NFC passport component's inject reads this on every fragment injection, so a different
  // answer from SdkComponent reaches fragments injected later.
  @Override
  public CameraUiSettings cameraUiSettings() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.provideCameraUiSettings());
  }

  // Backs ProvideContextProvider in the NFC passport component, which calls it on each get for
  // both the NFC state check and the camera permission check.
  @Override
  public Context provideContext() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.provideContext());
  }

  @Override
  public Application provideApplication() {
    return Preconditions.checkNotNullFromComponent(sdkComponent.provideApplication());
  }

  // Holds the one required input. Calling sdkComponent again replaces the earlier value, and null
  // is rejected at once with NullPointerException.
  public static final class Builder {
    private SdkComponent sdkComponent;

    private Builder() {
    }

    public Builder sdkComponent(SdkComponent sdkComponent) {
      this.sdkComponent = Preconditions.checkNotNull(sdkComponent);
      return this;
    }

    /**
     * Throws IllegalStateException when sdkComponent was never set. Otherwise each call returns a
     * new component wrapping the same SdkComponent.
     */
    public SDKUIComponent build() {
      Preconditions.checkBuilderRequirement(sdkComponent, SdkComponent.class);
      return new DaggerSDKUIComponent(sdkComponent);
    }
  }
}
