/*
 * Dagger factory for SaveBarcodePreviewFrameUseCase. It keeps providers for the barcode file
 * storage and the image file writer. Each get() fetches both and constructs a new use case from
 * them.
 */
package io.gallero.sdk.ui.view.interactor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;
import javax.inject.Provider;

@DaggerGenerated
public final class SaveBarcodePreviewFrameUseCase_Factory implements Factory<SaveBarcodePreviewFrameUseCase> {
  private final Provider<BarcodeFileStorage> barcodeFileStorageProvider;

  private final Provider<ImageFileIOProcessor> imageFileIOProcessorProvider;

  public SaveBarcodePreviewFrameUseCase_Factory(Provider<BarcodeFileStorage> barcodeFileStorageProvider,
      Provider<ImageFileIOProcessor> imageFileIOProcessorProvider) {
    this.barcodeFileStorageProvider = barcodeFileStorageProvider;
    this.imageFileIOProcessorProvider = imageFileIOProcessorProvider;
  }

  @Override
  public SaveBarcodePreviewFrameUseCase get() {
    // The use case is constructed inline because this factory has no static newInstance helper.
    // Code that already holds both instances calls the constructor itself.
    return new SaveBarcodePreviewFrameUseCase(barcodeFileStorageProvider.get(), imageFileIOProcessorProvider.get());
  }

  /**
   * Only stores the two providers; neither is asked for a value until get() runs.
   */
  public static SaveBarcodePreviewFrameUseCase_Factory create(Provider<BarcodeFileStorage> barcodeFileStorageProvider,
      Provider<ImageFileIOProcessor> imageFileIOProcessorProvider) {
    return new SaveBarcodePreviewFrameUseCase_Factory(barcodeFileStorageProvider, imageFileIOProcessorProvider);
  }
}
