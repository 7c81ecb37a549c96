package io.gallero.sdk.persistence

import io.gallero.sdk.process.ImageFilterType
import java.io.File
import java.io.IOException
import org.apache.commons.io.FileUtils

/**
 * Base class for implementing Page storage
 * contains base implementation of all the read-only methods from [PageStorage]
 * interface
 */
abstract class PageStorageBase(
    pageStorageSettings: PageStorageSettings
) : PageStorage {

    /**
     * Exposed as a plain field to Java callers, with no getter.
     */
    @JvmField
    val settings: PageStorageSettings = pageStorageSettings

    /**
     * [pagesDir] - root pages directory
     */
    val pagesDir: File
        /**
         * Getter, not a stored value: every access calls getPagesDirectory() again, so each path
         * lookup below re-resolves the root directory and can throw IOException. The annotation
         * lets Java callers see that exception as checked.
         */
        @Throws(IOException::class)
        get() = getPagesDirectory()

    /**
     * Returns image file of the given page
     */
    override fun getDocumentImage(pageId: String): File =
        FileUtils.getFile(
            pagesDir, pageId, appendImageExtension(PageStorage.ImageType.DOCUMENT_IMAGE.fileName)
        )

    /**
     * Returns preview image file of the given page
     */
    override fun getDocumentImagePreview(pageId: String): File =
        FileUtils.getFile(
            pagesDir, pageId, appendImageExtension(PageStorage.ImageType.DOCUMENT_IMAGE_PREVIEW.fileName)
        )

    /**
     * Returns preview image file of the given filtered page
     */
    override fun getFilteredImagePreview(pageId: String, filterType: ImageFilterType): File =
        FileUtils.getFile(
            pagesDir, pageId, appendImageExtension(
                PageStorage.ImageType.FILTERED_PREVIEW.fileName + filterType.filterName
            )
        )

    /**
     * Returns original image file of the given page.
     */
    override fun getOriginalImage(pageId: String): File =
        FileUtils.getFile(
            pagesDir, pageId, appendImageExtension(PageStorage.ImageType.ORIGINAL_IMAGE.fileName)
        )

    /**
     * Returns original preview image file of the given page
     */
    override fun getOriginalImagePreview(pageId: String): File =
        FileUtils.getFile(
            pagesDir, pageId, appendImageExtension(PageStorage.ImageType.ORIGINAL_IMAGE_PREVIEW.fileName)
        )

    /**
     * Returns persistent Page directory for the given [pageId]
     *
     * E.g. path would be "${[pagesDir]}/${[pageId]}/"
     */
    override fun getPageDir(pageId: String): File =
        FileUtils.getFile(pagesDir, pageId)

    /**
     * Returns pages ids list which currently stored persistently
     */
    override fun getStoredPages(): List<String> =
        pagesDir.list().asList()

    /**
     * Returns un-filtered document image of the given page
     */
    override fun getUnfilteredDocumentImage(pageId: String): File =
        FileUtils.getFile(
            pagesDir, pageId, appendImageExtension(PageStorage.ImageType.UNFILTERED_DOCUMENT_IMAGE.fileName)
        )

    /**
     * Returns un-filtered document image preview of the given page
     */
    override fun getUnfilteredDocumentImagePreview(pageId: String): File =
        FileUtils.getFile(
            pagesDir, pageId, appendImageExtension(PageStorage.ImageType.UNFILTERED_DOCUMENT_IMAGE_PREVIEW.fileName)
        )

    /**
     * Every image path in this class goes through this, so the names looked up on disk follow the
     * current settings. Changing addImageFileFormatExtension changes which file a page id maps to,
     * for pages already stored too.
     */
    fun appendImageExtension(imageFileName: String): String =
        if (settings.addImageFileFormatExtension) {
            // Plain concatenation with no separator added. For filtered previews the filter name
            // is already part of imageFileName, so the extension comes after it.
            imageFileName + settings.imageFormat.formatExtension
        } else {
            imageFileName
        }
}
