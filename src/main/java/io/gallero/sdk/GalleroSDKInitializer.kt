/*
 * Builder-style set-up: the use methods record options, and initialize loads the native libraries,
 * passes any storage settings to SdkStorageModule, builds the Dagger component and publishes it in
 * the companion, where GalleroSDK reads it. Calling initialize again builds and publishes a new
 * component.
 */
package io.gallero.sdk

import android.app.Application
import io.gallero.sdk.di.DaggerSdkComponent
import io.gallero.sdk.di.SdkComponent
import io.gallero.sdk.di.SdkModule
import io.gallero.sdk.di.SdkStorageModule
import io.gallero.sdk.nativelib.NativeLibraries
import io.gallero.sdk.persistence.FileStorageSettings
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.ui.camera.CameraUiSettings

/** Sets the SDK up once per process: native engines, storage settings and the SDK's component. */
class GalleroSDKInitializer {
    /**
     * This is read only in initialize, when it is passed to CameraUiSettings; changing it later
     * does not affect a component already built.
     */
    private var useCameraX = false
    private var pageStorageSettings: PageStorageSettings? = null
    private var fileStorageSettings: FileStorageSettings? = null

    fun useCameraXRtuUi(useCameraX: Boolean) = apply { this.useCameraX = useCameraX }

    fun usePageStorageSettings(settings: PageStorageSettings) = apply { pageStorageSettings = settings }

    fun useFileEncryption(enabled: Boolean) = apply {
        // Each call builds new settings, so the last call wins.
        fileStorageSettings = FileStorageSettings.Builder().useFileEncryption(enabled).build()
    }

    fun initialize(application: Application): SdkComponent {
        NativeLibraries.load()
        // Settings are passed to SdkStorageModule before the builder runs; settings that were
        // never given are not passed at all.
        pageStorageSettings?.let { SdkStorageModule.setPageStorageSettings(it) }
        fileStorageSettings?.let { SdkStorageModule.setFileStorageSettings(it) }
        return DaggerSdkComponent.builder()
            .sdkModule(SdkModule(application, CameraUiSettings(useCameraX)))
            .sdkStorageModule(SdkStorageModule(application))
            .build()
            .also { sdkComponent = it }
    }

    companion object {
        /**
         * Volatile, so a component published on one thread is seen by GalleroSDK and isInitialized
         * on others.
         */
        @Volatile
        internal var sdkComponent: SdkComponent? = null

        @JvmStatic
        fun isInitialized(): Boolean = sdkComponent != null
    }
}
