/*
 * Provides the bindings that need the Application or a fixed choice. It returns the application
 * and camera UI settings passed to its constructor, SapSingleton's licence manager, an ML-based
 * contour detector, and a blob manager built from the application.
 */
package io.gallero.sdk.di

import android.app.Application
import android.preference.PreferenceManager
import dagger.Module
import dagger.Provides
import io.gallero.sap.SapManager
import io.gallero.sap.SapSingleton
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.ui.camera.CameraUiSettings

/** Application-wide bindings of the SDK's component (storage is in [SdkStorageModule]). */
@Module
class SdkModule(private val application: Application, private val cameraUiSettings: CameraUiSettings) {
    @Provides
    fun provideApplication(): Application = application

    @Provides
    fun provideCameraUiSettings(): CameraUiSettings = cameraUiSettings

    @Provides
    fun provideSapManager(): SapManager = SapSingleton.getInstance()

    /**
     * The method has no scope annotation, so Dagger calls it on every request and each request
     * gets a new detector.
     */
    @Provides
    fun provideContourDetector(): ContourDetector = ContourDetector(ContourDetector.Type.ML_BASED)

    /**
     * The blob store strategy gets both the application and the application's default shared
     * preferences.
     */
    @Provides
    fun provideBlobManager(): BlobManager =
        BlobManager(BlobStoreStrategy(application, PreferenceManager.getDefaultSharedPreferences(application)))
}
