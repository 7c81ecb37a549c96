package io.gallero.sdk.docprocessing.compose

import android.graphics.pdf.PdfDocument
import android.net.Uri
import io.gallero.sdk.entity.Document
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.process.PDFPageSize
import java.io.IOException

/** What a composer renders from. */
sealed class PdfRendererInput
class PdfRendererPagesInput(val pages: List<Page>) : PdfRendererInput()
class PdfRendererUriInput(val uris: List<Uri>, val inputEncrypted: Boolean) : PdfRendererInput()

/** Options of a composer. */
interface ComposerConfig
class PdfConfig(val pageSize: PDFPageSize) : ComposerConfig

/** Writes a document file from its input. */
interface Composer {
    @Throws(IOException::class)
    fun composeDocument(document: Document, input: PdfRendererInput, config: ComposerConfig)
}

/** Writes a PDF with one page per image, each page the size of its image. */
class SimpleComposer(
    private val pageStorage: PageStorage,
    private val documentStoreStrategy: DocumentStoreStrategy,
    private val fileIOProcessor: FileIOProcessor
) : Composer {
    override fun composeDocument(document: Document, input: PdfRendererInput, config: ComposerConfig) =
        composeDocument(document, input)

    @Throws(IOException::class)
    fun composeDocument(document: Document, input: PdfRendererInput) {
        val images = when (input) {
            is PdfRendererPagesInput -> input.pages.map { pageStorage.getDocumentImage(it.pageId) }
            is PdfRendererUriInput -> input.uris.map { java.io.File(it.path!!) }
        }
        val pdf = PdfDocument()
        try {
            images.forEachIndexed { index, file ->
                val bitmap = fileIOProcessor.readImage(file) ?: throw IOException("Missing page image $file")
                val page = pdf.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, index + 1).create())
                page.canvas.drawBitmap(bitmap, 0f, 0f, null)
                pdf.finishPage(page)
                bitmap.recycle()
            }
            documentStoreStrategy.ensureDocumentDirectory(document.id)
            fileIOProcessor.getFileOutputStream(documentStoreStrategy.getDocumentFile(document.id, document.name))
                .use { pdf.writeTo(it) }
        } finally {
            pdf.close()
        }
    }
}

/** Picks the composer of a document: OCR when the document has a language and OCR is available. */
class ComposerFactory(private val simpleComposer: SimpleComposer, private val ocrComposer: Composer?) {
    fun composerForDocument(document: Document): Composer =
        if (document.language != null && ocrComposer != null) ocrComposer else simpleComposer
}
