/*
 * Creates stored pages from pictures and later rebuilds their document images. createPage gives
 * each new page a random UUID id and writes the untouched original through ImageFileIOProcessor.
 * It then runs contour detection unless the picture is a video frame, and derives the document
 * image from the same bitmap. updateDocumentImage reads that stored original back and repeats the
 * derivation, so the original has to be written before any document image exists. PageFileStorage
 * wraps the processor to add, list and remove page directories.
 */
package io.gallero.sdk.persistence

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import io.gallero.sdk.process.CropOperation
import io.gallero.sdk.process.FilterOperation
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.RotateOperation
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import java.io.IOException
import java.io.Serializable
import java.util.UUID

/**
 * Turns pictures into stored pages: writes the original and the document image (the original cropped to the detected
 * polygon, filtered, limited in size), with the detected polygon.
 */
open class PageStorageProcessor(
    protected val contourDetector: ContourDetector,
    protected val pageStorage: PageStorage,
    protected val pageStorageSettings: PageStorageSettings,
    protected val imageProcessor: ImageProcessor,
    protected val imageFileIOProcessor: ImageFileIOProcessor
) {
    protected val logger: Logger = LoggerProvider.getLogger()

    /** Processing options; [documentImageSizeLimit] bounds the document image (0 = no limit), [filter] is applied to it. */
    class Configuration(val documentImageSizeLimit: Size = Size(0, 0), val filter: ImageFilterType = ImageFilterType.NONE) {
        // Size takes height first and then width, the reverse of the parameter order of limitSize.
        // A zero in either field means that side is not limited.
        data class Size(val height: Int, val width: Int) : Serializable

        companion object {
            @JvmStatic
            fun DEFAULT() = Configuration()
        }
    }

    @Throws(IOException::class)
    fun createPage(image: ByteArray, source: PageImageSource, configuration: Configuration = Configuration.DEFAULT()): Page {
        // decodeByteArray returns null for bytes it cannot decode. That null becomes an
        // IOException before any directory or file is created.
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size) ?: throw IOException("Undecodable image")
        // This overload owns the decoded bitmap and recycles it once the page exists. The Bitmap
        // overload leaves the caller's bitmap alone.
        return createPage(bitmap, source, configuration).also { bitmap.recycle() }
    }

    @Throws(IOException::class)
    fun createPage(image: Bitmap, source: PageImageSource, configuration: Configuration = Configuration.DEFAULT()): Page {
        // Every call gets a fresh random id, so passing the same picture twice gives two separate
        // pages.
        val pageId = UUID.randomUUID().toString()
        pageStorage.getPageDir(pageId).mkdirs()
        // The original is stored unprocessed, and updateDocumentImage later rebuilds the document
        // image from this file.
        imageFileIOProcessor.writeImage(image, pageStorageSettings.imageFormat.compressFormat, pageStorageSettings.imageQuality,
            pageStorage.getOriginalImage(pageId))
        // Video frames skip detection, so their page keeps an empty polygon with
        // ERROR_NOTHING_DETECTED.
        val result = if (source == PageImageSource.VIDEO_FRAME) null else contourDetector.detect(image)
        val page = Page(pageId, result?.polygonF ?: emptyList(), result?.status ?: DetectionStatus.ERROR_NOTHING_DETECTED,
            configuration.filter)
        // A new picture is processed with rotation 0, as it was taken. Only the configured size
        // limit bounds the result.
        writeDocumentImage(page, image, 0, configuration.documentImageSizeLimit)
        return page
    }

    /** Re-makes the page's document image from its stored original: cropped to its polygon, turned by [rotation] degrees, filtered. */
    @Throws(IOException::class)
    fun updateDocumentImage(page: Page, rotation: Int) {
        // readImage gives null when the original file is missing, and that is reported as an
        // IOException.
        val original = imageFileIOProcessor.readImage(pageStorage.getOriginalImage(page.pageId)) ?: throw IOException("No original image")
        // No size limit applies here, even when createPage bounded the first document image. The
        // polygon and filter come from page, so to change either, pass a copied Page.
        writeDocumentImage(page, original, rotation, Configuration.Size(0, 0))
        original.recycle()
    }

    private fun writeDocumentImage(page: Page, original: Bitmap, rotation: Int, limit: Configuration.Size) {
        // Crop runs first because the polygon was detected on the unrotated original, in that
        // image's 0..1 coordinates. Rotating first would crop the wrong region. The filter is
        // applied last, to the final crop.
        val processed = imageProcessor.processBitmap(original,
            listOf(CropOperation(page.polygon), RotateOperation(rotation), FilterOperation(page.filter)), false)
            ?: throw IOException("Unprocessable image")
        // The limit is applied after cropping and rotating, so it bounds the final image and not
        // the original.
        val document = limitSize(processed, limit.width, limit.height)
        imageFileIOProcessor.writeImage(document, pageStorageSettings.imageFormat.compressFormat, pageStorageSettings.imageQuality,
            pageStorage.getDocumentImage(page.pageId))
        // When limitSize returns its input unchanged, processed and document are the same bitmap
        // object.
        processed.recycle()
        document.recycle()
    }

    private fun limitSize(image: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        // Worked example: a 4000×3000 image with maxWidth 2000 and maxHeight 0 gives scaleW 0.5
        // and scaleH 1. The smaller scale, 0.5, is used, producing 2000×1500.
        val scaleW = if (maxWidth > 0) maxWidth.toFloat() / image.width else 1f
        val scaleH = if (maxHeight > 0) maxHeight.toFloat() / image.height else 1f
        val scale = minOf(scaleW, scaleH)
        // A scale of 1 or more returns the input itself, so images are never enlarged.
        // coerceAtLeast(1) stops a very thin image from reaching a side of 0; for example, 10000×3
        // at scale 0.1 becomes 1000×1.
        return if (scale >= 1f) image else Bitmap.createScaledBitmap(
            image, (image.width * scale).toInt().coerceAtLeast(1), (image.height * scale).toInt().coerceAtLeast(1), true)
    }
}

/** The stored pages as files: add, list and remove. */
open class PageFileStorage(
    private val pageStorageProcessor: PageStorageProcessor,
    private val pageStorage: PageStorage,
    @Suppress("unused") private val fileIOProcessor: FileIOProcessor
) {
    /**
     * add uses the default configuration, which means no size limit and no filter.
     */
    @Throws(IOException::class)
    fun add(image: Bitmap, source: PageImageSource): String = pageStorageProcessor.createPage(image, source).pageId

    fun getStoredPages(): List<String> = pageStorage.getStoredPages()

    fun remove(pageId: String): Boolean = pageStorage.getPageDir(pageId).deleteRecursively()

    /**
     * map runs remove for every page before all checks the results, so one failed removal does not
     * skip the rest. With no stored pages the result is true.
     */
    fun removeAll(): Boolean = getStoredPages().map { remove(it) }.all { it }
}

/** The draft pages as files ([DraftPageStorageProcessor.finalizeDraftPage] moves one into main storage). */
class DraftPageFileStorage(
    draftPageStorageProcessor: DraftPageStorageProcessor,
    draftPageStorage: DraftPageStorage,
    fileIOProcessor: FileIOProcessor
) : PageFileStorage(draftPageStorageProcessor, draftPageStorage, fileIOProcessor)
