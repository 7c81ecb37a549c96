/*
 * Declares the accessors of the SDK's object graph. Each method hands out one ready-built object:
 * storage and file IO helpers, image and page processors, the scanners and recognisers, the
 * composer factory, the camera UI settings, and the Android context and application. Callers take
 * these objects from the graph instead of building them, so they get whatever the modules bind.
 * SdkModule, for example, supplies the application, the camera UI settings, the licence manager,
 * the contour detector and the blob manager.
 */
package io.gallero.sdk.di

import android.app.Application
import android.content.Context
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sap.SapManager
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.check.CheckRecognizer
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.docprocessing.DraftPageProcessor
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.docprocessing.compose.ComposerFactory
import io.gallero.sdk.genericdocument.GenericDocumentRecognizer
import io.gallero.sdk.generictext.GenericTextRecognizer
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.licenseplate.LicensePlateScanner
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.DraftPageFileStorage
import io.gallero.sdk.persistence.DraftPageStorageProcessor
import io.gallero.sdk.persistence.NfcPassportFileStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.cleanup.Cleaner
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.result.ResultRepository

/** The SDK's object graph (built by [io.gallero.sdk.GalleroSDKInitializer]). */
interface SdkComponent {
    /**
     * SdkModule returns SapSingleton's instance here, so every caller of this accessor gets that
     * same licence manager.
     */
    fun sapManager(): SapManager
    fun resultRepositories(): Set<ResultRepository<Any>>
    fun providePageStorage(): PageStorage
    fun providePageStorageSettings(): PageStorageSettings
    fun providePageFileStorage(): PageFileStorage
    fun provideDraftPageFileStorage(): DraftPageFileStorage
    fun provideBarcodeFileStorage(): BarcodeFileStorage
    fun providePageStorageProcessor(): PageStorageProcessor
    fun provideDraftPageStorageProcessor(): DraftPageStorageProcessor
    fun provideFileIOProcessor(): FileIOProcessor
    fun provideImageFileIOProcessor(): ImageFileIOProcessor
    fun imageProcessor(): ImageProcessor
    /**
     * SdkModule binds this to a detector built with the ML_BASED type.
     */
    fun contourDetector(): ContourDetector
    fun barcodeDetector(): GalleroBarcodeDetector
    fun mrzScanner(): MRZScanner
    fun hicScanner(): HealthInsuranceCardScanner
    fun genericTextRecognizer(): GenericTextRecognizer
    fun licensePlateScanner(): LicensePlateScanner
    fun mcRecognizer(): MedicalCertificateRecognizer
    fun checkRecognizer(): CheckRecognizer
    fun pageProcessor(): PageProcessor
    fun draftPageProcessor(): DraftPageProcessor
    fun cleaner(): Cleaner
    fun multipleObjectsDetector(): MultipleObjectsDetector
    fun genericDocumentRecognizer(): GenericDocumentRecognizer
    fun passportNfcScanner(): PassportNfcScanner
    fun nfcPassportFileStorage(): NfcPassportFileStorage
    /**
     * SdkModule builds the blob manager over a BlobStoreStrategy that holds the application and
     * its default shared preferences.
     */
    fun blobManger(): BlobManager
    fun composerFactory(): ComposerFactory
    fun provideCameraUiSettings(): CameraUiSettings
    fun provideContext(): Context
    fun provideApplication(): Application
}
