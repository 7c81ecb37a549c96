/*
 * Builds SaveNfcPassportImageUseCase objects from two dependencies, an NfcPassportFileStorage and
 * an ImageFileIOProcessor. get() requests one value from each stored provider and passes them to
 * newInstance in that order, and newInstance calls the constructor. create and the constructor
 * only store the providers, so no storage or processor is fetched until get() runs.
 */
package io.gallero.sdk.ui.view.nfc.interactor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.gallero.sdk.persistence.NfcPassportFileStorage;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SaveNfcPassportImageUseCase_Factory implements Factory<SaveNfcPassportImageUseCase> {
  private final Provider<NfcPassportFileStorage> nfcPassportFileStorageProvider;

  private final Provider<ImageFileIOProcessor> imageFileIOProcessorProvider;

  public SaveNfcPassportImageUseCase_Factory(
      Provider<NfcPassportFileStorage> nfcPassportFileStorageProvider,
      Provider<ImageFileIOProcessor> imageFileIOProcessorProvider) {
    this.nfcPassportFileStorageProvider = nfcPassportFileStorageProvider;
    this.imageFileIOProcessorProvider = imageFileIOProcessorProvider;
  }

  @Override
  public SaveNfcPassportImageUseCase get() {
    // The storage provider is read before the image processor provider, and a new use case object
    // is built on every call.
    return newInstance(nfcPassportFileStorageProvider.get(), imageFileIOProcessorProvider.get());
  }

  public static SaveNfcPassportImageUseCase_Factory create(
      Provider<NfcPassportFileStorage> nfcPassportFileStorageProvider,
      Provider<ImageFileIOProcessor> imageFileIOProcessorProvider) {
    return new SaveNfcPassportImageUseCase_Factory(nfcPassportFileStorageProvider, imageFileIOProcessorProvider);
  }

  /**
   * Takes the two dependencies in the same order as the use case constructor, so callers that
   * already hold both can build one without providers.
   */
  public static SaveNfcPassportImageUseCase newInstance(NfcPassportFileStorage nfcPassportFileStorage,
      ImageFileIOProcessor imageFileIOProcessor) {
    return new SaveNfcPassportImageUseCase(nfcPassportFileStorage, imageFileIOProcessor);
  }
}
