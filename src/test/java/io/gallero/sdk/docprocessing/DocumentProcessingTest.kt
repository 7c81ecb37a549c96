/*
 * Tests document output. Stored pages are composed into a PDF, and its pages are extracted back
 * into page storage and image files. The PDF cross-reference table is checked under a locale with
 * non-ASCII digits, and the OCR composer is shown to write nothing while the licence is refused.
 * OcrPdfRenderer is run directly on two text photos. TIFF writer parameters are checked against
 * their native mapping. JUnit creates a new instance per test, so the property initialisers
 * initialise the SDK and build the composer again for every test.
 */
package io.gallero.sdk.docprocessing

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.TestImages
import io.gallero.sdk.docprocessing.compose.ComposerFactory
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.DocumentDraft
import io.gallero.sdk.entity.Language
import io.gallero.sdk.entity.OcrStatus
import io.gallero.sdk.exceptions.tiff.UnsupportedFilterException
import io.gallero.sdk.generictext.TextImages
import io.gallero.sdk.ocr.intelligence.OcrPagesInput
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer
import io.gallero.sdk.ocr.intelligence.OcrSettings
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageImageSource
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.PDFPageSize
import io.gallero.sdk.tiff.model.TIFFImageWriterCompressionOptions
import io.gallero.sdk.tiff.model.TIFFImageWriterParameters
import io.gallero.sdk.tiff.model.TIFFImageWriterUserDefinedField
import io.gallero.sdk.tiff.model.toNative
import io.gallero.tiffwriter.model.TIFFWriterCompressionOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PdfRendererStandIn.Renderer::class, PdfRendererStandIn.Page::class])
class DocumentProcessingTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val sdk = GalleroSDKInitializer().initialize(app).let { GalleroSDK(app).sdkComponent!! }
    private val documents = DocumentStoreStrategy(app)
    private val composer = SimpleComposer(sdk.providePageStorage(), documents, sdk.provideFileIOProcessor())

    /**
     * Two pages are stored with the CAMERA source: the 200 x 160 test page and a blank 120 x 90
     * image.
     */
    private fun pages() = listOf(TestImages.page(), TestImages.blank(120, 90))
        .map { Page(sdk.providePageFileStorage().add(it, PageImageSource.CAMERA)) }

    @Test
    fun pagesComposedIntoAPdfAndItsPagesExtracted() {
        val monitored = mutableListOf<Document>()
        val result = DefaultDocumentProcessor(documents, ComposerFactory(composer, null), ProcessorMonitor { monitored += it })
            .processDocument(DocumentDraft(Document("d1", "scan.pdf"), pages(), PDFPageSize.FROM_IMAGE))
        // The monitor is called exactly once, with the document the processor returns.
        assertEquals(listOf(result.document), monitored)
        // Every PDF file begins with the bytes %PDF.
        assertEquals("%PDF", String(result.documentFile.readBytes().copyOf(4)))

        val extractor = DefaultPdfPagesExtractor(sdk.providePageFileStorage(), sdk.provideFileIOProcessor())
        val before = sdk.providePageFileStorage().getStoredPages().size
        val ids = extractor.pagesFromPdf(result.documentFile, 1f, Bitmap.Config.ARGB_8888, null, null)
        assertEquals(2, ids.size)
        // Extraction adds one stored page per PDF page, so the count grows by exactly 2.
        assertEquals(before + 2, sdk.providePageFileStorage().getStoredPages().size)
        val out = Files.createTempDirectory("pdfimages").toFile()
        val uris = extractor.imageUrlsFromPdf(result.documentFile, out, "p", Bitmap.CompressFormat.PNG, 100, 0.5f,
            Bitmap.Config.ARGB_8888, null, null)
        // Files are named by the prefix, an underscore and a page number starting at 1, then the
        // format's extension.
        assertEquals(listOf("p_1.png", "p_2.png"), uris.map { it.lastPathSegment })
        assertTrue(uris.all { java.io.File(it.path!!).length() > 0 })
    }

    @Test
    fun theCrossReferenceTableKeepsAsciiDigitsUnderALocaleWithOtherDigits() {
        val saved = java.util.Locale.getDefault()
        // The Thai locale with Thai numerals would produce Thai digits wherever locale-dependent
        // number formatting is used.
        java.util.Locale.setDefault(java.util.Locale.forLanguageTag("th-TH-u-nu-thai"))
        try {
            val result = DefaultDocumentProcessor(documents, ComposerFactory(composer, null), ProcessorMonitor { })
                .processDocument(DocumentDraft(Document("d3", "thai.pdf"), pages(), PDFPageSize.FROM_IMAGE))
            // ISO-8859-1 maps each byte to one character, so binary streams in the PDF cannot
            // break the decoding. Only lines ending in " n " are kept, which are the in-use
            // cross-reference entries.
            val entries = String(result.documentFile.readBytes(), Charsets.ISO_8859_1).substringAfter("xref\n").lines()
                .filter { it.endsWith(" n ") }
            assertTrue(entries.isNotEmpty())
            // In Java regex, \d matches only ASCII digits by default, so an offset written in Thai
            // digits fails the match.
            entries.forEach { assertTrue(it, Regex("\\d{10} 00000 n ").matches(it)) }
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails.
            java.util.Locale.setDefault(saved)
        }
    }

    @Test
    fun ocrComposerWritesNothingBehindTheRefusedLicence() {
        val document = Document("d2", "ocr.pdf", Language("eng"))
        DefaultDocumentProcessor(documents, sdk.composerFactory(), ProcessorMonitor { })
            .processDocument(DocumentDraft(document, pages(), PDFPageSize.A4))
        // With the licence refused, OCR is left PENDING and no PDF is written under the document's
        // name.
        assertEquals(OcrStatus.PENDING, document.ocrStatus)
        assertFalse(documents.getDocumentFile("d2", "ocr.pdf").exists())
    }

    @Test
    fun behindTheGateTheOcrRendererReadsEachPagesTextInOrderAndWritesThePdf() {
        val document = Document("d3", "text.pdf", Language("eng"))
        // Photos of a printed page on a dark table: the stored document image is the page, cropped.
        val photos = listOf("GALLERO", "SCANNER").map { word -> Bitmap.createBitmap(600, 240, Bitmap.Config.ARGB_8888)
            .apply { eraseColor(Color.DKGRAY); Canvas(this).drawBitmap(TextImages.bitmap(word), 60f, 72f, null) } }
        val pages = photos.map { Page(sdk.providePageFileStorage().add(it, PageImageSource.CAMERA)) }
        // The test's own calls stand for the OCR composer's behind the licence check.
        val iterator = OcrPdfRenderer(composer, sdk.providePageStorage(), sdk.provideFileIOProcessor())
            .startRender(document, OcrPagesInput(pages), setOf(Language("deu"), Language("eng")), OcrSettings())
        // Each call renders one page and returns false once no pages remain.
        while (iterator.renderNextPage()) Unit
        // The text of each page is joined with a newline in page order.
        assertEquals("GALLERO\nSCANNER", iterator.detectedText)
        assertTrue(documents.getDocumentFile("d3", "text.pdf").exists())
    }

    @Test
    fun tiffWriterParametersMapToTheWriterAndRejectColourFilters() {
        val native = TIFFImageWriterParameters.defaultParametersForBinaryImages().toNative()
        // The default parameters for binary images map to pure binarisation and CCITT fax group 4
        // compression.
        assertEquals(ImageFilterType.PURE_BINARIZED.code, native.binarizationFilter)
        assertEquals(TIFFWriterCompressionOptions.CCITTFAX4, native.compression)
        val field = TIFFImageWriterUserDefinedField.fieldWithStringValue("scanner", "Make", 271)
        val custom = TIFFImageWriterParameters(null, 300, TIFFImageWriterCompressionOptions.COMPRESSION_LZW, listOf(field)).toNative()
        // A null filter maps to ImageFilterType.NONE.
        assertEquals(ImageFilterType.NONE.code, custom.binarizationFilter)
        assertEquals("scanner", custom.userFields.single().stringValue)
        assertEquals(271, custom.userFields.single().tag)
        // The constructor must throw for GRAYSCALE. The AssertionError is not an
        // UnsupportedFilterException, so it escapes the catch and fails the test.
        try {
            TIFFImageWriterParameters(ImageFilterType.GRAYSCALE, 72, TIFFImageWriterCompressionOptions.COMPRESSION_LZW, emptyList())
            throw AssertionError("GRAYSCALE accepted")
        } catch (expected: UnsupportedFilterException) {
        }
    }
}
