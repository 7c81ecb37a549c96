/*
 * Checks page persistence on disk through the SDK's component graph. Added pages show up in the
 * listing with their own directory holding original and document images, and removing one deletes
 * that directory. Draft pages made from JPEG bytes move to main storage on finalize, even when the
 * page's directory already exists there. A custom files path set in default shared preferences
 * roots the page, barcode and NFC directories, and with file encryption on, a stored image has no
 * JPEG header but still reads back.
 */
package io.gallero.sdk.persistence

import android.app.Application
import android.preference.PreferenceManager
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.TestImages
import io.gallero.sdk.di.SdkComponent
import io.gallero.sdk.di.SdkStorageModule
import io.gallero.sdk.core.contourdetector.DetectionStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageStorageTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * The initializer must run before sdkComponent is read, since it is dereferenced with !!; a
     * test can pass a configured initializer, as the encryption test does.
     */
    private fun start(initializer: GalleroSDKInitializer = GalleroSDKInitializer()): SdkComponent {
        initializer.initialize(app)
        return GalleroSDK(app).sdkComponent!!
    }

    /**
     * Storage settings live on SdkStorageModule, not on the test instance, so each test ends by
     * putting back default-built settings.
     */
    @After
    fun plainStorage() = SdkStorageModule.setFileStorageSettings(FileStorageSettings.Builder().build())

    @Test
    fun pagesAreSavedListedAndDeletedOnDisk() {
        val sdk = start()
        val files = sdk.providePageFileStorage()
        // add returns the new page's id, which is then the only id listed.
        val id = files.add(TestImages.page(), PageImageSource.CAMERA)
        val storage = sdk.providePageStorage()
        assertEquals(listOf(id), files.getStoredPages())
        assertEquals(File(storage.getPagesDirectory(), id), storage.getPageDir(id))
        assertTrue(storage.getOriginalImage(id).isFile && storage.getDocumentImage(id).isFile)
        assertNotNull(sdk.provideFileIOProcessor().readImage(storage.getDocumentImage(id)))
        // remove returns true and deletes the page's whole directory.
        assertTrue(files.remove(id))
        assertFalse(storage.getPageDir(id).exists())
        assertTrue(files.getStoredPages().isEmpty())
    }

    @Test
    fun draftPageMovesToMainStorage() {
        val sdk = start()
        val bytes = java.io.ByteArrayOutputStream().also { TestImages.page().compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        // createPage stores the page in draft storage and runs detection, which gives OK on this
        // image.
        val page = sdk.provideDraftPageStorageProcessor().createPage(bytes, PageImageSource.CAMERA)
        assertEquals(DetectionStatus.OK, page.detectionStatus)
        assertEquals(listOf(page.pageId), sdk.provideDraftPageFileStorage().getStoredPages())
        sdk.provideDraftPageStorageProcessor().finalizeDraftPage(page)
        assertTrue(sdk.provideDraftPageFileStorage().getStoredPages().isEmpty())
        assertTrue(sdk.providePageStorage().getDocumentImage(page.pageId).isFile)
        // a page whose directory is already in main storage gets the draft's files over it
        val edited = sdk.provideDraftPageStorageProcessor().createPage(bytes, PageImageSource.CAMERA)
        // Creating the page's directory in main storage first sets up the case where finalize must
        // write over an existing directory.
        sdk.providePageStorage().getPageDir(edited.pageId).mkdirs()
        sdk.provideDraftPageStorageProcessor().finalizeDraftPage(edited)
        assertTrue(sdk.provideDraftPageFileStorage().getStoredPages().isEmpty())
        assertTrue(sdk.providePageStorage().getDocumentImage(edited.pageId).isFile)
    }

    @Test
    fun customFilesPathHoldsPagesAndSdkDirectories() {
        val custom = Files.createTempDirectory("sdkfiles").toFile()
        // commit() writes at once, so the custom path is in place before start() initialises the
        // SDK.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("CUSTOM_SDK_FILES_PATH", custom.path).commit()
        val sdk = start()
        val id = sdk.providePageFileStorage().add(TestImages.page(), PageImageSource.IMPORT)
        // Pages go into "snapping_pages" under the custom path, and the barcode and NFC
        // directories sit beside it.
        assertEquals(File(custom, "snapping_pages/$id"), sdk.providePageStorage().getPageDir(id))
        assertTrue(sdk.providePageStorage().getPageDir(id).isDirectory)
        assertEquals(File(custom, "barcode_images"), sdk.provideBarcodeFileStorage().getBarcodeImagesDirectory())
        assertEquals(File(custom, "nfc_passport_scan_results"), sdk.nfcPassportFileStorage().getNfcPassportImagesDirectory())
    }

    @Test
    fun encryptedStorageKeepsNoPlainImageButReadsItBack() {
        val sdk = start(GalleroSDKInitializer().useFileEncryption(true))
        val id = sdk.providePageFileStorage().add(TestImages.page(), PageImageSource.CAMERA)
        val stored = sdk.providePageStorage().getDocumentImage(id).readBytes()
        // 0xFF 0xD8 opens every JPEG file, so its absence shows the bytes on disk are not a plain
        // JPEG.
        assertFalse(stored[0] == 0xFF.toByte() && stored[1] == 0xD8.toByte())
        // Reading through the file IO processor still decodes the image, at the expected width of
        // 200.
        assertEquals(200, sdk.provideFileIOProcessor().readImage(sdk.providePageStorage().getOriginalImage(id))!!.width)
    }
}
