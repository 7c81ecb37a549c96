/*
 * Turns a document's page images into a PDF file in the document store. The input is either stored
 * pages, whose images come from page storage, or file URIs. The config picks the page size,
 * defaulting to each image's own size. SimpleComposer builds the whole PDF in memory, recording
 * each object's byte offset for the cross-reference table. Only then does it open the document
 * file, so a missing image fails before the file is touched. ComposerFactory returns the OCR
 * composer only when the document has a language and an OCR composer was given.
 */
package io.gallero.sdk.docprocessing.compose

import android.graphics.Bitmap
import android.net.Uri
import io.gallero.sdk.entity.Document
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.process.PDFPageSize
import java.io.ByteArrayOutputStream
import java.io.File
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

/** Writes a PDF with one page per image (JPEG-encoded); the page is the image's size, or A4 / US letter with the image fitted. */
class SimpleComposer(
    private val pageStorage: PageStorage,
    private val documentStoreStrategy: DocumentStoreStrategy,
    private val fileIOProcessor: FileIOProcessor
) : Composer {
    /**
     * Any config that is not a PdfConfig falls back to FROM_IMAGE.
     */
    override fun composeDocument(document: Document, input: PdfRendererInput, config: ComposerConfig) =
        composeDocument(document, input, (config as? PdfConfig)?.pageSize ?: PDFPageSize.FROM_IMAGE)

    @Throws(IOException::class)
    fun composeDocument(document: Document, input: PdfRendererInput) = composeDocument(document, input, PDFPageSize.FROM_IMAGE)

    private fun composeDocument(document: Document, input: PdfRendererInput, pageSize: PDFPageSize) {
        // URIs are used by their path alone; a URI without a path throws here.
        val images = when (input) {
            is PdfRendererPagesInput -> input.pages.map { pageStorage.getDocumentImage(it.pageId) }
            is PdfRendererUriInput -> input.uris.map { File(it.path!!) }
        }
        val out = ByteArrayOutputStream()
        // ISO-8859-1 writes one byte per char, so text length equals byte count, which the offsets
        // and the content stream's /Length rely on.
        fun text(s: String) = out.write(s.toByteArray(Charsets.ISO_8859_1))
        val offsets = mutableListOf<Int>()
        // Object numbers come from the count of recorded offsets, so objects must be written in
        // number order: 1 catalog, 2 page tree, then per image i the page 3+3i, image 4+3i,
        // contents 5+3i.
        fun obj(body: String) { offsets += out.size(); text("${offsets.size} 0 obj\n$body\nendobj\n") }
        text("%PDF-1.4\n")
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        // The page tree refers to page objects 3, 6, 9 and so on; two images give Kids [3 0 R 6 0
        // R] /Count 2.
        obj("<< /Type /Pages /Kids [${images.indices.joinToString(" ") { "${3 + 3 * it} 0 R" }}] /Count ${images.size} >>")
        images.forEachIndexed { i, file ->
            val bitmap = fileIOProcessor.readImage(file) ?: throw IOException("Missing page image $file")
            val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
            val (w, h) = bitmap.width to bitmap.height
            bitmap.recycle()
            val (pw, ph) = when (pageSize) {
                PDFPageSize.A4, PDFPageSize.FIXED_A4 -> 595 to 842
                PDFPageSize.US_LETTER, PDFPageSize.FIXED_US_LETTER -> 612 to 792
                else -> w to h
            }
            // Fits the image inside the page, keeping its proportions. For example, a 1000×2000
            // image on A4 gets scale min(0.595, 0.421) = 0.421, is drawn 421×842 and shifted
            // (595−421)/2 = 87 to centre it. With FROM_IMAGE the scale is 1.
            val scale = minOf(pw.toFloat() / w, ph.toFloat() / h)
            val draw = "q ${w * scale} 0 0 ${h * scale} ${(pw - w * scale) / 2} ${(ph - h * scale) / 2} cm /Im Do Q"
            val n = 3 + 3 * i
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $pw $ph] /Resources << /XObject << /Im ${n + 1} 0 R >> >> /Contents ${n + 2} 0 R >>")
            // The image object is written by hand because its stream holds raw bytes, so its
            // offset is recorded here to keep number order.
            offsets += out.size()
            text("${n + 1} 0 obj\n<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>\nstream\n")
            out.write(jpeg)
            text("\nendstream\nendobj\n")
            obj("<< /Length ${draw.length} >>\nstream\n$draw\nendstream")
        }
        val xref = out.size()
        // Entry 0 heads the free list, so the table and /Size count one more than the objects;
        // each offset is padded to 10 digits.
        text("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { text("${it.toString().padStart(10, '0')} 00000 n \n") }
        text("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        // The directory must exist before the file's output stream is opened in it.
        documentStoreStrategy.ensureDocumentDirectory(document.id)
        fileIOProcessor.getFileOutputStream(documentStoreStrategy.getDocumentFile(document.id, document.name))
            .use { it.write(out.toByteArray()) }
    }
}

/** Picks the composer of a document: OCR when the document has a language and OCR is available. */
class ComposerFactory(private val simpleComposer: SimpleComposer, private val ocrComposer: Composer?) {
    fun composerForDocument(document: Document): Composer =
        if (document.language != null && ocrComposer != null) ocrComposer else simpleComposer
}
