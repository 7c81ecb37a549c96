/*
 * Dagger module that builds the SDK's page and draft storage and the file reader/writer they
 * share, all as singletons. Settings come from two static fields in the companion object and are
 * read only when Dagger first calls a provider, so the setters must run before the component first
 * builds these objects. The choice between custom and internal storage depends only on whether a
 * key exists in the app's default shared preferences. The FileIOProcessor is built once and handed
 * to both file storages and to anyone asking for an ImageFileIOProcessor.
 */
package io.gallero.sdk.di

import android.app.Application
import android.preference.PreferenceManager

import dagger.Module
import dagger.Provides

import io.gallero.sdk.exceptions.crypto.EncryptionInitException
import io.gallero.sdk.persistence.CustomDraftPageStorage
import io.gallero.sdk.persistence.CustomPageStorage
import io.gallero.sdk.persistence.DraftPageFileStorage
import io.gallero.sdk.persistence.DraftPageStorage
import io.gallero.sdk.persistence.DraftPageStorageProcessor
import io.gallero.sdk.persistence.FileStorageSettings
import io.gallero.sdk.persistence.InternalDraftPageStorage
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.fileio.DefaultFileIOProcessor
import io.gallero.sdk.persistence.fileio.EncryptedFileIOProcessor
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

@Module
class SdkStorageModule(private val application: Application) {

    /**
     * Pairs the draft metadata storage with the shared FileIOProcessor, so draft images use the
     * same encryption setting as pages.
     */
    @Provides
    @Singleton
    fun provideDraftPageFileStorage(
        draftPageStorageProcessor: DraftPageStorageProcessor,
        draftPageStorage: DraftPageStorage,
        fileIOProcessor: FileIOProcessor
    ): DraftPageFileStorage {
        return DraftPageFileStorage(draftPageStorageProcessor, draftPageStorage, fileIOProcessor)
    }

    @Provides
    @Singleton
    fun provideDraftPageStorage(pageStorageSettings: PageStorageSettings): DraftPageStorage {
        val preferences = PreferenceManager.getDefaultSharedPreferences(application)
        // Only the key's presence matters, not its stored value; even an empty path string selects
        // the custom storage.
        val hasCustomPath = preferences.contains("CUSTOM_SDK_FILES_PATH")
        return if (hasCustomPath) {
            CustomDraftPageStorage(application, pageStorageSettings)
        } else {
            InternalDraftPageStorage(application, pageStorageSettings)
        }
    }

    @Provides
    @Singleton
    fun provideFileIOProcessor(): FileIOProcessor {
        // When encryption is off, any custom processor in the settings is ignored and the default
        // one is used.
        return if (fileStorageSettings.encryptionEnabled) {
            // A custom processor takes priority; the encrypted processor is created only when none
            // was supplied.
            fileStorageSettings.customFileIOProcessor?.let { processor -> processor }
                ?: try {
                    EncryptedFileIOProcessor(application)
                } catch (err: NoClassDefFoundError) {
                    throw EncryptionInitException(
                        "Could not initialize an encrypted image storage! Please, check that you added dependency on io.gallero:sdk-crypto-persistence:VERSION"
                    )
                }
        } else {
            DefaultFileIOProcessor(application)
        }
    }

    @Provides
    @Singleton
    fun providePageFileStorage(
        pageStorageProcessor: PageStorageProcessor,
        pageStorage: PageStorage,
        fileIOProcessor: FileIOProcessor
    ): PageFileStorage {
        return PageFileStorage(pageStorageProcessor, pageStorage, fileIOProcessor)
    }

    @Provides
    @Singleton
    fun providePageStorage(pageStorageSettings: PageStorageSettings): PageStorage {
        val preferences = PreferenceManager.getDefaultSharedPreferences(application)
        // Uses the same rule as provideDraftPageStorage, so pages and drafts always end up in the
        // same kind of storage.
        val hasCustomPath = preferences.contains("CUSTOM_SDK_FILES_PATH")
        return if (hasCustomPath) {
            CustomPageStorage(application, pageStorageSettings)
        } else {
            InternalPageStorage(application, pageStorageSettings)
        }
    }

    @Provides
    @Singleton
    fun providePageStorageSettings(): PageStorageSettings {
        // Falls back to default builder settings when setPageStorageSettings was never called.
        return pageStorageSettings ?: PageStorageSettings.Builder().build()
    }

    @Provides
    @Singleton
    fun provideImageFileIOProcessor(fileIOProcessor: FileIOProcessor): ImageFileIOProcessor {
        // Returns the same singleton instance, so image reads and writes go through the same
        // encrypted or plain processor.
        return fileIOProcessor
    }

    companion object {
        private var pageStorageSettings: PageStorageSettings? = null
        /**
         * By default files are stored unencrypted until setFileStorageSettings replaces this
         * value.
         */
        private var fileStorageSettings: FileStorageSettings = FileStorageSettings.Builder().useFileEncryption(false).build()

        /**
         * Has no effect on processors Dagger has already created, because they are singletons.
         */
        @JvmStatic
        fun setFileStorageSettings(fileStorageSettings: FileStorageSettings) {
            this.fileStorageSettings = fileStorageSettings
        }

        @JvmStatic
        fun setPageStorageSettings(pageStorageSettings: PageStorageSettings) {
            this.pageStorageSettings = pageStorageSettings
        }
    }
}
