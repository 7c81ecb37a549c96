/*
 * Builds DefaultBusinessCardsImageProcessor objects for Dagger from four providers: a text
 * recognizer, page file storage, a page processor and a text orientation scanner. create only
 * stores the providers. Each get call asks every provider for a value and passes the four results
 * to newInstance, which calls the constructor in that same argument order.
 */
package io.gallero.sdk.businesscard;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.textorientation.TextOrientationScanner;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultBusinessCardsImageProcessor_Factory implements Factory<DefaultBusinessCardsImageProcessor> {
    /**
     * The providers are kept rather than their values, so each processor is built from whatever
     * the providers return at the time get runs.
     */
    private final Provider<OpticalCharacterRecognizer> opticalCharacterRecognizerProvider;
    private final Provider<PageFileStorage> pageFileStorageProvider;
    private final Provider<PageProcessor> pageProcessorProvider;
    private final Provider<TextOrientationScanner> textOrientationScannerProvider;

    public DefaultBusinessCardsImageProcessor_Factory(Provider<OpticalCharacterRecognizer> opticalCharacterRecognizerProvider, Provider<PageFileStorage> pageFileStorageProvider, Provider<PageProcessor> pageProcessorProvider, Provider<TextOrientationScanner> textOrientationScannerProvider) {
        this.opticalCharacterRecognizerProvider = opticalCharacterRecognizerProvider;
        this.pageFileStorageProvider = pageFileStorageProvider;
        this.pageProcessorProvider = pageProcessorProvider;
        this.textOrientationScannerProvider = textOrientationScannerProvider;
    }

    public static DefaultBusinessCardsImageProcessor_Factory create(Provider<OpticalCharacterRecognizer> opticalCharacterRecognizerProvider, Provider<PageFileStorage> pageFileStorageProvider, Provider<PageProcessor> pageProcessorProvider, Provider<TextOrientationScanner> textOrientationScannerProvider) {
        return new DefaultBusinessCardsImageProcessor_Factory(opticalCharacterRecognizerProvider, pageFileStorageProvider, pageProcessorProvider, textOrientationScannerProvider);
    }

    /**
     * Takes ready dependencies directly, so callers can build a processor without providers; the
     * argument order must match the processor's constructor.
     */
    public static DefaultBusinessCardsImageProcessor newInstance(OpticalCharacterRecognizer opticalCharacterRecognizer, PageFileStorage pageFileStorage, PageProcessor pageProcessor, TextOrientationScanner textOrientationScanner) {
        return new DefaultBusinessCardsImageProcessor(opticalCharacterRecognizer, pageFileStorage, pageProcessor, textOrientationScanner);
    }

    @Override // javax.inject.Provider
    public DefaultBusinessCardsImageProcessor get() {
        return newInstance(this.opticalCharacterRecognizerProvider.get(), this.pageFileStorageProvider.get(), this.pageProcessorProvider.get(), this.textOrientationScannerProvider.get());
    }
}
