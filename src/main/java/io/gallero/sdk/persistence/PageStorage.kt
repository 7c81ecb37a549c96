/*
 * Describes where the SDK keeps page images and composed documents on disk. PageStorage names the
 * files of a page, and its concrete storages differ only in the pages directory they return. That
 * directory is either in the app's files directory or under the path stored in the default shared
 * preferences under CUSTOM_SDK_FILES_PATH, with separate main and draft subdirectories.
 * PageStorageSettings carries the encoding that writers use for those images.
 * DocumentStoreStrategy resolves the documents directory from the same preference and falls back
 * to the app's files directory when the preference is unset.
 */
package io.gallero.sdk.persistence

import android.app.Application
import android.graphics.Bitmap
import android.preference.PreferenceManager
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.util.FileUtils
import java.io.File
import java.io.IOException

/** The files of the stored pages: one directory per page id under [getPagesDirectory]. */
interface PageStorage {
    /** The image files of a page, by file name. */
    enum class ImageType(val fileName: String) {
        /**
         * Each fileName is the base name of one image file in a page's directory. FILTERED_PREVIEW
         * is the only name ending in an underscore, and it is the one whose getter also takes an
         * ImageFilterType.
         */
        DOCUMENT_IMAGE("document"),
        DOCUMENT_IMAGE_PREVIEW("document_preview"),
        FILTERED_PREVIEW("filtered_preview_"),
        ORIGINAL_IMAGE("original"),
        ORIGINAL_IMAGE_PREVIEW("original_preview"),
        UNFILTERED_DOCUMENT_IMAGE("unfiltered_document"),
        UNFILTERED_DOCUMENT_IMAGE_PREVIEW("unfiltered_document_preview")
    }

    /**
     * This is the root that holds one directory per page id. It is declared to throw IOException,
     * so callers must handle a directory that cannot be resolved.
     */
    @Throws(IOException::class)
    fun getPagesDirectory(): File
    fun getDocumentImage(pageId: String): File
    fun getDocumentImagePreview(pageId: String): File
    fun getFilteredImagePreview(pageId: String, filterType: ImageFilterType): File
    fun getOriginalImage(pageId: String): File
    fun getOriginalImagePreview(pageId: String): File
    fun getPageDir(pageId: String): File
    fun getStoredPages(): List<String>
    fun getUnfilteredDocumentImage(pageId: String): File
    fun getUnfilteredDocumentImagePreview(pageId: String): File
}

/** The encoding of stored page images. */
enum class CameraImageFormat(val formatExtension: String, val compressFormat: Bitmap.CompressFormat) {
    /**
     * formatExtension is the file suffix including its leading dot, and compressFormat is the
     * value handed to Bitmap.compress when a page image is written.
     */
    JPG(".jpg", Bitmap.CompressFormat.JPEG),
    PNG(".png", Bitmap.CompressFormat.PNG)
}

/** How page images are stored. */
class PageStorageSettings private constructor(builder: Builder) {
    val imageFormat: CameraImageFormat = builder.imageFormat
    val imageQuality: Int = builder.imageQuality
    val addImageFileFormatExtension: Boolean = builder.addImageFileFormatExtension

    /**
     * The builder is the only way to create settings, because the constructor is private. Options
     * left unset keep the defaults below: JPEG at quality 80, with no file extension. The quality
     * goes to Bitmap.compress, which ignores it for PNG.
     */
    class Builder {
        internal var imageFormat = CameraImageFormat.JPG
        internal var imageQuality = 80
        internal var addImageFileFormatExtension = false

        fun imageFormat(format: CameraImageFormat) = apply { imageFormat = format }
        fun imageQuality(quality: Int) = apply { imageQuality = quality }
        fun addImageFileFormatExtension(add: Boolean) = apply { addImageFileFormatExtension = add }
        /**
         * build copies the builder's current values into vals, so later builder calls do not
         * change settings that were already built.
         */
        fun build() = PageStorageSettings(this)
    }
}

/**
 * This key in the default shared preferences holds the custom base path used by the custom
 * storages and by DocumentStoreStrategy.
 */
internal const val CUSTOM_SDK_FILES_PATH = "CUSTOM_SDK_FILES_PATH"
/**
 * This subdirectory of the app's files directory is shared by internal page storage, internal
 * draft storage and the documents directory.
 */
internal const val SDK_DIR_NAME = "gallero-sdk"

/**
 * An unset key yields the empty-string default, not the stored path.
 */
private fun customPath(application: Application): String? =
    PreferenceManager.getDefaultSharedPreferences(application).getString(CUSTOM_SDK_FILES_PATH, "")

/** Pages under the app's files directory. */
open class InternalPageStorage(private val application: Application, settings: PageStorageSettings) : PageStorageBase(settings) {
    // dirName is protected open so a subclass can move its pages to another directory name.
    // Internal and custom storage use the same name, so only the base path differs between them.
    protected open val dirName = "snapping_pages"
    override fun getPagesDirectory(): File = FileUtils.getFilesDirOrShowError(
        FileUtils.getAppFilesDirOrShowError(application, SDK_DIR_NAME).path, dirName)
}

/** Pages under the custom files path (preference `CUSTOM_SDK_FILES_PATH`). */
open class CustomPageStorage(private val application: Application, settings: PageStorageSettings) : PageStorageBase(settings) {
    protected open val dirName = "snapping_pages"
    override fun getPagesDirectory(): File = FileUtils.getFilesDirOrShowError(customPath(application), dirName)
}

/** Storage of draft pages (taken but not yet kept). */
abstract class DraftPageStorage(settings: PageStorageSettings) : PageStorageBase(settings)

/**
 * Draft pages sit in DRAFT_DIR, beside snapping_pages rather than inside it, so removing one set
 * of page directories leaves the other untouched.
 */
class InternalDraftPageStorage(private val application: Application, settings: PageStorageSettings) : DraftPageStorage(settings) {
    override fun getPagesDirectory(): File = FileUtils.getFilesDirOrShowError(
        FileUtils.getAppFilesDirOrShowError(application, SDK_DIR_NAME).path, DRAFT_DIR)
}

class CustomDraftPageStorage(private val application: Application, settings: PageStorageSettings) : DraftPageStorage(settings) {
    override fun getPagesDirectory(): File = FileUtils.getFilesDirOrShowError(customPath(application), DRAFT_DIR)
}

private const val DRAFT_DIR = "snapping_draft_pages"

/** Documents (composed PDFs): `<sdk dir>/documents/<id>/<name>`. */
class DocumentStoreStrategy(private val application: Application) {
    @Throws(IOException::class)
    fun getDocumentsDirectory(): File {
        // When the preference is null or empty, documents go to gallero-sdk/documents in the app's
        // files directory. Otherwise they go under the custom path.
        val custom = customPath(application)
        return if (custom.isNullOrEmpty()) FileUtils.getFilesDirOrShowError(
            FileUtils.getAppFilesDirOrShowError(application, SDK_DIR_NAME).path, "documents")
        else FileUtils.getFilesDirOrShowError(custom, "documents")
    }

    /**
     * The per-id directory is resolved through getFilesDirOrShowError, like every other directory
     * in this file.
     */
    @Throws(IOException::class)
    fun ensureDocumentDirectory(id: String): File = FileUtils.getFilesDirOrShowError(getDocumentsDirectory().path, id)

    /**
     * This only joins path segments, and constructing a File creates nothing on disk. Call
     * ensureDocumentDirectory first when the file is going to be written.
     */
    @Throws(IOException::class)
    fun getDocumentFile(id: String, name: String): File = File(File(getDocumentsDirectory(), id), name)
}
