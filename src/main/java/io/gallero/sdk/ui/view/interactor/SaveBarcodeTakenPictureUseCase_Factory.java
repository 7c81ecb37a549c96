/*
 * Dagger factory for SaveBarcodeTakenPictureUseCase. It holds providers for the barcode file
 * storage and the image file writer. Every get() fetches both and returns a new use case, so no
 * instance is shared between calls.
 */
package io.gallero.sdk.ui.view.interactor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;
import javax.inject.Provider;

@DaggerGenerated
public final class SaveBarcodeTakenPictureUseCase_Factory implements Factory<SaveBarcodeTakenPictureUseCase> {
  private final Provider<BarcodeFileStorage> barcodeFileStorageProvider;

  private final Provider<ImageFileIOProcessor> imageFileIOProcessorProvider;

  public SaveBarcodeTakenPictureUseCase_Factory(Provider<BarcodeFileStorage> barcodeFileStorageProvider,
      Provider<ImageFileIOProcessor> imageFileIOProcessorProvider) {
    this.barcodeFileStorageProvider = barcodeFileStorageProvider;
    this.imageFileIOProcessorProvider = imageFileIOProcessorProvider;
  }

  @Override
  public SaveBarcodeTakenPictureUseCase get() {
    // Both providers are read at this point, in constructor order: storage first, then the file
    // writer.
    return new SaveBarcodeTakenPictureUseCase(barcodeFileStorageProvider.get(), imageFileIOProcessorProvider.get());
  }

  /**
   * Wraps the providers without querying them. This factory has no static newInstance, so ready
   * instances go straight to the use case constructor.
   */
  public static SaveBarcodeTakenPictureUseCase_Factory create(Provider<BarcodeFileStorage> barcodeFileStorageProvider,
      Provider<ImageFileIOProcessor> imageFileIOProcessorProvider) {
    return new SaveBarcodeTakenPictureUseCase_Factory(barcodeFileStorageProvider, imageFileIOProcessorProvider);
  }
}
