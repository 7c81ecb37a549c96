package io.gallero.sdk.docprocessing

import android.graphics.Bitmap
import android.net.Uri
import io.gallero.sdk.entity.DocumentDraft
import io.gallero.sdk.persistence.DraftPageFileStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.util.LongOperationCancelCallback
import io.gallero.sdk.util.ProgressCallback
import java.io.File

/** Composes a document draft into a document file. */
interface DocumentProcessor {
    fun processDocument(documentDraft: DocumentDraft): DocumentProcessingResult
}

/** Told when an item has been processed. */
fun interface ProcessorMonitor<T> {
    fun onProcessed(item: T)
}

/** Reads the pages of a PDF as stored pages or as image files. */
interface PdfPagesExtractor {
    fun pagesFromPdf(pdfFile: File, scale: Float, bitmapConfig: Bitmap.Config,
                     cancelCallback: LongOperationCancelCallback?, progressCallback: ProgressCallback?): List<String>

    fun imageUrlsFromPdf(pdfFile: File, outputDir: File, prefix: String, compressionFormat: Bitmap.CompressFormat,
                         compressionQuality: Int, scale: Float, bitmapConfig: Bitmap.Config,
                         cancelCallback: LongOperationCancelCallback?, progressCallback: ProgressCallback?): List<Uri>
}

/** Processes stored pages. */
class PageProcessor(val pageFileStorage: PageFileStorage, val imageProcessor: ImageProcessor)

/** Processes draft pages. */
class DraftPageProcessor(val draftPageFileStorage: DraftPageFileStorage, val imageProcessor: ImageProcessor)
