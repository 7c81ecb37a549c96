/*
 * Renders each page of a PDF file with Android's PdfRenderer into a bitmap sized from the page
 * times a scale. pagesFromPdf hands each bitmap to page storage and returns page ids, while
 * imageUrlsFromPdf writes each one as a compressed file in an output directory and returns file
 * Uris. Both run the same loop: open page, compute size, render onto white, hand off, recycle the
 * bitmap, close the page, report progress. Cancellation is checked before every page and again
 * after the renderer closes; on cancel, everything produced so far is deleted and
 * OperationCancelledException is thrown. IOExceptions inside the loop become PdfImportException.
 */
package io.gallero.sdk.docprocessing

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import io.gallero.sdk.exceptions.OperationCancelledException
import io.gallero.sdk.exceptions.docprocessing.PdfImportException
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageImageSource
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.util.LongOperationCancelCallback
import io.gallero.sdk.util.ProgressCallback
import java.io.File
import java.io.IOException
import java.util.Locale

class DefaultPdfPagesExtractor(
    val pageFileStorage: PageFileStorage,
    val fileIOProcessor: FileIOProcessor
) : PdfPagesExtractor {

    @Throws(IOException::class, OperationCancelledException::class)
    override fun pagesFromPdf(
        pdfFile: File,
        scale: Float,
        bitmapConfig: Bitmap.Config,
        cancelCallback: LongOperationCancelCallback?,
        progressCallback: ProgressCallback?
    ): List<String> {
        // Ids are kept in page order so they can be returned, or removed again if the run is
        // cancelled.
        val pageIds = mutableListOf<String>()
        try {
            val renderer = PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY))
            try {
                val pageCount = renderer.pageCount
                var pageIndex = 0
                // A null callback never cancels; a page already started is always finished before
                // the flag is seen.
                while (pageIndex < pageCount && !(cancelCallback?.isCanceled() == true)) {
                    val page = renderer.openPage(pageIndex)
                    try {
                        // For example, scale 2.0 on a 612 by 792 page gives a 1224 by 1584 bitmap.
                        val (pageWidth, pageHeight) = computePageDimensions(scale, page)
                        val bitmap = renderPage(pageWidth, pageHeight, bitmapConfig, page)
                        try {
                            // The finally recycles the bitmap whether add succeeds or throws, so
                            // storage must be done with it by the time add returns.
                            pageIds += pageFileStorage.add(bitmap, PageImageSource.IMPORT)
                        } finally {
                            bitmap.recycle()
                        }
                    } finally {
                        page.close()
                    }
                    // Progress gets the zero-based index and the total, after the page is closed;
                    // for 3 pages it reports (0,3), (1,3), (2,3).
                    progressCallback?.onPageProcessed(pageIndex, renderer.pageCount)
                    pageIndex++
                }
            } finally {
                renderer.close()
            }
        } catch (ex: IOException) {
            // Failures from opening the file, rendering or storing are rethrown with the original
            // message, or this fallback when it is null.
            throw PdfImportException(ex.message ?: "Error while converting pdf to pages")
        }
        // Checked again after the loop, so a cancel that arrives after the last page still
        // discards the result; for example, cancelled after 2 of 5 pages, both stored ids are
        // removed.
        if (cancelCallback?.isCanceled() == true) {
            pageIds.forEach {
                pageFileStorage.remove(it)
            }
            pageIds.clear()
            throw OperationCancelledException()
        }
        return pageIds
    }

    @Throws(IOException::class, OperationCancelledException::class)
    override fun imageUrlsFromPdf(
        pdfFile: File,
        outputDir: File,
        prefix: String,
        compressionFormat: CompressFormat,
        compressionQuality: Int,
        scale: Float,
        bitmapConfig: Bitmap.Config,
        cancelCallback: LongOperationCancelCallback?,
        progressCallback: ProgressCallback?
    ): List<Uri> {
        val imagePaths = mutableListOf<Uri>()
        try {
            val renderer = PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY))
            try {
                val pageCount = renderer.pageCount
                var pageIndex = 0
                while (pageIndex < pageCount && !(cancelCallback?.isCanceled() == true)) {
                    val page = renderer.openPage(pageIndex)
                    // imageFile is the value of the inner try, which is writePageImage's result;
                    // the finally blocks do not change it.
                    val imageFile = try {
                        val (pageWidth, pageHeight) = computePageDimensions(scale, page)
                        val bitmap = renderPage(pageWidth, pageHeight, bitmapConfig, page)
                        try {
                            writePageImage(
                                fileIOProcessor,
                                prefix,
                                pageIndex,
                                compressionFormat,
                                outputDir,
                                bitmap,
                                compressionQuality
                            )
                        } finally {
                            bitmap.recycle()
                        }
                    } finally {
                        page.close()
                    }
                    // A Uri is added only after the write returned, so cleanup never targets a
                    // file that was never written.
                    imagePaths += Uri.fromFile(imageFile)
                    progressCallback?.onPageProcessed(pageIndex, renderer.pageCount)
                    pageIndex++
                }
            } finally {
                renderer.close()
            }
        } catch (ex: IOException) {
            throw PdfImportException(ex.message ?: "Error while converting pdf to images")
        }
        if (cancelCallback?.isCanceled() == true) {
            // The file is found again from the Uri's path; the result of delete is ignored.
            imagePaths.forEach { File(it.path.toString()).delete() }
            imagePaths.clear()
            throw OperationCancelledException()
        }
        return imagePaths
    }

    private fun computePageDimensions(scale: Float, page: PdfRenderer.Page) =
        Pair((page.width.toFloat() * scale).toInt(), (page.height.toFloat() * scale).toInt())

    private fun renderPage(
        pageWidth: Int, pageHeight: Int, bitmapConfig: Bitmap.Config, page: PdfRenderer.Page
    ): Bitmap {
        val rendered = Bitmap.createBitmap(pageWidth, pageHeight, bitmapConfig)
        // Filled with white first so that areas the page does not paint come out white rather than
        // transparent.
        rendered.eraseColor(Color.WHITE)
        // Null clip and transform render the whole page scaled to fill the bitmap.
        page.render(rendered, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        return rendered
    }

    private fun writePageImage(
        fileIOProcessor: FileIOProcessor,
        prefix: String,
        pageIndex: Int,
        compressionFormat: CompressFormat,
        outputDir: File,
        rendered: Bitmap,
        compressionQuality: Int
    ): File {
        // The file number is one-based: prefix "scan", pageIndex 0 and PNG give "scan_1.png".
        val libraryOutputFile = outputDir.resolve(imageFileName(prefix, pageIndex + 1, compressionFormat))
        fileIOProcessor.writeImage(rendered, compressionFormat, compressionQuality, libraryOutputFile)
        return libraryOutputFile
    }

    private fun imageFileName(prefix: String, pageIndex: Int, compressionFormat: CompressFormat): String {
        // The extension is the enum name in lowercase, so WEBP_LOSSY becomes "webp_lossy".
        return "${prefix}_$pageIndex.${compressionFormat.name.lowercase(Locale.getDefault())}"
    }
}
